/*
 * Stand-in for the maker's SNS share SDK: the LINE platform.
 */
package com.renvozo.libmtsns.Line;

import android.app.Activity;

import com.renvozo.libmtsns.framwork.platform.SnsPlatform;

public class PlatformLine extends SnsPlatform {

    public PlatformLine(Activity activity) {
        super(activity);
    }

    public static class ShareImageParams extends SnsPlatform.ShareParams {
        public String imagePath;
    }

    @Override
    protected String getPackageName() {
        return "jp.naver.line.android";
    }

    @Override
    protected String getFilePath(ShareParams params) {
        return params instanceof ShareImageParams ? ((ShareImageParams) params).imagePath : null;
    }
}
