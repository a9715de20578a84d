package com.renvozo.library.mtpicturecollection.core.listener;

/**
 * 上传结果监听
 *
 */
public interface UploadListener {

    /**
     * 开始上报时回调
     * @param jsonResult 上传的数据字符串
     */
    void onUploadStart(String jsonResult);

    /**
     * 上报成功回调
     */
    void onUploadSuccess();
}
