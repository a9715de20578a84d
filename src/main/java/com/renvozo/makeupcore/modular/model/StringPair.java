/*
 * Mutable holder for two strings, both null until set. hasContent is true when at least one of
 * them is non-null and non-empty; for example, first "" and second "a" gives true.
 */
package com.renvozo.makeupcore.modular.model;

import android.text.TextUtils;

public class StringPair {
    private String first;
    private String second;

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public boolean hasContent() {
        return !TextUtils.isEmpty(first) || !TextUtils.isEmpty(second);
    }
}
