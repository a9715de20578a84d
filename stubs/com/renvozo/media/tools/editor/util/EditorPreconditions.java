// Stand-in for the maker's media tools library: argument and state checks of the video editor.
package com.renvozo.media.tools.editor.util;

public final class EditorPreconditions {
    private EditorPreconditions() {
    }

    public static void checkState(boolean expression, String message) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
