/*
 * Stand-in for the maker's Meipai share SDK: the client API.
 */
package com.renvozo.meipaimv.sdk.openapi;

import android.app.Activity;

import com.renvozo.meipaimv.sdk.modelmsg.MeipaiSendMessageRequest;

public interface IMeipaiAPI {
    boolean isMeipaiAppInstalled();

    void setIErrorCallbackInterface(IErrrorCallback callback);

    boolean sendRequest(Activity activity, MeipaiSendMessageRequest request);
}
