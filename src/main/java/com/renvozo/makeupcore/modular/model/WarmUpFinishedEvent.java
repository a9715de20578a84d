package com.renvozo.makeupcore.modular.model;

/**
 * Posted when the startup warm-up work has finished.
 */
public class WarmUpFinishedEvent {
}
