package com.renvozo.makeupcore.modular.model;

/**
 * Posted when a new picture to edit was handed over.
 */
public class PictureUpdateEvent {
}
