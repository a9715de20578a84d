/*
 * Entry activity that routes each launch. If it is not the task root, it finishes at once. If it
 * was opened from a push intent, it closes itself two seconds after resuming. Otherwise it starts
 * MakeupStartupActivity with a fade each time it resumes. It also finishes whenever a FinishEvent
 * arrives on the main thread.
 */
package com.renvozo.makeup.startup.activity;

import android.os.Bundle;
import android.os.Handler;

import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.pushkit.sdk.MeituPush;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LauncherSplashActivity extends MTBaseActivity {
    private MainThreadSubscriber subscriber = new MainThreadSubscriber();
    private boolean fromPush = false;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The push intent is handled before the task-root check, so it is processed even when the
        // activity then finishes.
        if (MeituPush.handleIntent(getApplicationContext(), getIntent())) {
            fromPush = true;
        }
        // The subscriber is registered only when the activity continues past this check.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        EventBus.getDefault().register(subscriber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(subscriber);
        // Removing the callbacks cancels the pending delayed finish if the activity is destroyed
        // first.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (fromPush) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 2000);
        } else {
            MakeupStartupActivity.launch(this);
            ActivityTransitions.fadeIn(this);
        }
    }

    /**
     * The subscriber is a separate object, so only this inner class, not the activity, is
     * registered with EventBus.
     */
    public class MainThreadSubscriber {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(FinishEvent event) {
            finish();
        }
    }
}
