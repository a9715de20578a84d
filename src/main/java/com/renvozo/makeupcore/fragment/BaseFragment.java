/*
 * Tracks whether the fragment is resumed, runs a view group setup the first time each view starts,
 * and owns a loading dialog that subclasses show and dismiss. The dialog is built against the host
 * activity on its first show and reused after that. onDestroy dismisses it if it is open. The
 * static click throttle keeps one timestamp for every caller in the process, whatever fragment it
 * comes from.
 */
package com.renvozo.makeupcore.fragment;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.ui.ViewUtils;
import com.renvozo.makeupcore.dialog.LoadingDialog;

public class BaseFragment extends Fragment {

    /**
     * Time of the last call that isRapidClick accepted. It is static, so every caller shares it.
     * It stays 0 until the first accepted call, so that call always returns false.
     */
    private static long lastClickTime;

    /**
     * Starts true and is false only between onResume and the next onPause.
     */
    protected boolean paused = true;
    /**
     * Whether the one-time view setup in onStart has already run.
     */
    protected boolean insetsApplied = false;
    /**
     * Created by the first showLoading that finds a live activity, then reused by later calls.
     */
    protected LoadingDialog loadingDialog;

    /**
     * Returns true if called again within delayMillis of the last accepted call.
     */
    public static synchronized boolean isRapidClick(int delayMillis) {
        boolean result;
        // A rejected call leaves lastClickTime unchanged, so the window is measured from the last
        // accepted call. With delayMillis 500 and an accepted call at t=1000, a call at 1300 gives
        // 300 < 500 and returns true. A call at 1600 gives 600 and returns false, and 1600 becomes
        // the new start.
        if ((System.currentTimeMillis() - lastClickTime) < delayMillis) {
            result = true;
        } else {
            lastClickTime = System.currentTimeMillis();
            result = false;
        }
        return result;
    }

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed and its reference dropped only when it is open as the fragment
        // is destroyed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        insetsApplied = false;
    }

    @Override
    @CallSuper
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    @CallSuper
    public void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag is reset in onDestroyView, so the view setup runs once per view even if
        // onStart runs again.
        if (!insetsApplied) {
            insetsApplied = true;
            ViewUtils.setupViewGroup((ViewGroup) getView(), false);
        }
    }

    @Override
    @CallSuper
    public void onStop() {
        super.onStop();
    }

    public void showDefaultLoading() {
        showLoading(false, true);
    }

    public void showLoading(boolean cancelableOnTouchOutside, boolean cancelAble) {
        // With no attached activity the call is ignored, because the dialog is built from the
        // activity.
        if (getActivity() == null) {
            return;
        }
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog.Builder(getActivity()).build();
        }

        try {
            // A dialog that is already open is left as it is, so the cancel flags passed in this
            // call are not applied to it.
            if (loadingDialog.isShowing()) {
                return;
            }
            loadingDialog.setCancelable(cancelAble);
            loadingDialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
            loadingDialog.show();
        } catch (Exception e) {
            // Any failure in setting up or showing the dialog is logged, not thrown to the caller.
            Debug.logException(e);
        }
    }


    public void dismissLoading() {
        // Does nothing when the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
