package com.renvozo.makeupcamera;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.renvozo.makeupcore.activity.MTBaseActivity;

/**
 * Base of the camera screens: full screen, screen kept on while the camera runs.
 */
public class BaseCameraActivity extends MTBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
