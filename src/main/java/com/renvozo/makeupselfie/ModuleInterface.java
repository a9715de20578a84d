/*
 * Static entry points into the selfie module: the selfie camera screen's class, its launch intent
 * and its start method, device adaptation setup, and the operating camera screen. Each method only
 * delegates to the class it names.
 */
package com.renvozo.makeupselfie;

import android.app.Activity;
import android.content.Intent;

import com.renvozo.makeupcore.bean.H5Param;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupselfie.camera.SelfieCameraActivity;
import com.renvozo.makeupselfie.camera.ar.adapt.DeviceAdaptHelper;
import com.renvozo.makeupselfie.operating.OperatingCameraActivity;

public class ModuleInterface {

    /**
     * 获取自拍拍摄界面的activity class
     */
    public static Class getSelfCameraActCls() {
        return SelfieCameraActivity.class;
    }

    public static Intent getSelfieCameraIntent(Activity activity, CameraExtra cameraExtra) {
        // Builds the intent only; startSelfieCamera is the method that launches the screen.
        return SelfieCameraActivity.createIntent(activity, cameraExtra);
    }

    public static void startSelfieCamera(Activity activity, CameraExtra cameraExtra) {
        SelfieCameraActivity.start(activity, cameraExtra);
    }

    // 初始化设备适配
    public static void initDeviceAdapt() {
        DeviceAdaptHelper.init();
    }

    public static void starOperatingCamera(Activity activity, H5Param h5Param, int requestCode) {
        OperatingCameraActivity.start(activity, h5Param, requestCode);
    }
}
