/*
 * Builds storage paths once, on first use, from the application's external files directory, and
 * nests the thumbnail folder under it.
 */
package com.renvozo.makeupcore.config;

import com.renvozo.library.application.BaseApplication;

public interface PathConstants {
    String baseDir = BaseApplication.getApplication().getBaseContext().getExternalFilesDir("") + "";
    String defaultDir = baseDir;
    String recentThumbDir = baseDir + "/RecentMakeupThumb";
}
