/*
 * Stand-in for the maker's SNS share SDK: the Instagram platform.
 */
package com.renvozo.libmtsns.Instagram;

import android.app.Activity;

import com.renvozo.libmtsns.framwork.platform.SnsPlatform;

public class PlatformInstagram extends SnsPlatform {

    public PlatformInstagram(Activity activity) {
        super(activity);
    }

    public static class ShareImageParams extends SnsPlatform.ShareParams {
        public String imagePath;
    }

    public static class ShareVideoParams extends SnsPlatform.ShareParams {
        public String videoPath;
    }

    @Override
    protected String getPackageName() {
        return "com.instagram.android";
    }

    @Override
    protected String getFilePath(ShareParams params) {
        if (params instanceof ShareVideoParams) {
            return ((ShareVideoParams) params).videoPath;
        }
        return params instanceof ShareImageParams ? ((ShareImageParams) params).imagePath : null;
    }

    @Override
    protected String getMimeType(ShareParams params) {
        return params instanceof ShareVideoParams ? "video/*" : "image/*";
    }
}
