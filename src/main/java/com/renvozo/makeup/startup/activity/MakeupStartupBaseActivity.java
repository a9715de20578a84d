package com.renvozo.makeup.startup.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;

import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.home.MakeupMainActivity;
import com.renvozo.makeup.preference.MakeupDataPrefs;
import com.renvozo.makeup.push.innerpush.PushManager;
import com.renvozo.makeup.startup.business.SchemeDispatcher;
import com.renvozo.makeup.startup.business.task.PushData;
import com.renvozo.makeup.startup.business.task.StartupTasks;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.util.ThreadUtils;

import org.json.JSONObject;

/**
 * Startup page. Opened with a link or a shared picture, it hands them to SchemeDispatcher.
 * Otherwise it counts the launch, runs the startup tasks in the background, asks for the in-app
 * push, then opens the home page and closes itself.
 */
public abstract class MakeupStartupBaseActivity extends MTBaseActivity {
    /**
     * How long the startup page stays before home opens.
     */
    protected static final long STARTUP_DELAY_MILLIS = 800;
    /**
     * Request code SchemeDispatcher uses when the calling app wants the edited picture back.
     */
    protected static final int REQUEST_CODE_EDIT_FOR_RESULT = 8;

    private final Handler mHandler = new Handler();
    private boolean mHomeStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getSchemeUri(getIntent());
        if (uri != null) {
            SchemeDispatcher.dispatch(this, uri);
            return;
        }
        MakeupDataPrefs.setStartCount(MakeupDataPrefs.getStartCount() + 1);
        runStartupTasks();
        PushManager.startPush(MakeupApplication.getInstance(), new StartupPushListener());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startHome();
            }
        }, STARTUP_DELAY_MILLIS);
    }

    /**
     * The link or picture the page was opened with: the intent data, or the stream of a SEND.
     */
    protected Uri getSchemeUri(Intent intent) {
        if (intent == null) {
            return null;
        }
        if (intent.getData() != null) {
            return intent.getData();
        }
        Parcelable stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        return stream instanceof Uri ? (Uri) stream : null;
    }

    protected void runStartupTasks() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                PushData.init();
                StartupTasks startupTasks = new StartupTasks();
                startupTasks.prepare();
                startupTasks.start();
            }
        });
    }

    /**
     * Opens home once; the startup page finishes with it.
     */
    protected void startHome() {
        if (mHomeStarted || isFinishing()) {
            return;
        }
        mHomeStarted = true;
        MakeupMainActivity.start(this);
    }

    /**
     * The editor's answer to a picture another app sent for editing goes back to that app.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_EDIT_FOR_RESULT) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The startup page only starts the flow: PushManager keeps the push and the update it finds
     * (getCurrentPushData, getCurrentUpdateData) for home, which offers them and listens itself for
     * what arrives later.
     */
    private static class StartupPushListener implements PushManager.PushListener {
        @Override
        public void onRawResponse(String content) {
        }

        @Override
        public void onPushPrepared() {
        }

        @Override
        public void onPushData(com.renvozo.makeup.push.innerpush.PushData data) {
        }

        @Override
        public void onPopupData(com.renvozo.makeup.push.innerpush.PushData data) {
        }

        @Override
        public void onPushEmpty() {
        }

        @Override
        public void onPushSkipped() {
        }

        @Override
        public void onUpdateData(com.renvozo.makeup.push.innerpush.PushData data) {
        }

        @Override
        public void onShareData(JSONObject data) {
        }
    }
}
