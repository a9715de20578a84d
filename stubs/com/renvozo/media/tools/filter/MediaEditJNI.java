// Stand-in for the maker's native media engine (JNI entry points). The log callback is kept in
// Java; the stand-in filter writes its messages through it.
package com.renvozo.media.tools.filter;

import com.renvozo.media.tools.editor.MTMVVideoEditor;

public final class MediaEditJNI {
    private static volatile MTMVVideoEditor.LogCallback sLogCallback;
    private static volatile int sLogLevel;

    private MediaEditJNI() {
    }

    public static void MediaFilter_setLogCallback(MTMVVideoEditor.LogCallback callback) {
        sLogCallback = callback;
    }

    public static void MediaFilter_setLogCallbackLevel(int level) {
        sLogLevel = level;
    }

    static void log(int level, String message) {
        MTMVVideoEditor.LogCallback callback = sLogCallback;
        if (callback != null && level >= sLogLevel) {
            callback.log(level, message);
        }
    }
}
