package com.renvozo.makeupcore.modular.model;

/**
 * Asks the home screen to reload its content.
 */
public class HomeReloadEvent {
}
