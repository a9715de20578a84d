package com.renvozo.makeupcore.modular.model;

/**
 * Posted when the server environment (pre-release or official) was switched.
 */
public class PreEnvironmentChangedEvent {
}
