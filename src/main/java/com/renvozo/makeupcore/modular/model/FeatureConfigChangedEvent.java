package com.renvozo.makeupcore.modular.model;

/**
 * Posted when the server's feature switches changed.
 */
public class FeatureConfigChangedEvent {
}
