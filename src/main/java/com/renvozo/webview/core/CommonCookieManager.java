/*
 * Process-wide wrapper around the platform CookieManager singleton. getInstance creates the one
 * wrapper lazily, and every method forwards to the wrapped manager. All methods except getCookie
 * run inside the shared __lock__ monitor, so wrapper calls do not overlap. Failures never
 * propagate: exceptions are printed or logged through Utils and the method returns false, null or
 * nothing, and the two third-party-cookie methods also catch Error.
 */
package com.renvozo.webview.core;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.renvozo.webview.utils.Utils;

@SuppressWarnings("unused")
public class CommonCookieManager {
    private static final String LOG_TAG = "CommonCookieManager";

    /**
     * volatile publishes the instance to all threads after the double-checked creation in
     * getInstance.
     */
    private static volatile CommonCookieManager sCommonCookieManager;

    /**
     * Obtained once from CookieManager.getInstance() in the constructor and used by every method.
     */
    private CookieManager mTbsCookieManager;

    private CommonCookieManager() {
        mTbsCookieManager = CookieManager.getInstance();
    }

    /**
     * The method is synchronized and also double-checks under the class lock, so at most one
     * wrapper is created.
     */
    public static synchronized CommonCookieManager getInstance() {
        if (sCommonCookieManager == null) {
            synchronized (CommonCookieManager.class) {
                if (sCommonCookieManager == null) {
                    sCommonCookieManager = new CommonCookieManager();
                }
            }
        }
        return sCommonCookieManager;
    }

    /**
     * Single monitor shared by all locking methods; because it belongs to the instance, it
     * serialises only calls made through this wrapper.
     */
    private final Object __lock__ = new Object();

    public boolean acceptCookie() {
        synchronized (__lock__) {
            try {
                return mTbsCookieManager.acceptCookie();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Also catches Error, unlike most methods here, and answers false for either failure.
     */
    public boolean acceptThirdPartyCookies(WebView tbsWebView) {
        synchronized (__lock__) {
            try {
                return mTbsCookieManager.acceptThirdPartyCookies(tbsWebView);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } catch (Error e){
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Persists cookies held in memory; the start and end are logged, so a hang or failure in
     * between shows in the log.
     */
    public void flush() {
        synchronized (__lock__) {
            try {
                Utils.i(LOG_TAG, "--- flush start !");
                mTbsCookieManager.flush();
                Utils.i(LOG_TAG, "--- flush end !");
            } catch (Exception e) {
                Utils.e(LOG_TAG, "flush", e);
            }
        }
    }

    /**
     * Reads without taking __lock__ and returns null on any exception, so callers must treat null
     * as a possible result.
     */
    public String getCookie(String url) {
        try {
            return mTbsCookieManager.getCookie(url);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean hasCookies() {
        synchronized (__lock__) {
            try {
                return mTbsCookieManager.hasCookies();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Removes all cookies with no completion signal; removeAllCookies below reports completion
     * through its ValueCallback.
     */
    public void removeAllCookie() {
        synchronized (__lock__) {
            try {
                Utils.w(LOG_TAG, "removeAllCookie");
                mTbsCookieManager.removeAllCookie();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void removeAllCookies(ValueCallback<Boolean> valueCallback) {
        synchronized (__lock__) {
            try {
                Utils.w(LOG_TAG, "removeAllCookies with callback ");
                mTbsCookieManager.removeAllCookies(valueCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs around the call and reports failures through Utils.e rather than a printed stack trace.
     */
    public void removeExpiredCookie() {
        synchronized (__lock__) {
            try {
                Utils.i(LOG_TAG, "--- removeExpiredCookie start !");
                mTbsCookieManager.removeExpiredCookie();
                Utils.i(LOG_TAG, "--- removeExpiredCookie end !");
            } catch (Exception e) {
                Utils.e(LOG_TAG, "removeExpiredCookie", e);
            }
        }
    }

    public void removeSessionCookie() {
        synchronized (__lock__) {
            try {
                Utils.w(LOG_TAG, "removeSessionCookie");
                mTbsCookieManager.removeSessionCookie();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void removeSessionCookies(ValueCallback<Boolean> valueCallback) {
        synchronized (__lock__) {
            try {
                Utils.w(LOG_TAG, "removeSessionCookies with callback");
                mTbsCookieManager.removeSessionCookies(valueCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setAcceptCookie(boolean accept) {
        synchronized (__lock__) {
            try {
                Utils.i(LOG_TAG, "--- setAcceptCookie(" + accept + ")");
                mTbsCookieManager.setAcceptCookie(accept);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setAcceptThirdPartyCookies(WebView tbsWebView, boolean accept) {
        synchronized (__lock__) {
            try {
                Utils.i(LOG_TAG, "--- setAcceptThirdPartyCookies(" + accept + ")");
                mTbsCookieManager.setAcceptThirdPartyCookies(tbsWebView, accept);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the URL is logged, never the cookie value.
     */
    public void setCookie(String url, String value) {
        synchronized (__lock__) {
            try {
                Utils.d(LOG_TAG, "setCookie:" + url);
                mTbsCookieManager.setCookie(url, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as the two-argument form but not logged; valueCallback receives the platform's result.
     */
    public void setCookie(String url, String value, ValueCallback<Boolean> valueCallback) {
        synchronized (__lock__) {
            try {
                mTbsCookieManager.setCookie(url, value, valueCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
