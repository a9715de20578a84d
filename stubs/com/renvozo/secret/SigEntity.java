/*
 * Stand-in for the maker's request-signing library (secret): signs a request's path and
 * parameter values with a SHA-256 digest over them, the app id and the signing time.
 */
package com.renvozo.secret;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** A signature with the time it was made and the scheme version. */
public class SigEntity {

    public static final String SIG_VERSION = "1.0";

    public String sig;
    public String sigTime;
    public String sigVersion;

    /**
     * Signs path, then each parameter value in order, then appId and the time, each followed by
     * a newline, with SHA-256 (lower-case hex).
     */
    public static SigEntity generatorSig(String path, String[] params, String appId) {
        SigEntity entity = new SigEntity();
        entity.sigTime = String.valueOf(System.currentTimeMillis());
        entity.sigVersion = SIG_VERSION;
        StringBuilder text = new StringBuilder();
        text.append(path == null ? "" : path).append('\n');
        if (params != null) {
            for (String p : params) {
                text.append(p == null ? "" : p).append('\n');
            }
        }
        text.append(appId == null ? "" : appId).append('\n').append(entity.sigTime);
        entity.sig = sha256(text.toString());
        return entity;
    }

    public static SigEntity generatorSig(String path, String[] params, String appId, Context context) {
        return generatorSig(path, params, appId);
    }

    private static String sha256(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
