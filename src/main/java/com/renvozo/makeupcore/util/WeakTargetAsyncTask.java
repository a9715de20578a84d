/*
 * An AsyncTask that holds its target, typically an Activity or Fragment, only through a
 * WeakReference and hands it to target-aware hooks on the main thread. A result reaches
 * onTargetPostExecute only while the target still exists, an Activity target is not finishing and
 * a Fragment target is not detached; otherwise the result is dropped.
 */
package com.renvozo.makeupcore.util;

import android.app.Activity;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

public abstract class WeakTargetAsyncTask<T, Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    /**
     * Stays null when a null target was passed; the cancel and post hooks then skip, and the pre
     * hook gets null.
     */
    private WeakReference<T> targetRef;

    public WeakTargetAsyncTask(T target) {
        if (target != null) {
            targetRef = new WeakReference<>(target);
        }
    }

    protected void onTargetPreExecute(T target) {

    }

    protected abstract void onTargetPostExecute(T target, Result result);

    protected void onTargetCancelled(T target) {

    }


    @Override
    protected void onCancelled() {
        if (targetRef == null) {
            return;
        }
        T target = targetRef.get();
        if (target == null) {
            return;
        }
        onTargetCancelled(target);
    }

    @Override
    protected void onPostExecute(Result result) {
        if (targetRef == null) {
            return;
        }
        T target = targetRef.get();
        if (target == null) {
            return;
        }

        if (target instanceof Activity) {
            Activity activity = (Activity) target;

            if (activity.isFinishing()) {
                return;
            }
        }

        if (target instanceof Fragment) {
            Fragment fragment = (Fragment) target;

            if (fragment.isDetached()) {
                return;
            }
        }

        onTargetPostExecute(target, result);
    }

    @Override
    protected void onPreExecute() {
        // Unlike the other hooks, this one runs even without a live target and passes null.
        T target = targetRef == null ? null : targetRef.get();
        onTargetPreExecute(target);
    }


}
