/*
 * Static entry points that other modules use to open the album screen or to get its Intent or
 * class. Each one forwards directly to AlbumActivity, and one passes through to
 * MeizuGalleryUtils.isMediaGalleryError. The start overloads differ only in whether a result is
 * requested and whether a size value is passed on.
 */
package com.renvozo.makeupalbum;

import android.app.Activity;
import android.content.Intent;

import com.renvozo.makeupalbum.activity.AlbumActivity;
import com.renvozo.makeupalbum.util.MeizuGalleryUtils;
import com.renvozo.makeupcore.modular.extra.AlbumExtra;

/**
 * 外部接口类
 */
public class ModuleInterface {

    /**
     * 启动相册
     */
    public static void start(Activity activity) {
        AlbumActivity.start(activity);
    }

    /**
     * 启动相册
     */
    public static void start(Activity activity, AlbumExtra extra, int requestCode) {
        AlbumActivity.startForResult(activity, extra, requestCode);
    }

    /**
     * Same as the result-returning start above, but the extra size value is forwarded to
     * startForResultWithFlags.
     */
    public static void start(Activity activity, AlbumExtra extra, int requestCode, int size) {
        AlbumActivity.startForResultWithFlags(activity, extra, requestCode, size);
    }

    /**
     * 获取跳转相册的intent
     */
    public static Intent getStartIntent(Activity activity, AlbumExtra extra, int size) {
        return AlbumActivity.createIntentWithFlags(activity, extra, size);
    }

    /**
     * 获取跳转相册的intent
     */
    public static Intent getSingleTopStartIntent(Activity activity, AlbumExtra albumExtra) {
        // Unlike getStartIntent, takes no size and builds the Intent through
        // AlbumActivity.createIntent instead of createIntentWithFlags.
        return AlbumActivity.createIntent(activity, albumExtra);
    }

    /**
     * 获取相册Activity的Class
     */
    public static Class getCls() {
        return AlbumActivity.class;
    }

    /**
     * 检测是否发生魅族图库问题
     */
    public static boolean isMeizuMediaGalleryError() {
        return MeizuGalleryUtils.isMediaGalleryError();
    }
}
