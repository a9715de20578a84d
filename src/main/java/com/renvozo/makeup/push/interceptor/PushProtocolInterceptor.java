package com.renvozo.makeup.push.interceptor;

import com.renvozo.makeup.push.PushProtocol;

/**
 * Takes over a protocol before its handler runs.
 */
public interface PushProtocolInterceptor {

    /**
     * @return true to stop the protocol's handler from running
     */
    boolean intercept(PushProtocol protocol);
}
