/*
 * Starts an OkHttp request builder that already carries the fixed X-PUSH-VERSION header.
 */
package com.renvozo.pushkit;

import okhttp3.Request;

public class PushHeaders {
    public static Request.Builder createHeaders() {
        return new Request.Builder().header("X-PUSH-VERSION", "V3");
    }
}
