/*
 * Startup screen that adds nothing to its base class. launch opens it from any activity with an
 * explicit intent.
 */
package com.renvozo.makeup.startup.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * 美妆启动页面
 */
public class MakeupStartupActivity extends MakeupStartupBaseActivity {
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, MakeupStartupActivity.class));
    }
}
