/*
 * Drives the WRITE_EXTERNAL_STORAGE runtime permission flow for a fragment.
 * requestStoragePermission either reports an existing grant through the callback, asks the system,
 * or opens a dialog that leads to the app's settings page. The host must forward its permission
 * result to onRequestPermissionsResult, which reports a grant or shows the same dialog on denial.
 * The requested flag and the lazily built dialog carry over between calls, so one helper should
 * live as long as its fragment.
 */
package com.renvozo.makeupcore.util;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeupcore.R;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.modular.router.AppModuleRouter;

/**
 * Android M (6.0) 存储权限获取 Helper 类
 */
public class StoragePermissionHelper {
    /**
     * Taken from the fragment at construction, so the fragment must already be attached; it hosts
     * the dialog, the rationale check and the settings intent.
     */
    private Activity activity;
    private Fragment fragment;
    private PermissionCallback callback;
    private CommonAlertDialog settingsDialog;
    /**
     * Set once a request has been sent. shouldShowRequestPermissionRationale also returns false
     * before any request, so without this flag the first call would be read as "don't ask again".
     */
    private boolean requested;

    public StoragePermissionHelper(Fragment aContext, PermissionCallback aListener) {
        this.fragment = aContext;
        this.activity = aContext.getActivity();
        this.callback = aListener;
    }


    /**
     * 检查并申请存储权限，已有权限时直接回调
     */
    public void requestStoragePermission() {
        boolean hasPermission = ContextCompat.checkSelfPermission(BaseApplication.getApplication(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (hasPermission) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }

        // SDK >= 23 (6.0), 动态权限处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Example: on the first call requested is false, so the request is sent; after a
            // denial with "don't ask again" ticked, rationale is false and requested is true, so
            // only the dialog is shown.
            if (requested && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // 权限申请被拒绝且被用户选中了『不再提示』: 需要引导用户自己打开权限
                showSettingsDialog();
                return;
            }

            // 权限申请被拒绝，但未选中『不再提示』
            // 申请权限(onRequestPermissionsResult 将会被调用)
            requested = true;
            if (fragment != null) {
                // Requesting through the fragment delivers the result to the fragment's
                // onRequestPermissionsResult, which must pass it on here; 100 is the code that
                // method checks.
                fragment.requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        100);
            } else {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        100);
            }
        }
        // SDK < 23 (6.0)
        else {
            showSettingsDialog();
        }
    }


    /**
     * 权限申请结果回调
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 100) {
            return;
        }

        // An empty grantResults array counts as a denial and shows the settings dialog.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (callback != null) {
                callback.onGranted();
            }
        } else {
            showSettingsDialog();
        }
    }


    /**
     * 权限未打开，提示设置权限
     */
    public void showSettingsDialog() {
        // Built once and reused on later calls. The positive button opens this app's details page
        // in system settings, the negative button has no listener, and cancelling the dialog
        // finishes the host activity.
        if (settingsDialog == null) {
            settingsDialog = new CommonAlertDialog.Builder(activity)
                    .setTitle(R.string.permission_alert_title)
                    .setMessage(R.string.permission_alert_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.set_now, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Uri uri = Uri.parse("package:" + AppModuleRouter.getApplicationId());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                            activity.startActivity(intent);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .build();

            settingsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // 点击取消，结束当前 activity
                    activity.finish();
                }
            });

        }

        settingsDialog.show();
    }


    /**
     * 关闭设置权限的对话框
     */
    public void dismissSettingsDialog() {
        if (settingsDialog != null) {
            settingsDialog.dismiss();
        }
    }



    // 权限回调
    public interface PermissionCallback {
        void onGranted();
    }
}
