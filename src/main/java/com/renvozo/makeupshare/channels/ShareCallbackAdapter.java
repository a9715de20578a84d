package com.renvozo.makeupshare.channels;

import com.renvozo.libmtsns.framwork.platform.PlatformActionListener;
import com.renvozo.libmtsns.framwork.platform.SnsPlatform;
import com.renvozo.libmtsns.framwork.result.ResultMsg;

/**
 * PlatformActionListener that ignores every status; subclasses override what they need.
 */
public class ShareCallbackAdapter implements PlatformActionListener {
    @Override
    public void onStatus(SnsPlatform platform, int requestCode, ResultMsg result, Object... obj) {
    }
}
