package com.renvozo.schemetransfer.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Brings a URI to the form the router compares: scheme and host in lower case, no surrounding
 * blanks.
 */
public final class UriNormalizer {

    private UriNormalizer() {
    }

    public static Uri normalize(Uri uri) {
        if (uri == null) {
            return null;
        }
        Uri trimmed = Uri.parse(uri.toString().trim());
        Uri.Builder builder = trimmed.buildUpon();
        String scheme = trimmed.getScheme();
        if (!TextUtils.isEmpty(scheme)) {
            builder.scheme(scheme.toLowerCase(Locale.US));
        }
        String authority = trimmed.getEncodedAuthority();
        String host = trimmed.getHost();
        if (!TextUtils.isEmpty(authority) && !TextUtils.isEmpty(host)) {
            builder.encodedAuthority(authority.replace(host, host.toLowerCase(Locale.US)));
        }
        return builder.build();
    }
}
