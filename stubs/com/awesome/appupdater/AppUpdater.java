/*
 * Stand-in for the AppUpdater library (com.awesome.appupdater). No store is reachable from this
 * host, so the only version known is the one installed: the check compares that against the
 * installed version (no update) and reports it.
 */
package com.awesome.appupdater;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.awesome.appupdater.objects.Update;

/** Checks for a newer version of the app of the context; the context receives the result when it is an UpdateListener. */
public class AppUpdater {

    public interface UpdateListener {
        void onSuccess(Update update, boolean isUpdateAvailable);

        void onFailed();
    }

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private UpdateListener mListener;

    public AppUpdater(Context context) {
        mContext = context;
        if (context instanceof UpdateListener) {
            mListener = (UpdateListener) context;
        }
    }

    public AppUpdater setUpdateListener(UpdateListener listener) {
        mListener = listener;
        return this;
    }

    /** Runs a check; the listener hears of it on the main thread. */
    public void start() {
        final UpdateListener listener = mListener;
        if (listener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                PackageInfo installed;
                try {
                    installed = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    listener.onFailed();
                    return;
                }
                Update latest = new Update(installed.versionName, installed.versionCode);
                listener.onSuccess(latest, latest.getLatestVersionCode() > installed.versionCode);
            }
        });
    }

    /** Drops a result not yet delivered. */
    public void stop() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
