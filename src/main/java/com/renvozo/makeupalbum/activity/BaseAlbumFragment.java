/*
 * Base for album fragments: it manages a loading dialog and a click debounce, and it reloads data
 * each time the fragment returns from a pause.
 */
package com.renvozo.makeupalbum.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.renvozo.makeupcore.dialog.LoadingDialog;

public abstract class BaseAlbumFragment extends Fragment {

    private long lastClickTime;
    private boolean isPaused = false;
    private LoadingDialog loadingDialog;

    protected abstract void refreshData();

    public boolean isRapidClick() {
        return checkInterval(300L);
    }

    /**
     * Every call stamps the time, so a burst of taps 200 ms apart keeps returning true at 300 ms;
     * the first call sees lastClickTime 0 and returns false.
     */
    public boolean checkInterval(long interval) {
        long timeSpan = System.currentTimeMillis() - lastClickTime;
        boolean isInInterval = timeSpan < interval;
        lastClickTime = System.currentTimeMillis();
        return isInInterval;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog.Builder(getActivity()).setCanceledOnTouchOutside(false).setCancelable(true).build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        dismissLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is skipped; refreshData runs only on resumes that follow a pause.
        if (isPaused) {
            isPaused = false;
            refreshData();
        }
    }

    protected void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
