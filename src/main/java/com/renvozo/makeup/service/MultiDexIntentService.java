package com.renvozo.makeup.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.renvozo.makeup.app.MakeupApplication;

/**
 * Runs MultiDex.install in its own small process while the main process waits, then stores the
 * dex digest that MakeupApplication polls for.
 */
public class MultiDexIntentService extends IntentService {

    public MultiDexIntentService() {
        super("MultiDexIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        long start = System.currentTimeMillis();
        MultiDex.install(getApplication());
        Log.i("MultiDex", "install in service took " + (System.currentTimeMillis() - start) + " ms");
        if (getApplication() instanceof MakeupApplication) {
            ((MakeupApplication) getApplication()).saveDexSha1(this);
        }
    }
}
