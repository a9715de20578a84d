package com.renvozo.makeup.startup.activity;

/**
 * Posted when the home page has come up or the app exits, so the splash page can close.
 */
public class FinishEvent {
}
