/*
 * Sends a local image to the Meipai app through its SDK. validate creates the API client and
 * stores it in meipaiApi, so doShare relies on validate having run first on the same instance. If
 * the app is missing, validate posts the uninstall alert to the UI thread and returns false;
 * otherwise it defers to the base checks. doShare nests the image in a message and a request with
 * a timestamp transaction and scene 1, then reports the boolean from sendRequest through
 * notifyFinish.
 */
package com.renvozo.makeupshare.channels;

import android.app.Activity;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.meipaimv.sdk.modelmsg.MeipaiImageObject;
import com.renvozo.meipaimv.sdk.modelmsg.MeipaiMessage;
import com.renvozo.meipaimv.sdk.modelmsg.MeipaiSendMessageRequest;
import com.renvozo.meipaimv.sdk.openapi.IErrrorCallback;
import com.renvozo.meipaimv.sdk.openapi.IMeipaiAPI;
import com.renvozo.meipaimv.sdk.openapi.MeipaiAPIFactory;
import com.renvozo.makeupshare.util.ShareConfig;

/**
 * 美拍图片
 */

public class MeipaiImageTarget extends AbsShareProcessor {
    private static final String logTag = "Debug_" + MeipaiImageTarget.class.getSimpleName();
    private IMeipaiAPI meipaiApi;

    @Override
    protected boolean isActivityRequired() {
        return true;
    }

    @Override
    protected boolean validate(Activity activity, ShareParams params) {
        // A new client is created on every validation, and doShare sends through this one.
        meipaiApi = MeipaiAPIFactory.createMeipaiApi(activity, ShareConfig.getMeipaiAppKey());
        if(!meipaiApi.isMeipaiAppInstalled()){
            //未安装美拍应用
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showUninstallAlert();
                }
            });
            return false;
        }
        // With the app installed, the result comes from the inherited validation.
        return super.validate(activity,params);
    }

    @Override
    protected void doShare(Activity activity, ShareParams params) {
        MeipaiImageObject imageObject = new MeipaiImageObject();
        imageObject.imagePath = params.getLocalImagePath();

        MeipaiMessage message = new MeipaiMessage();
        message.setMediaObject(imageObject);

        MeipaiSendMessageRequest request = new MeipaiSendMessageRequest();
        request.setMessage(message);
        // The transaction id is the current time in milliseconds as a decimal string.
        request.setTransaction(String.valueOf(System.currentTimeMillis()));
        request.setScene(1);

        // The callback is replaced on every share. Errors are only logged.
        meipaiApi.setIErrorCallbackInterface(new IErrrorCallback() {
            @Override
            public void errorCall(String s) {
                Debug.c(logTag, "errorCall() called with: error = [" + s + "]");
            }
        });
        // The SDK's send result becomes the finish result directly.
        notifyFinish(meipaiApi.sendRequest(activity, request));
    }
}
