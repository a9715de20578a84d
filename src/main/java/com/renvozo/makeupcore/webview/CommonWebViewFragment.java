package com.renvozo.makeupcore.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.renvozo.webview.core.CommonWebChromeClient;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.listener.MTCommandScriptListener;

/**
 * Shows the web page a {@link CommonWebViewExtra} names, and passes its title and share requests
 * to a {@link CommonWebViewListener}.
 */
public class CommonWebViewFragment extends Fragment {

    public static final String FRAGMENT_TAG = "CommonWebViewFragment";

    private CommonWebViewExtra mExtra;
    private CommonWebView mWebView;
    private CommonWebViewListener mListener;

    public static CommonWebViewFragment newInstance(CommonWebViewExtra extra) {
        CommonWebViewFragment fragment = new CommonWebViewFragment();
        Bundle args = new Bundle();
        args.putParcelable(CommonWebViewExtra.class.getSimpleName(), extra);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(CommonWebViewListener listener) {
        mListener = listener;
    }

    public void setWebViewListener(CommonWebViewListener listener) {
        setListener(listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mExtra = getArguments().getParcelable(CommonWebViewExtra.class.getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new CommonWebView(inflater.getContext());
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.setWebChromeClient(new CommonWebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (mListener != null && (mExtra == null || TextUtils.isEmpty(mExtra.mTitle))) {
                    mListener.onReceivedTitle(view, title);
                }
            }
        });
        mWebView.setMTCommandScriptListener(new MTCommandScriptListener() {
            @Override
            public void onWebViewShare(Context context, String title, String content, String imageUrl,
                                       String linkUrl, ShareCallback callback) {
                if (mListener != null) {
                    mListener.setTopBarVisible(true);
                    mListener.onShare(title, content, imageUrl, linkUrl, callback);
                }
            }

            @Override
            public boolean onOpenCamera(Context context, String data) {
                return false;
            }

            @Override
            public boolean onOpenAlbum(Context context, String data) {
                return false;
            }
        });
        if ((savedInstanceState == null || mWebView.restoreState(savedInstanceState) == null)
                && mExtra != null && !TextUtils.isEmpty(mExtra.mUrl)) {
            mWebView.loadUrl(mExtra.mUrl);
        }
        return mWebView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mWebView != null) {
            mWebView.saveState(outState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }

    public void reload() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    /** Goes back in the page history; false when there is no page to go back to. */
    public boolean handleBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mWebView != null) {
            mWebView.onActivityResult(requestCode, resultCode, data);
        }
    }
}
