package com.renvozo.makeupcore.theme;

import android.content.Context;
import android.content.res.Configuration;

import com.renvozo.library.application.BaseApplication;

public class ThemeHelper {

    /** Dark text on light backgrounds, unless the system is in night mode. */
    public static boolean isDarkTextEnabled() {
        Context context = BaseApplication.getApplication();
        if (context == null) {
            return true;
        }
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night != Configuration.UI_MODE_NIGHT_YES;
    }
}
