/*
 * Groups the callbacks a face-detection flow reports through: face counts and rectangles,
 * detection results, face and mask bitmaps, screen captures, requests to show or hide tips after a
 * delay, and detect and render start and end events.
 */
package com.renvozo.makeupsenior;

import android.graphics.Bitmap;

import com.renvozo.makeupfacedetector.FaceDetectResult;

public class SeniorFaceCallbacks {

    public interface FaceDetectCallback {
        void onFaceCount(int faceCount);

        void onFaceRects(Bitmap bitmap, float[] facesRect);

        void onFaceDetected(FaceDetectResult result);

        void hideFaceTips(boolean needWarnAdjustPhone, long dismissDelayTime);

        void showFaceTips(boolean closeAllNow, long showDelayTime);

        void onScreenCapture(Bitmap screenCapture);

        void onFaceBitmaps(Bitmap facesBitmap, Bitmap facesMaskBitmap);

        void onDetectStart();

        void onDetectEnd();

        void onNoFace();

        void onFaceLost();

        void onRenderReady();

        void onRenderComplete();
    }
}
