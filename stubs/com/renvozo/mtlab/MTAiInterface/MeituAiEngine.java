/* Stand-in for the maker's MTAiInterface AI engine SDK; no native code runs here. */
package com.renvozo.mtlab.MTAiInterface;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFace;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;
import com.renvozo.mtlab.MTAiInterface.MTHairModule.MTHair;
import com.renvozo.mtlab.MTAiInterface.MTHairModule.MTHairResult;
import com.renvozo.mtlab.MTAiInterface.MTMakeupModule.MTMakeupResult;
import com.renvozo.mtlab.MTAiInterface.MTOrnamentModule.MTOrnament;
import com.renvozo.mtlab.MTAiInterface.MTOrnamentModule.MTOrnamentResult;
import com.renvozo.mtlab.MTAiInterface.MTSegmentModule.MTSegmentResult;
import com.renvozo.mtlab.MTAiInterface.MTSkinModule.MTSkin;
import com.renvozo.mtlab.MTAiInterface.MTSkinModule.MTSkinResult;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineImage;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's MTAiInterface AI engine SDK (MeituAiEngine). No native detector runs
 * here: each run derives its answer from the input frame. The face is a box centred in the image
 * whose side is half the shorter image side (or the box the caller hands in through the face
 * option's fdfa data, in 0..1 units of the picture), with 118 landmarks laid on that box; a picture without features (its
 * luminance nearly the same everywhere, e.g. one flat colour) has no face unless the caller hands
 * in the box. With the recognition option (0x10000) the face's features are the mean
 * luminances (0..1) of a 4x4 grid over the box; face light
 * (mean luminance 0..255), skin brightness and hair colour come from the mean luminance of the face box and of the band above it; a
 * face's race attribute names no class; the
 * segmentation mask is the band around the top half of the face box (the hair).
 */
public class MeituAiEngine {

    public static final int MODE_IMAGE = 0;
    public static final int MODE_VIDEO = 1;

    /** Landmark count of the engine's face model. */
    public static final int FACE_POINT_COUNT = 118;

    /** Luminance levels a picture must vary by to show a face. */
    private static final float FEATURE_CONTRAST = 10f;

    /** Face option bit asking for the recognition features (frData). */
    private static final long FR_OPTION = 0x10000L;

    private final int mMode;
    private final Map<Integer, Object> mModules = new HashMap<>();
    private final Map<String, String> mModelPaths = new HashMap<>();
    private boolean mGpuRegistered;

    public MeituAiEngine(Context context, int mode) {
        mMode = mode;
    }

    public static String GetMeituAiEngineVersion() {
        return "0.0.0-host";
    }

    public int registerGpuEnvironment() {
        mGpuRegistered = true;
        return 0;
    }

    public int unregisterGpuEnvironment() {
        mGpuRegistered = false;
        return 0;
    }

    public int registerModule(int type, Object option) {
        mModules.put(type, option);
        return 0;
    }

    public int unregisterModule(int type) {
        mModules.remove(type);
        return 0;
    }

    public int setSingleModelPath(String key, String path) {
        mModelPaths.put(key, path);
        return 0;
    }

    public int getMode() {
        return mMode;
    }

    public MTAiEngineResult run(MTAiEngineFrame frame, MTAiEngineEnableOption option) {
        return run(frame, option, 0);
    }

