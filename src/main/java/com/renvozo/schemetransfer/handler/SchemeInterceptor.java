package com.renvozo.schemetransfer.handler;

import android.net.Uri;

/**
 * 协议拦截器
 */
public interface SchemeInterceptor {
    /**
     * 是否进行拦截
     */
    boolean intercepts(Uri uri);
}
