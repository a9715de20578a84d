package com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.extra;

import android.content.res.AssetManager;

import com.renvozo.core.parse.MteDict;
import com.renvozo.core.parse.MtePlistParser;
import com.renvozo.makeup.library.arcorekit.ArCoreKitSettings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;


/**
 * Colour data of a part (a colour .mtdata plist): its rgba colour (0..1) and default alpha
 * (0..100). The plist's root dict holds Color (string "r,g,b,a" or "#rrggbb") and DefaultAlpha.
 * The data is invalid when the file could not be read or holds no colour.
 */
public class ExtraPlistData {

    private String jsonData;
    private float[] color;
    private int defaultAlpha = 100;
    private boolean invalid = true;

    /**
     * Takes the colour plist's path and reads it (from a file path, or else from the assets).
     */
    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
        color = null;
        defaultAlpha = 100;
        invalid = true;
        if (jsonData == null || jsonData.length() == 0) {
            return;
        }
        AssetManager assets = ArCoreKitSettings.getContext() == null ? null
                : ArCoreKitSettings.getContext().getAssets();
        if (!exists(jsonData, assets)) {
            return;
        }
        MteDict root = null;
        try {
            root = new MtePlistParser().parse(jsonData, assets);
        } catch (Exception | LinkageError ignored) { // an encrypted plist needs the native decryption
        }
        Object dict = root == null ? null : root.objectForKey("item0");
        if (!(dict instanceof MteDict)) {
            return;
        }
        Object value = ((MteDict) dict).objectForKey("Color");
        color = parseColor(value == null ? null : value.toString());
        Object alpha = ((MteDict) dict).objectForKey("DefaultAlpha");
        if (alpha != null) {
            try {
                defaultAlpha = (int) Float.parseFloat(alpha.toString());
            } catch (NumberFormatException ignored) {
            }
        }
        invalid = color == null;
    }

    private static boolean exists(String path, AssetManager assets) {
        if (new File(path).isFile()) {
            return true;
        }
        if (assets == null) {
            return false;
        }
        try {
            InputStream in = assets.open(path);
            in.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static float[] parseColor(String text) {
        if (text == null) {
            return null;
        }
        text = text.trim();
        try {
            if (text.startsWith("#") && (text.length() == 7 || text.length() == 9)) {
                long argb = Long.parseLong(text.substring(1), 16);
                if (text.length() == 7) {
                    argb |= 0xff000000L;
                }
                return new float[]{((argb >> 16) & 0xff) / 255f, ((argb >> 8) & 0xff) / 255f,
                        (argb & 0xff) / 255f, ((argb >> 24) & 0xff) / 255f};
            }
            String[] parts = text.split(",");
            if (parts.length < 3) {
                return null;
            }
            float[] rgba = {0f, 0f, 0f, 1f};
            for (int i = 0; i < parts.length && i < 4; i++) {
                rgba[i] = Float.parseFloat(parts[i].trim());
            }
            return rgba;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public String getJsonData() {
        return jsonData;
    }

    public float[] getColor() {
        return color;
    }

    public int getDefaultAlpha() {
        return defaultAlpha;
    }

    public boolean isInvalid() {
        return invalid;
    }
}
