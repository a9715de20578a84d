/*
 * Screen that shows the installed version name and checks for updates through an AppUpdater
 * created in onCreate and stopped in onDestroy. onCreate inflates the layout, makes the top bar's
 * left button finish the screen, then reads the version and creates appUpdater. A check runs only
 * when onCheckUpdate is called. Its result arrives in onSuccess, which toasts the latest version
 * when one is available.
 */
package com.renvozo.makeup.update;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.awesome.appupdater.AppUpdater;
import com.awesome.appupdater.objects.Update;
import com.renvozo.makeup.R;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.newface.makeup.PrivacyPolicyActivity;

public class CheckUpdateActivity extends MTBaseActivity implements AppUpdater.UpdateListener {

    private AppUpdater appUpdater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_update_activity);
        initView();
        initData();
    }

    private void initView() {
        MDTopBarView topBarView = (MDTopBarView) findViewById(R.id.top_bar);
        topBarView.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * If the package lookup throws, the version text stays unset, but appUpdater is still created,
     * so onCheckUpdate and onDestroy can use it.
     */
    private void initData() {
        try {
            PackageInfo packageInfo = getPackageManager()
                    .getPackageInfo(getPackageName(), 0);

            TextView tvVersion = (TextView)findViewById(R.id.tv_version);
            tvVersion.setText(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        appUpdater = new AppUpdater(this);
    }

    @Override
    public void onSuccess(Update update, boolean isUpdateAvailable) {
        if (isUpdateAvailable) {
            Toast.makeText(this,
                    "Found New Version: " + update.getLatestVersion(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stop is called on the updater built in initData, so onCreate must have completed before
        // the screen is destroyed.
        appUpdater.stop();
    }

    /**
     * Takes a View so it can serve as a click handler; each call starts a new update check on the
     * same appUpdater.
     */
    public void onCheckUpdate(View view) {
        appUpdater.start();
    }

    public void onPrivacyAndPolicy(View view) {
        startActivity(new Intent(this, PrivacyPolicyActivity.class));
    }
}
