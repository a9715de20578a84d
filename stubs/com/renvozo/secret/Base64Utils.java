/*
 * Stand-in for the maker's request-signing library (secret): Base64 text of bytes.
 */
package com.renvozo.secret;

import android.util.Base64;

public final class Base64Utils {

    private Base64Utils() {
    }

    /** Standard Base64 without line breaks. */
    public static String encode(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
