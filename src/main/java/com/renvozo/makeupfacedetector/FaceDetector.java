/*
 * Runs the face engine once on a single bitmap and converts its raw output into a
 * FaceDetectResult. Both public detection paths follow the same steps. Each builds a fresh engine
 * and registers a face module under slot 0 with an option object. It then runs that module on a
 * frame wrapping the bitmap, unregisters it and releases the image and frame, and only then
 * converts the result. detectFaces does free detection with caller flags and a face cap, while
 * detectFacesInBounds limits the engine to one face inside a rectangle the caller gives.
 */
package com.renvozo.makeupfacedetector;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceOption;
import com.renvozo.mtlab.MTAiInterface.MeituAiEngine;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineImage;

import java.util.ArrayList;

public class FaceDetector {

    /**
     * 默认mode=2
     */
    public static FaceDetectResult detectFaces(Bitmap bitmap, long mode) {
        // Caps detection at five faces when the caller gives no limit.
        return detectFaces(bitmap, mode, 5);
    }

    public static FaceDetectResult detectFaces(Bitmap bitmap, long mode, int maxFaceNum) {
        MTAiEngineImage detectImage = MTAiEngineImage.createImageFromBitmap(bitmap);
        // Returns null when the bitmap cannot be wrapped, before any engine is created.
        if (detectImage == null) return null;
        MeituAiEngine meituAiEngine = new MeituAiEngine(BaseApplication.getApplication(), 0);

        MTFaceOption faceDetectOption = new MTFaceOption();
        // The mode parameter only feeds the option bitmask; the engine's mode field below is fixed
        // at 2.
        faceDetectOption.option = buildDetectOptions(mode);
        faceDetectOption.mode = 2;
        faceDetectOption.maxFaceNum = maxFaceNum;
        meituAiEngine.registerModule(0, faceDetectOption);

        MTAiEngineFrame aiEngineFrame = new MTAiEngineFrame();
        aiEngineFrame.colorImage = detectImage;

        MTAiEngineEnableOption enableOption = new MTAiEngineEnableOption();
        enableOption.faceOption = faceDetectOption;
        MTAiEngineResult mtAiEngineResult = meituAiEngine.run(aiEngineFrame, enableOption);
        // Unregistering and releasing happen before the null check, so the module, image and frame
        // are cleaned up even when run returns null.
        meituAiEngine.unregisterModule(0);
        detectImage.release();
        aiEngineFrame.clearFrame();
        if (mtAiEngineResult == null) return null;
        return FaceResultConverter.toFaceDetectResult(mtAiEngineResult.faceResult);
    }

    // adds the always-on detection flags to the requested ones
    private static long buildDetectOptions(long mode) {
        // Bitwise OR keeps every requested bit and adds three fixed ones, e.g. mode 0 gives
        // 0xC00001 and mode 0x10 gives 0xC00011.
        mode = mode |
            1L |
            0x400000L |
            0x800000L;
        return mode;
    }

    /**
     * 基于fdfa+fa模式
     */
    public static FaceDetectResult detectFacesInBounds(Bitmap bm, RectF bounds) {
        MTAiEngineImage detectImage = MTAiEngineImage.createImageFromBitmap(bm);
        if (detectImage == null) return null;
        MeituAiEngine meituAiEngine = new MeituAiEngine(BaseApplication.getApplication(), 1);

        MTFaceOption faceDetectOption = new MTFaceOption();
        faceDetectOption.option = buildDetectOptions(0);
        faceDetectOption.mode = 5;
        faceDetectOption.maxFaceNum = 1;
        faceDetectOption.killThreshold = 1e-10f;
        //fdfa模式强制不异步
        faceDetectOption.asyncFd = false;
        faceDetectOption.faceQualityFilterMode = 0;
        ArrayList<MTFaceOption.MTFdFaFaceData> fdFaFaceDatas = new ArrayList<>();
        MTFaceOption.MTFdFaFaceData fdFaFaceData = new MTFaceOption.MTFdFaFaceData();
        // The caller's rectangle is passed as the only face entry, matching the maxFaceNum of 1
        // set above.
        fdFaFaceData.faceBounds = bounds;
        fdFaFaceDatas.add(fdFaFaceData);
        faceDetectOption.fdfaFaceDatas = fdFaFaceDatas;
        meituAiEngine.registerModule(0, faceDetectOption);

        MTAiEngineFrame aiEngineFrame = new MTAiEngineFrame();
        aiEngineFrame.colorImage = detectImage;

        MTAiEngineEnableOption enableOption = new MTAiEngineEnableOption();
        enableOption.faceOption = faceDetectOption;
        MTAiEngineResult mtAiEngineResult = meituAiEngine.run(aiEngineFrame, enableOption);
        meituAiEngine.unregisterModule(0);
        detectImage.release();
        aiEngineFrame.clearFrame();
        if (mtAiEngineResult == null) return null;
        return FaceResultConverter.toFaceDetectResult(mtAiEngineResult.faceResult);
    }
}
