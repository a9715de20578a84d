package com.renvozo.makeupsenior.support;

import com.renvozo.library.application.BaseApplication;

import java.io.File;

/**
 * File names of the editor's cache (cache/makeup_editor/): the detected hair mask and the steps
 * of the hair brush. The directory is emptied when the editor closes.
 */
public class KeyGenerator {

    public static String getCacheDir() {
        File dir = new File(BaseApplication.getApplication().getCacheDir(), "makeup_editor");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    /** The detected hair mask. */
    public static String getCachePath() {
        return getCacheDir() + "/hair_mask.png";
    }

    /** A brush step file, e.g. suffix "_3" gives hair_step_3.png. */
    public static String generateKey(String suffix) {
        return getCacheDir() + "/hair_step" + suffix + ".png";
    }

    /** The brush's starting state. */
    public static String generateOriginalKey() {
        return getCacheDir() + "/hair_step_original.png";
    }
}
