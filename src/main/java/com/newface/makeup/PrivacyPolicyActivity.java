package com.newface.makeup;

import android.os.Bundle;

import com.renvozo.makeup.common.webview.MakeupCommonWebViewActivity;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;

/**
 * The privacy policy page, shown in the app's web view.
 */
public class PrivacyPolicyActivity extends MakeupCommonWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonWebViewExtra extra = new CommonWebViewExtra();
        extra.mUrl = getString(R.string.user_privacy_url);
        extra.mTitle = getString(R.string.privacy_policy_title);
        getIntent().putExtra(CommonWebViewExtra.class.getSimpleName(), extra);
        super.onCreate(savedInstanceState);
    }
}
