// Stand-in for the maker's camera SDK (camera2 helpers): makes request builders from the device's
// templates, with the flash mode in use.
package com.renvozo.library.camera.basecamera.v2.control;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;

import com.renvozo.library.camera.basecamera.v2.param.ValueHolder;

public class RequestTemplateFactory {
    private final CameraDevice mDevice;
    private final ValueHolder<String> mFlashMode;

    public RequestTemplateFactory(CameraDevice device, ValueHolder<String> flashMode) {
        mDevice = device;
        mFlashMode = flashMode;
    }

    public CaptureRequest.Builder create(int template) throws CameraAccessException {
        CaptureRequest.Builder builder = mDevice.createCaptureRequest(template);
        applyFlash(builder, mFlashMode.get(), template == CameraDevice.TEMPLATE_STILL_CAPTURE);
        return builder;
    }

    /**
     * "torch" lights the torch; "on" and "auto" fire the flash for still pictures through the
     * auto-exposure mode; anything else turns the flash off.
     */
    static void applyFlash(CaptureRequest.Builder builder, String flashMode, boolean still) {
        if ("torch".equals(flashMode)) {
            builder.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON);
            builder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_TORCH);
        } else if ("on".equals(flashMode)) {
            builder.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON_ALWAYS_FLASH);
            builder.set(CaptureRequest.FLASH_MODE, still ? CameraMetadata.FLASH_MODE_SINGLE : CameraMetadata.FLASH_MODE_OFF);
        } else if ("auto".equals(flashMode)) {
            builder.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH);
        } else {
            builder.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON);
            builder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_OFF);
        }
    }
}
