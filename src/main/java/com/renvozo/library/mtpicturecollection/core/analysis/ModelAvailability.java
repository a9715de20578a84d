package com.renvozo.library.mtpicturecollection.core.analysis;

import android.text.TextUtils;

import com.renvozo.library.mtpicturecollection.util.PictureLog;
import com.renvozo.mtlab.MTAiInterface.MeituAiEngine;

/**
 * Whether the AI engine can run the face and hair-segment abilities on this device. The engine
 * counts as usable once its native part answers with a version.
 */
public final class ModelAvailability {

    private static volatile boolean detected;
    private static volatile boolean faceAvailable;
    private static volatile boolean hairSegmentAvailable;

    private ModelAvailability() {
    }

    /**
     * Asks the engine again; an engine that cannot be loaded leaves every ability unavailable.
     */
    public static void detectAll() {
        String version = null;
        try {
            version = MeituAiEngine.GetMeituAiEngineVersion();
        } catch (Throwable t) {
            PictureLog.warnWithThrowable("LabAnalysisUtils", t);
        }
        boolean engineLoaded = !TextUtils.isEmpty(version);
        faceAvailable = engineLoaded;
        hairSegmentAvailable = engineLoaded;
        detected = true;
    }

    public static boolean isFaceAvailable() {
        if (!detected) {
            detectAll();
        }
        return faceAvailable;
    }

    public static boolean isHairSegmentAvailable() {
        if (!detected) {
            detectAll();
        }
        return hairSegmentAvailable;
    }
}
