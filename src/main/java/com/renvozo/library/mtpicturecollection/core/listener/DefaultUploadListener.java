/*
 * Logs each upload callback at debug level, only when picture logging is enabled, as the fallback
 * UploadListener.
 */
package com.renvozo.library.mtpicturecollection.core.listener;

import com.renvozo.library.mtpicturecollection.util.PictureLog;

/**
 * 默认上传监听
 *
 */
public class DefaultUploadListener implements UploadListener {

    private static final String tag = "b";

    @Override
    public void onUploadSuccess() {
        if(PictureLog.isEnabled()) {
            PictureLog.debug(tag,"【默认监听】上报成功");
        }
    }

    @Override
    public void onUploadStart(String jsonResult) {
        if(PictureLog.isEnabled()) {
            PictureLog.debug(tag,"【默认监听】开始上报：" + jsonResult);
        }
    }
}
