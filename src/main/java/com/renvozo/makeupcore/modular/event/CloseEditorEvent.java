package com.renvozo.makeupcore.modular.event;

/**
 * Asks every open editor screen to close.
 */
public class CloseEditorEvent {
}
