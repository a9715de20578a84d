package com.renvozo.makeupselfie.camera.material.model;

/**
 * The makeup parts the selfie camera can change one by one.
 */
public enum SelfiePart {
    LIPSTICK, EYEBROW, EYE_SHADOW, EYELINER, EYELASH, BLUSHER, FOUNDATION, CONTOUR, EYE_PUPIL, HAIR
}
