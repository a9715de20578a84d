package com.renvozo.library.mtpicturecollection.core.analysis.bean;

/**
 * Hands one value (the decoded picture) to every detector task of a run.
 */
public class ValueHolder<T> {
    private final T value;

    public ValueHolder(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
