/*
 * Prepares AR watermarks for video recording and still images. It picks the watermark's language
 * variant from the device language, maps the watermark's alignment to a numeric position, and
 * scales its size by the preview scale, given in thousandths, before passing the bitmap to the
 * recorder params. drawWatermark instead draws onto a given bitmap and returns that same instance.
 */
package com.renvozo.makeupselfie.camera;

import android.graphics.Bitmap;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.component.videorecorder.BaseVideoRecorder;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.language.LanguageUtil;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.extra.ARWatermark;

/**
 * 视频录制水印相关帮助类
 *
 */
public class VideoWatermarkHelper {

    private static final String TAG = "Debug_" + VideoWatermarkHelper.class.getSimpleName();

    /**
     * Converts a thousandths scale to a factor: for example, 1000 gives 1.0 and 750 gives 0.75.
     */
    private float toFloatScale(int intScale) {
        return (intScale * 1.0F) / 1000;
    }

    /**
     * Left-top maps to 0, right-top to 1, right-bottom to 3, and any other alignment to 2.
     */
    private int getWatermarkPosition(ARWatermark watermark) {
        int position;
        switch (watermark.getAlign()) {
            case ALIGN_LEFT_TOP:
                position = 0;
                break;
            case ALIGN_RIGHT_TOP:
                position = 1;
                break;
            case ALIGN_RIGHT_BOTTOM:
                position = 3;
                break;
            default:
                position = 2;
                break;
        }
        return position;
    }

    private ARWatermark.SpecificLanguage getWatermarkLanguage() {
        // Simplified Chinese is checked before general Chinese, so it gets ZH_CN; any other
        // Chinese gets ZH, and every other language gets EN.
        if (LanguageUtil.isSimplifiedChinese()) {
            return ARWatermark.SpecificLanguage.ZH_CN;
        } else if (LanguageUtil.isChinese()) {
            return ARWatermark.SpecificLanguage.ZH;
        }
        return ARWatermark.SpecificLanguage.EN;
    }

    public Bitmap drawWatermark(ARWatermark watermark, Bitmap bmp) {
        ARWatermark.Drawer.INSTANCE.draw(watermark, getWatermarkLanguage(), bmp);
        return bmp;
    }

    /**
     * 设置视频录制模式的水印
     *
     * @param simpleParams 视频录制水印
     * @param watermark    AR水印
     * @param mParams      水印sizeScale
     */
    public void setVideoWatermark(BaseVideoRecorder.RecordParams simpleParams, ARWatermark watermark, MTCamera.PreviewParams mParams) {
        // With no watermark, or an invalid one, the recorder params are left untouched.
        if (watermark == null || !watermark.isValid()) {
            Debug.info(TAG, "setVideoWatermark()...无水印或水印配置异常");
            return;
        }

        Bitmap bitmap = watermark.getBitmap(getWatermarkLanguage());
        int wpWidth = watermark.getRect().width();
        int wpHeight = watermark.getRect().height();
        // Scaling happens only when preview params exist and the width is non-zero. For example, a
        // 200x80 rect at scale 500 becomes 100x40; the compound assignment truncates the float
        // back to int.
        if (mParams != null && wpWidth != 0) {
            float scale = toFloatScale(mParams.scale);
            wpWidth *= scale;
            wpHeight *= scale;
        }
        Debug.info(TAG, "setVideoWatermark()...size=" + wpWidth + "*" + wpHeight);
        simpleParams.setWatermark(bitmap, getWatermarkPosition(watermark), wpWidth, wpHeight);
    }
}
