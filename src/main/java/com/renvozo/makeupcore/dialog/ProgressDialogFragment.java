/*
 * Wraps a LoadingDialog in a DialogFragment so the loading indicator follows the fragment
 * lifecycle. Every dismissal goes through dismissAllowingStateLoss, which first removes any
 * fragment tagged CommonProgressDialogFragment from the manager and then dismisses. onDestroyView
 * repeats the removal, so a view torn down by the system leaves no stale fragment behind.
 */
package com.renvozo.makeupcore.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.device.DeviceUtils;

/**
 * describe: 公共进度条FragmentDialog
 * 用法：
 * @see ProgressDialogFragment#dismiss() 手动关闭
 * @see ProgressDialogFragment#onDestroyView() 自动关闭
 */
public class ProgressDialogFragment extends DialogFragment {

    /**
     * Applied to the dialog in onCreateDialog; no shown code changes it from false.
     */
    private boolean canceledOnTouchOutside = false;

    public static ProgressDialogFragment newInstance(){
        return new ProgressDialogFragment();
    }

    /**
     * Only finds a fragment that was added under the tag CommonProgressDialogFragment. The removal
     * commits allowing state loss, so it still runs after state is saved, and any errors are
     * logged.
     */
    private void removeFragment() {
        try {
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager == null) {
                return;
            }
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (ft == null) {
                return;
            }
            Fragment fragment = fragmentManager.findFragmentByTag("CommonProgressDialogFragment");
            if (fragment != null) {
                ft.remove(fragment).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Debug.printThrowable(e);
        }
    }

    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        removeFragment();
        if (isDetached()){
            return;
        }
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            Debug.printThrowable(e);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LoadingDialog dialog = new LoadingDialog.Builder(getActivity()).build();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.dimAmount = 0.0f;
        // Replaces the y offset that build() set with a third of the screen height, e.g. 640px on
        // a 1920px screen; the other window settings repeat what the Builder already applied.
        params.y = DeviceUtils.getScreenHeight() / 3;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setGravity(Gravity.TOP);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeFragment();
    }
}
