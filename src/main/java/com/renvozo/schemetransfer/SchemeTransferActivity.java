/*
 * Entry activity for routed scheme URIs. On each resume it reads the intent's data URI and either
 * passes it to the handler registered for its host or finishes itself.
 */
package com.renvozo.schemetransfer;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.schemetransfer.handler.SchemeInterceptor;

/**
 * <p>
 * 内部跳转路由Activity,用于处理省层间的路由跳转事宜
 * 本Activity不承载任何实际的业务逻辑,只是用作路由跳转,跳转完成后会自动finish掉
 *
 * </p>
 */
public class SchemeTransferActivity extends FragmentActivity {

    /**
     * Returns the handler's result, or false when no handler is registered for the host. uri must
     * be non-null because getHost is called on it directly.
     */
    public boolean routeUri(Uri uri) {
        String uriHost = uri.getHost();
        SchemeHandler schemeHandler = SchemeRouter.getInstance().getHandler(uriHost);
        if (schemeHandler != null) {
            return schemeHandler.processUri(true, this, new SchemeEntity(uri));
        }

        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        Uri uri = getIntent().getData();
        SchemeInterceptor fallbackHandler = SchemeRouter.getInstance().getFallbackHandler();
        // The activity finishes when the fallback interceptor claims the URI, when there is no
        // URI, or when routing fails; a successful route leaves it open. The null check comes
        // before routeUri so getHost is never called on null, though intercepts can still receive
        // null.
        if ((fallbackHandler != null && fallbackHandler.intercepts(uri)) || uri == null || !routeUri(uri)) {
            finish();
        }
    }
}
