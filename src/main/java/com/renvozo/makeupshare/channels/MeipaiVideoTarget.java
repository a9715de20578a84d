/*
 * Sends a local video to the Meipai app through its SDK. As in the image target, validate creates
 * the client in meipaiApi and rejects with an alert on the UI thread when the app is missing.
 * Unlike the image target, validate returns true directly without calling the base validation.
 * doShare builds a request with scene 0, logs SDK errors and does not pass the result of
 * sendRequest to notifyFinish.
 */
package com.renvozo.makeupshare.channels;

import android.app.Activity;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.meipaimv.sdk.modelmsg.MeipaiMessage;
import com.renvozo.meipaimv.sdk.modelmsg.MeipaiSendMessageRequest;
import com.renvozo.meipaimv.sdk.modelmsg.MeipaiVideoObject;
import com.renvozo.meipaimv.sdk.openapi.IErrrorCallback;
import com.renvozo.meipaimv.sdk.openapi.IMeipaiAPI;
import com.renvozo.meipaimv.sdk.openapi.MeipaiAPIFactory;
import com.renvozo.makeupshare.util.ShareConfig;

public class MeipaiVideoTarget extends AbsShareProcessor{
    private static final String logTag = "Debug_" + MeipaiVideoTarget.class.getSimpleName();
    private IMeipaiAPI meipaiApi;

    @Override
    protected boolean isActivityRequired() {
        return false;
    }

    @Override
    protected boolean validate(Activity activity, ShareParams params) {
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
        // Installed means accepted here, with no inherited checks.
        return true;
    }

    @Override
    protected void doShare(Activity activity, ShareParams params) {
        MeipaiVideoObject videoObject = new MeipaiVideoObject();
        // The path comes from ShareParams.ofVideo; other factories leave it null.
        videoObject.videoPath = params.getVideoPath();

        MeipaiMessage message = new MeipaiMessage();
        message.setMediaObject(videoObject);
        MeipaiSendMessageRequest request = new MeipaiSendMessageRequest();
        request.setMessage(message);
        request.setTransaction(String.valueOf(System.currentTimeMillis()));
        request.setScene(0);
        meipaiApi.setIErrorCallbackInterface(new IErrrorCallback() {
            @Override
            public void errorCall(String s) {
                Debug.b(logTag, "sendError ---> "+ s);
            }
        });
        // The boolean returned by sendRequest is not passed on.
        meipaiApi.sendRequest(activity, request);
    }
}
