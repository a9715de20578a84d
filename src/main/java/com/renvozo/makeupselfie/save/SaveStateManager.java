/*
 * Holds, in one process-wide instance, what the save step needs from the editing session:
 * detection state, the original and result bitmaps, makeup parameters, face info and whether
 * makeup was applied. Callers fill it through setters that each take a whole holder object. The
 * save screens read it through getters that return a fixed default when that holder is null. reset
 * recycles the bitmaps and drops every holder but keeps makeupApplied; it and
 * SavePictureFragment.onDestroyView both synchronize on this instance, so their recycling of the
 * shared bitmaps is serialized.
 */
package com.renvozo.makeupselfie.save;

import android.graphics.Bitmap;

import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.makeupcore.bean.MakeupFilter;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupeditor.configuration.MouthType;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupfacedetector.FaceDetectResult;

import java.util.HashMap;

/**
 * 保存时所需的状态参数
 */
public class SaveStateManager {
    private DetectState detectState;
    private ImageBitmaps bitmaps;
    private MakeupParams makeupParams;
    private FaceInfo faceInfo;
    private boolean makeupApplied;

    /**
     * The instance is built when InstanceHolder is first initialized, on the first call here;
     * class initialization runs once, so every caller gets the same object.
     */
    public static SaveStateManager getInstance() {
        return InstanceHolder.instance;
    }

    private SaveStateManager() {
    }

    private static class InstanceHolder {
        private static final SaveStateManager instance = new SaveStateManager();
    }

    /**
     * Both flags start true, so a freshly built DetectState means the filter is on and detection
     * is not pending.
     */
    public static class DetectState {
        private MakeupFilter filter;
        private FaceDetectResult detectResult;
        private int[] facePoints;
        private boolean faceDetected;
        private boolean filterEnabled = true;
        private boolean detectEnabled = true;

        public void setFilter(MakeupFilter filter) {
            this.filter = filter;
        }

        public void setDetectResult(FaceDetectResult detectResult) {
            this.detectResult = detectResult;
        }

        public void setFaceDetected(boolean faceDetected) {
            this.faceDetected = faceDetected;
        }

        /**
         * Stores the array reference as given, so later changes to the caller's array show through
         * getFacePoints.
         */
        public void setFacePoints(int[] data) {
            this.facePoints = data;
        }

        public boolean isFaceDetected() {
            return faceDetected;
        }

        public FaceDetectResult getDetectResult() {
            return detectResult;
        }

        public void setDetectEnabled(boolean enabled) {
            this.detectEnabled = enabled;
        }

        public void setFilterEnabled(boolean enabled) {
            this.filterEnabled = enabled;
        }

        public boolean isDetectEnabled() {
            return detectEnabled;
        }

        public int[] getFacePoints() {
            return facePoints;
        }

        public MakeupFilter getFilter() {
            return filter;
        }

        public boolean isFilterEnabled() {
            return filterEnabled;
        }
    }

    public void setDetectState(DetectState state) {
        this.detectState = state;
    }

    public void setBitmaps(ImageBitmaps bitmaps) {
        this.bitmaps = bitmaps;
    }

    public void setMakeupParams(MakeupParams params) {
        this.makeupParams = params;
    }

    public void setFaceInfo(FaceInfo info) {
        this.faceInfo = info;
    }

    public void setMakeupApplied(boolean applied) {
        this.makeupApplied = applied;
    }

    public boolean isMakeupApplied() {
        return makeupApplied;
    }

    public FaceDetectResult getDetectResult() {
        return detectState != null ? detectState.getDetectResult() : null;
    }

    public MakeupParams getMakeupParams() {
        return makeupParams;
    }

    /**
     * Gives "" when there is no FaceInfo; FaceInfo itself starts at "", but setMakeupId can store
     * null.
     */
    public String getFaceInfoMakeupId() {
        return faceInfo != null ? faceInfo.getMakeupId() : "";
    }

    public Bitmap getOriginalBitmap() {
        return bitmaps != null ? bitmaps.getOriginal() : null;
    }

    public Bitmap getResultBitmap() {
        return bitmaps != null ? bitmaps.getResult() : null;
    }

