package com.renvozo.makeupcore.modular.model;

/**
 * Asks the home screen to go back to its first state.
 */
public class HomeResetEvent {
}
