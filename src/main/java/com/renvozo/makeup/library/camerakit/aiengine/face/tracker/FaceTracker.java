package com.renvozo.makeup.library.camerakit.aiengine.face.tracker;

import android.graphics.RectF;

import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFace;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;

/**
 * Tells from frame to frame whether the tracked faces appeared, changed, stayed or left.
 */
public interface FaceTracker {

    enum TrackState {
        NO_FACE, APPEARED_OR_CHANGED, UNCHANGED, DISAPPEARED
    }

    TrackState track(MTFaceResult result);

    /**
     * Compares the face count and the face boxes with the previous frame. A box that moved by more
     * than a tenth of its size counts as a change.
     */
    class Default implements FaceTracker {

        private RectF[] lastRects;

        @Override
        public TrackState track(MTFaceResult result) {
            MTFace[] faces = result == null ? null : result.faces;
            if (faces == null || faces.length == 0) {
                boolean hadFaces = lastRects != null;
                lastRects = null;
                return hadFaces ? TrackState.DISAPPEARED : TrackState.NO_FACE;
            }
            RectF[] rects = new RectF[faces.length];
            for (int i = 0; i < faces.length; i++) {
                rects[i] = faces[i].faceBounds == null ? new RectF() : new RectF(faces[i].faceBounds);
            }
            boolean changed = lastRects == null || lastRects.length != rects.length;
            if (!changed) {
                for (int i = 0; i < rects.length; i++) {
                    if (moved(lastRects[i], rects[i])) {
                        changed = true;
                        break;
                    }
                }
            }
            lastRects = rects;
            return changed ? TrackState.APPEARED_OR_CHANGED : TrackState.UNCHANGED;
        }

        private static boolean moved(RectF a, RectF b) {
            float tolerance = Math.max(a.width(), a.height()) * 0.1f;
            return Math.abs(a.centerX() - b.centerX()) > tolerance
                    || Math.abs(a.centerY() - b.centerY()) > tolerance
                    || Math.abs(a.width() - b.width()) > tolerance;
        }
    }
}
