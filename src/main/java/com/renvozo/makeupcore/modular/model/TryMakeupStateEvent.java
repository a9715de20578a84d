package com.renvozo.makeupcore.modular.model;

/**
 * Posted when the try-makeup module changes its state.
 */
public class TryMakeupStateEvent {
}
