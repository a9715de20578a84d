/*
 * Turns per-frame face results into a one-shot skin request. Face detection is requested with
 * fixed flags on every frame, and each result goes through a FaceTracker. When the tracked faces
 * appear or change, any face that no filter accepts sets pendingUpdate. The skin listener reads
 * that flag on the next frame, asks for skin flags once, keeps the matching skin result, and
 * passes the last kept result to every SkinListener.
 */
package com.renvozo.makeup.library.camerakit.control.face;

import com.renvozo.makeup.library.camerakit.aiengine.face.FaceDetector;
import com.renvozo.makeup.library.camerakit.aiengine.face.tracker.FaceTracker;
import com.renvozo.makeup.library.camerakit.aiengine.skin.SkinDetector;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFace;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;
import com.renvozo.mtlab.MTAiInterface.MTSkinModule.MTSkinResult;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;

import java.util.ArrayList;
import java.util.List;

public class FaceDispatcher {

    private FaceTracker faceTracker = new FaceTracker.Default();
    private List<FaceFilter> faceFilters;
    private List<SkinListener> skinListeners;
    private boolean pendingUpdate;
    private MTSkinResult lastSkinResult;

    public FaceDispatcher(FaceDetector faceDetector, SkinDetector skinDetector) {
        faceDetector.addOptions(33L);
        faceDetector.addListener(new FaceDetector.FaceResultListener() {
            @Override
            public long getOptionFlags(MTAiEngineFrame frame) {
                return 33L;
            }

            @Override
            public void onFaceResult(MTAiEngineFrame frame, MTFaceResult result) {
                FaceDispatcher.this.onFaceResult(result);
            }
        });
        skinDetector.addOptions(25769803776L);
        // Skin detection is requested for a single frame after the tracked faces change.
        skinDetector.addListener(new SkinDetector.SkinResultListener() {

            // Remembers the frame that carried the skin request, so only that frame's result is
            // stored.
            private MTAiEngineFrame pendingFrame;

            @Override
            public long getOptionFlags(MTAiEngineFrame frame) {
                if (pendingUpdate) {
                    pendingUpdate = false;
                    pendingFrame = frame;
                    return 25769803776L;
                }
                return 0;
            }

            @Override
            public void onSkinResult(MTAiEngineFrame frame, MTSkinResult result) {
                // Frames are compared by identity. Results for other frames are not stored, yet
                // listeners are still called with whatever lastSkinResult holds, which may be
                // null.
                if (pendingFrame == frame) {
                    lastSkinResult = result;
                    pendingFrame = null;
                }
                notifySkinListeners();
            }
        });
    }

    private void notifySkinListeners() {
        if (skinListeners == null) {
            return;
        }
        for (SkinListener listener : skinListeners) {
            listener.onSkinResult(lastSkinResult);
        }
    }

    /**
     * An empty face list after a change sets nothing. With no filters registered, every face
     * counts as not accepted and sets pendingUpdate. Any state other than APPEARED_OR_CHANGED and
     * UNCHANGED drops both the pending request and the stored result.
     */
    private void onFaceResult(MTFaceResult result) {
        FaceTracker.TrackState state = faceTracker.track(result);
        switch (state) {
            case APPEARED_OR_CHANGED:
                // Cleared before filtering, so listeners get null until the new skin result
                // arrives.
                lastSkinResult = null;
                assert result != null;
                for (MTFace face : result.faces) {
                    if (!runFaceFilters(result, face)) {
                        pendingUpdate = true;
                    }
                }
                break;
            case UNCHANGED:
                // keep old data
                break;
            default:
                pendingUpdate = false;
                lastSkinResult = null;
                break;
        }
    }

    private boolean runFaceFilters(MTFaceResult result, MTFace face) {
        if (faceFilters == null) {
            return false;
        }
        for (FaceFilter filter : faceFilters) {
            if (filter.accept(result, face)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The list is created on first use, and duplicates (by equals) are ignored; addSkinListener
     * follows the same rule.
     */
    public void addFaceFilter(FaceFilter filter) {
        if (faceFilters == null) {
            faceFilters = new ArrayList<>();
        }
        if (faceFilters.contains(filter)) {
            return;
        }
        faceFilters.add(filter);
    }

    public void addSkinListener(SkinListener listener) {
        if (skinListeners == null) {
            skinListeners = new ArrayList<>();
        }
        if (skinListeners.contains(listener)) {
            return;
        }
        skinListeners.add(listener);
    }

    public interface SkinListener {

        void onSkinResult(MTSkinResult result);
    }
}
