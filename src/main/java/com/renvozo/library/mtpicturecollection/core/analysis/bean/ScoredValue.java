package com.renvozo.library.mtpicturecollection.core.analysis.bean;

/**
 * A reported code with the engine's confidence for it.
 */
public class ScoredValue {
    public int value;
    public float confidence;
}
