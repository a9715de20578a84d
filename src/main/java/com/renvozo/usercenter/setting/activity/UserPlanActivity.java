/*
 * Shows a web page in a CommonWebViewFragment under a top bar, with a checkbox that records
 * whether the user accepts the user plan. start() packs the URL into a CommonWebViewExtra for the
 * intent; onCreate then adds or reattaches the fragment and sets up the bar and the checkbox. Back
 * presses, the bar's left button and activity results go to the fragment first, and the bar title
 * follows the page's received title.
 */
package com.renvozo.usercenter.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.modular.settings.ModularSettings;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;
import com.renvozo.makeupcore.webview.CommonWebViewFragment;
import com.renvozo.makeupcore.webview.CommonWebViewListener;
import com.renvozo.makeupcore.widget.toast.ToastHelper;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.usercenter.R;

public class UserPlanActivity extends MTBaseActivity {

    @SuppressWarnings("unused")
    private static final String TAG = "Debug_" + UserPlanActivity.class.getSimpleName();

    private CommonWebViewFragment webFragment;
    private CommonWebViewExtra webViewExtra;
    private MDTopBarView topBarView;

    /**
     * Replaces the bar title with each title the web page reports, overriding the title taken from
     * the extra.
     */
    private CommonWebViewListener webViewListener = new CommonWebViewListener() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            topBarView.setTitle(title);
        }
    };

    private static Intent buildIntent(Context context, CommonWebViewExtra extra) {
        Intent intent = new Intent(context, UserPlanActivity.class);
        Bundle param = new Bundle();
        // The extra is stored under the class simple name, and initWebFragment reads it back with
        // the same key.
        param.putParcelable(CommonWebViewExtra.class.getSimpleName(), extra);
        intent.putExtras(param);
        return intent;
    }

    private void initTopBar() {
        topBarView = (MDTopBarView) findViewById(R.id.common_webview_topbar);
        useImmersiveMode(topBarView);
        topBarView.initStyle();
        // webViewExtra is set only on a fresh start, so after recreation this block is skipped and
        // the title comes from the listener alone.
        if (webViewExtra != null) {
            if (!TextUtils.isEmpty(webViewExtra.mTitle)) {
                topBarView.setTitle(webViewExtra.mTitle);
            }
        }

        topBarView.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment gets the back action first; the activity finishes only when the
                // fragment reports it did not handle it.
                if (!webFragment.handleBackPressed()) {
                    finish();
                }
            }
        });
        topBarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload is attempted only with a network; otherwise an error toast is shown and
                // the page is left as is.
                if (!NetworkUtils.isNetworkAvailable(BaseApplication.getApplication())) {
                    String errorText = BaseApplication.getApplication().getResources().getString(R.string.error_network);
                    ToastHelper.showToast(errorText);
                } else {
                    webFragment.reload();
                }
            }
        });
    }

    public static void start(Context context, String url) {
        CommonWebViewExtra extra = new CommonWebViewExtra();
        extra.mUrl = url;
        context.startActivity(buildIntent(context, extra));
    }

    private void initWebFragment(Bundle savedInstanceState) {
        FragmentManager fm = getSupportFragmentManager();
        // On a fresh start the fragment is created from the intent extra. After recreation the
        // fragment is found by tag instead, so a second copy is not added.
        if (savedInstanceState == null) {
            webViewExtra = getIntent().getParcelableExtra(CommonWebViewExtra.class.getSimpleName());
            webFragment = CommonWebViewFragment.newInstance(webViewExtra);
            webFragment.setListener(webViewListener);
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.meitu_content_fl, webFragment, CommonWebViewFragment.FRAGMENT_TAG);
            ft.commitAllowingStateLoss();
        } else {
            // The listener is set again because webViewListener belongs to the new activity
            // instance.
            webFragment = (CommonWebViewFragment) fm.findFragmentByTag(CommonWebViewFragment.FRAGMENT_TAG);
            if (webFragment != null) {
                webFragment.setListener(webViewListener);
            }
        }
    }

    private void initCheckBox(){
        final CheckBox checkBox = (CheckBox) findViewById(R.id.cb_userplan);
        final boolean checked = ModularSettings.isUserPlanChecked();
        checkBox.setChecked(checked);
        // isChecked is ignored; the handler reads the stored value and writes its inverse. Worked
        // case: stored false, user taps, box becomes true, setChecked(true) causes no further
        // change event, true is stored and marked updated.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                final boolean checked = ModularSettings.isUserPlanChecked();
                checkBox.setChecked(!checked);
                ModularSettings.setUserPlanAccepted(!checked);
                ModularSettings.setUserPlanUpdated(true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webFragment != null) {
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // webFragment is dereferenced without a null check, so it must have been set in
        // initWebFragment.
        if (webFragment.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_user_plan_activity);
        // initWebFragment runs first because initTopBar reads the webViewExtra it assigns.
        initWebFragment(savedInstanceState);
        initTopBar();
        initCheckBox();
    }

}