    public boolean isFaceDetected() {
        return detectState != null ? detectState.isFaceDetected() : false;
    }

    /**
     * Defaults to 1 when no FaceInfo is set, while a FaceInfo whose count was never set reports 0.
     */
    public int getFaceCount() {
        return faceInfo != null ? faceInfo.getFaceCount() : 1;
    }

    public int[] getFacePoints() {
        return detectState != null ? detectState.getFacePoints() : null;
    }

    public MakeupFilter getMakeupFilter() {
        return detectState != null ? detectState.getFilter() : null;
    }

    /**
     * Defaults to true when there is no DetectState, matching DetectState's own initial value.
     */
    public boolean isFilterEnabled() {
        return detectState != null ? detectState.isFilterEnabled() : true;
    }

    /**
     * Pending means a DetectState exists with detection turned off; with no DetectState it is
     * false.
     */
    public boolean isDetectPending() {
        return detectState != null ? !detectState.isDetectEnabled() : false;
    }

    /**
     * Returns null both when there is no concrete and when the concrete's id is the literal "-1",
     * so callers only get other ids; an id that is itself null also comes back null.
     */
    public String getMakeupId() {
        if (makeupParams != null) {
            ThemeMakeupConcrete concrete = makeupParams.getConcrete();
            if (concrete != null && !"-1".equals(concrete.getMakeupId())) {
                return concrete.getMakeupId();
            }
        }
        return null;
    }

    /**
     * Recycles through the holder before dropping it, so any fragment still holding these Bitmap
     * objects sees them recycled afterwards; makeupApplied keeps its value.
     */
    public synchronized void reset() {
        if (bitmaps != null) {
            bitmaps.recycle();
        }
        bitmaps = null;
        detectState = null;
        faceInfo = null;
        makeupParams = null;
    }

    public static class ImageBitmaps {
        private Bitmap original;
        private Bitmap result;
        private boolean hasResult;

        public Bitmap getOriginal() {
            return original;
        }

        public void setOriginal(Bitmap original) {
            this.original = original;
        }

        public void setHasResult(boolean hasResult) {
            this.hasResult = hasResult;
        }

        public Bitmap getResult() {
            return result;
        }

        public void setResult(Bitmap result) {
            this.result = result;
        }

        /**
         * Recycles both bitmaps but keeps the references, so getters return the recycled objects
         * until the holder is replaced.
         */
        public void recycle() {
            BitmapUtils.recycle(original);
            BitmapUtils.recycle(result);
        }
    }

    public static class MakeupParams {
        private ThemeMakeupConcrete concrete;
        private MouthType mouthType;
        /**
         * Both maps are kept by reference, so changes the caller makes after setPartTimes or
         * setPartValues are visible here.
         */
        private HashMap<PartPosition, Long> partTimes;
        private boolean customized;
        private HashMap<PartPosition, Integer> partValues;

        public ThemeMakeupConcrete getConcrete() {
            return concrete;
        }

        public void setConcrete(ThemeMakeupConcrete concrete) {
            this.concrete = concrete;
        }

        public void setMouthType(MouthType mouthType) {
            this.mouthType = mouthType;
        }

        public void setPartTimes(HashMap<PartPosition, Long> partTimes) {
            this.partTimes = partTimes;
        }

        public void setCustomized(boolean customized) {
            this.customized = customized;
        }

        public HashMap<PartPosition, Long> getPartTimes() {
            return partTimes;
        }

        public void setPartValues(HashMap<PartPosition, Integer> values) {
            this.partValues = values;
        }

        public HashMap<PartPosition, Integer> getPartValues() {
            return partValues;
        }

        public MouthType getMouthType() {
            return mouthType;
        }

        public boolean isCustomized() {
            return customized;
        }
    }

    public static class FaceInfo {
        private int faceCount;
        private String makeupId = "";

        public int getFaceCount() {
            return faceCount;
        }

        public void setFaceCount(int faceCount) {
            this.faceCount = faceCount;
        }

        public void setMakeupId(String makeupId) {
            this.makeupId = makeupId;
        }

        public String getMakeupId() {
            return makeupId;
        }
    }
}