    public MTAiEngineResult run(MTAiEngineFrame frame, MTAiEngineEnableOption option, int flags) {
        if (frame == null || option == null) {
            return null;
        }
        MTAiEngineImage image = frame.colorImage != null ? frame.colorImage : frame.grayImage;
        if (image == null || image.getWidth() <= 0 || image.getHeight() <= 0) {
            return null;
        }
        MTAiEngineResult result = new MTAiEngineResult();
        int width = image.getWidth();
        int height = image.getHeight();
        RectF box = faceBox(width, height);

        if (option.faceOption != null && option.faceOption.option != 0) {
            RectF faceBox = box;
            if (option.faceOption.fdfaFaceDatas != null && !option.faceOption.fdfaFaceDatas.isEmpty()
                    && option.faceOption.fdfaFaceDatas.get(0) != null
                    && option.faceOption.fdfaFaceDatas.get(0).faceBounds != null
                    && !option.faceOption.fdfaFaceDatas.get(0).faceBounds.isEmpty()) {
                // the caller hands the box in 0..1 units of the picture
                RectF bounds = option.faceOption.fdfaFaceDatas.get(0).faceBounds;
                faceBox = new RectF(bounds.left * width, bounds.top * height, bounds.right * width, bounds.bottom * height);
            }
            result.faceResult = detectFace(image, faceBox, width, height, faceBox != box || hasFeatures(image));
            if ((option.faceOption.option & FR_OPTION) != 0 && result.faceResult.faces.length > 0) {
                result.faceResult.faces[0].frData = features(image, faceBox);
            }
        }
        if (option.skinOption != null && option.skinOption.option != 0) {
            result.skinResult = analyseSkin(image, box);
        }
        if (option.segmentOption != null && option.segmentOption.option != 0) {
            result.segmentResult = segment(box, width, height);
        }
        if (option.hairOption != null && option.hairOption.option != 0) {
            MTHair hair = new MTHair();
            float lum = image.meanLuminance((int) box.left, 0, (int) box.right, (int) box.top);
            hair.typeIndex = 0;
            hair.typeConfidence = lum < 0 ? 0f : 1f;
            float v = Math.max(lum, 0f);
            hair.colorMeans = new float[]{v, v, v};
            result.hairResult = new MTHairResult();
            result.hairResult.hairs = new MTHair[]{hair};
        }
        if (option.ornamentOption != null && option.ornamentOption.option != 0) {
            result.ornamentResult = new MTOrnamentResult();
            result.ornamentResult.ornaments = new MTOrnament[0];
        }
        if (option.makeupOption != null && option.makeupOption.option != 0) {
            MTMakeupResult makeup = new MTMakeupResult();
            makeup.isMakeup = new boolean[5];
            makeup.confidence = new float[5];
            result.makeupResult = makeup;
        }
        return result;
    }

    /** The face box: centred, its side half the shorter image side. */
    public static RectF faceBox(int width, int height) {
        float side = Math.min(width, height) / 2f;
        float left = (width - side) / 2f;
        float top = (height - side) / 2f;
        return new RectF(left, top, left + side, top + side);
    }

    /**
     * Landmarks laid on the box: 33 on the jaw contour, then brows, eyes, nose and mouth rings,
     * filled up to {@link #FACE_POINT_COUNT} along an inner ellipse.
     */
    public static PointF[] landmarks(RectF box) {
        PointF[] points = new PointF[FACE_POINT_COUNT];
        float cx = box.centerX();
        float cy = box.centerY();
        float rx = box.width() / 2f;
        float ry = box.height() / 2f;
        int n = 0;
        for (int i = 0; i < 33; i++) {
            double a = Math.PI * i / 32.0;
            points[n++] = new PointF((float) (cx - rx * Math.cos(a)), (float) (cy + ry * 0.1f + ry * 0.9f * Math.sin(a)));
        }
        n = ring(points, n, cx - rx * 0.4f, cy - ry * 0.35f, rx * 0.25f, ry * 0.05f, 9);
        n = ring(points, n, cx + rx * 0.4f, cy - ry * 0.35f, rx * 0.25f, ry * 0.05f, 9);
        n = ring(points, n, cx - rx * 0.4f, cy - ry * 0.15f, rx * 0.18f, ry * 0.07f, 12);
        n = ring(points, n, cx + rx * 0.4f, cy - ry * 0.15f, rx * 0.18f, ry * 0.07f, 12);
        n = ring(points, n, cx, cy + ry * 0.1f, rx * 0.15f, ry * 0.2f, 12);
        n = ring(points, n, cx, cy + ry * 0.5f, rx * 0.3f, ry * 0.1f, 20);
        int rest = FACE_POINT_COUNT - n;
        ring(points, n, cx, cy, rx * 0.7f, ry * 0.7f, rest);
        return points;
    }

    private static int ring(PointF[] points, int n, float cx, float cy, float rx, float ry, int count) {
        for (int i = 0; i < count && n < points.length; i++) {
            double a = 2 * Math.PI * i / count;
            points[n++] = new PointF((float) (cx + rx * Math.cos(a)), (float) (cy + ry * Math.sin(a)));
        }
        return n;
    }

