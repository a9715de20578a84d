package com.renvozo.makeupcore.modular.model;

/**
 * Posted when a feedback reply arrived.
 */
public class FeedbackEvent {
}
