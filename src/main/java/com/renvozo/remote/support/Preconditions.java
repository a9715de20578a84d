/*
 * Static guards that return the checked reference, or throw NullPointerException or
 * IllegalStateException with an optional message, so callers can validate and assign in one
 * expression.
 */
package com.renvozo.remote.support;

public final class Preconditions {

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, String exceptionMessage) {
        if (reference == null) {
            throw new NullPointerException(exceptionMessage);
        }
        return reference;
    }

    public static void checkState(boolean expression, String errorMessage) {
        if (!expression) {
            throw new IllegalStateException(errorMessage);
        }
    }
}
