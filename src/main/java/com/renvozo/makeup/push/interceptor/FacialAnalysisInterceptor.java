package com.renvozo.makeup.push.interceptor;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.push.PushProtocol;

/**
 * Facial analysis lives in the assistant module. When that module is not in the app the protocol
 * is stopped here instead of being handed to the assistant router.
 */
public class FacialAnalysisInterceptor implements PushProtocolInterceptor {
    private static final String TAG = "Debug_" + FacialAnalysisInterceptor.class.getSimpleName();

    @Override
    public boolean intercept(PushProtocol protocol) {
        try {
            Class.forName("com.renvozo.makeupassistant.ModuleInterface");
            return false;
        } catch (ClassNotFoundException e) {
            Debug.i(TAG, "assistant module absent, " + protocol.name() + " intercepted");
            return true;
        }
    }
}
