package com.renvozo.testsupport;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Finds views in a view tree by their text, as a person reads the screen. */
public final class ViewTexts {

    private ViewTexts() {
    }

    /** The first view under root whose text is exactly the given one, or null. */
    public static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static boolean hasText(View root, String text) {
        return findText(root, text) != null;
    }

    /** Clicks the view with the given text; false when there is none. */
    public static boolean clickText(View root, String text) {
        View view = findText(root, text);
        return view != null && view.performClick();
    }
}
