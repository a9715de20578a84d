package com.renvozo.makeupcore.modular.model;

/**
 * Posted when the user's country changed.
 */
public class CountryChangedEvent {
}
