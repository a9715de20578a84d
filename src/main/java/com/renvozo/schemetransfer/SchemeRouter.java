/*
 * Process-wide registry that maps a URI host to the SchemeHandler for it. Handlers are registered
 * and looked up by exact host. dispatch wraps a URI in a SchemeEntity and hands it to the matching
 * handler. A URI whose host has no handler is dropped without notice.
 */
package com.renvozo.schemetransfer;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.schemetransfer.handler.SchemeInterceptor;

import java.util.HashMap;

/**
 * 省内/外跳转路由
 */
public class SchemeRouter {

    /**
     * volatile lets the double-checked locking below publish a fully built instance to other
     * threads.
     */
    private static volatile SchemeRouter instance;

    private SchemeRouter() {

    }

    public static SchemeRouter getInstance() {
        if (instance == null) {
            synchronized (SchemeRouter.class) {
                if (instance == null) {
                    instance = new SchemeRouter();
                }
            }
        }
        return instance;
    }

    /**
     * Keyed by exact host string; registering the same host again replaces the earlier handler.
     */
    private HashMap<String, SchemeHandler> handlers = new HashMap<>();


    private SchemeInterceptor fallbackHandler;


    /**
     * Returns null for an empty or null host as well as for one that was never registered.
     */
    public SchemeHandler getHandler(String uriHost) {
        if (TextUtils.isEmpty(uriHost)) {
            return null;
        }
        return getHandlers().get(uriHost);
    }


    /**
     * Passes false as processUri's first argument, where SchemeTransferActivity passes true. The
     * handler's return value is ignored here.
     */
    public void dispatch(Context context, Uri uri) {
        if (uri == null) {
            return;
        }
        SchemeHandler schemeHandler = getHandler(uri.getHost());
        if (schemeHandler != null) {
            schemeHandler.processUri(false, context, new SchemeEntity(uri));
        }
    }

    public void register(String uriHost, SchemeHandler handler) {
        if (TextUtils.isEmpty(uriHost) || handler == null) {
            return;
        }
        handlers.put(uriHost, handler);
    }


    /**
     * Returns the live map rather than a copy, so changes made through it affect routing.
     */
    public HashMap<String, SchemeHandler> getHandlers() {
        return handlers;
    }

    public SchemeInterceptor getFallbackHandler() {
        return fallbackHandler;
    }

}