    /**
     * True when the picture shows something: its luminance, sampled on a fine grid, varies by more
     * than {@link #FEATURE_CONTRAST} levels. A flat one-colour picture has no features.
     */
    private static boolean hasFeatures(MTAiEngineImage image) {
        int step = Math.max(1, Math.min(image.getWidth(), image.getHeight()) / 64);
        float min = 255f;
        float max = 0f;
        for (int y = 0; y < image.getHeight(); y += step) {
            for (int x = 0; x < image.getWidth(); x += step) {
                float lum = image.meanLuminance(x, y, x + 1, y + 1);
                if (lum < 0) {
                    return false;
                }
                min = Math.min(min, lum);
                max = Math.max(max, lum);
            }
        }
        return max - min > FEATURE_CONTRAST;
    }

    private MTFaceResult detectFace(MTAiEngineImage image, RectF box, int width, int height, boolean found) {
        MTFaceResult result = new MTFaceResult();
        result.size = new MTFaceResult.MTSize(width, height);
        result.orientation = image.getOrientation();
        if (!found) {
            result.faces = new MTFace[0];
            return result;
        }
        MTFace face = new MTFace();
        face.ID = 0;
        face.faceBounds = box;
        face.facePoints = landmarks(box);
        face.score = 1f;
        float lum = image.meanLuminance((int) box.left, (int) box.top, (int) box.right, (int) box.bottom);
        face.faceLight = lum < 0 ? -1 : Math.round(lum);
        face.qualityBright = lum < 0 ? -1f : lum / 255f;
        // no classifier runs here: the race attribute is there, with no class (top -1, scores 0)
        face.race = new MTFace.MTRace();
        face.race.top = -1;
        result.faces = new MTFace[]{face};
        return result;
    }

    private static float[] features(MTAiEngineImage image, RectF box) {
        float[] features = new float[16];
        float w = box.width() / 4f;
        float h = box.height() / 4f;
        for (int i = 0; i < 16; i++) {
            float left = box.left + (i % 4) * w;
            float top = box.top + (i / 4) * h;
            float lum = image.meanLuminance((int) left, (int) top, (int) (left + w), (int) (top + h));
            features[i] = lum < 0 ? 0f : lum / 255f;
        }
        return features;
    }

    private MTSkinResult analyseSkin(MTAiEngineImage image, RectF box) {
        MTSkinResult result = new MTSkinResult();
        MTSkin skin = new MTSkin();
        float lum = image.meanLuminance((int) box.left, (int) box.top, (int) box.right, (int) box.bottom);
        int level = lum < 0 ? 0 : Math.min(5, 1 + (int) (lum / 51.2f));
        skin.skinToneSampler = new MTSkin.MTSkinSampler();
        skin.skinToneSampler.skinBrightLvl = level;
        float v = Math.max(0f, lum);
        skin.skinToneSampler.skinTone24 = Math.min(23, (int) (v * 24f / 256f));
        skin.lipColorSampler = new MTSkin.MTSkinSampler();
        skin.lipColorSampler.skinBrightLvl = lum < 0 ? 0 : Math.round(v / 25.5f);
        skin.skinTone = new MTSkin.MTSkinTone();
        skin.skinTone.skinBrightLvl = level;
        result.skins = new MTSkin[]{skin};
        return result;
    }

    private MTSegmentResult segment(RectF box, int width, int height) {
        MTSegmentResult result = new MTSegmentResult();
        int w = Math.max(1, width / 4);
        int h = Math.max(1, height / 4);
        result.width = w;
        result.height = h;
        result.mask = new byte[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float px = x * 4f;
                float py = y * 4f;
                float margin = box.width() * 0.2f;
                boolean aroundHead = px >= box.left - margin && px <= box.right + margin
                        && py >= box.top - box.height() * 0.6f && py <= box.centerY();
                if (aroundHead && !box.contains(px, py)) {
                    result.mask[y * w + x] = (byte) 255;
                }
            }
        }
        return result;
    }

    private String mModelDirectory;

    /** The assets directory the engine looks up bundled models in. */
    public int setModelDirectory(String directory) {
        mModelDirectory = directory;
        return 0;
    }
}
