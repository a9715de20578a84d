/*
 * Shows the Bluetooth link state with a skin-measuring instrument, reacts to the instrument's
 * connection and measurement-upload events, and offers firmware (OTA) updates. onCreate registers
 * two listeners with the ConnectorHelper singleton and sets the first state. onResume either
 * reports Bluetooth as off or retries the connection. onDestroy unregisters the listeners and
 * releases the helper. Every change to the status row goes through updateStatus, which keeps the
 * numeric status field, the icons and the blink animation in step. After a connection, a delayed
 * battery read decides whether an OTA check runs, while uploads open either the detecting page or
 * a reused dialog.
 */
package com.renvozo.makeupskininstrument;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.res.ResourceUtils;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.modular.router.AppModuleRouter;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;
import com.renvozo.makeupcore.widget.toast.ToastHelper;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.makeupskininstrument.util.DelayedExecutor;
import com.renvozo.makeupskininstrument.util.DetectChecker;
import com.renvozo.makeupskininstrument.util.InstrumentAnalytics;
import com.renvozo.makeupskininstrument.util.InstrumentCache;
import com.renvozo.makeupskininstrument.util.Prefs;
import com.renvozo.makeupskininstrument.bean.InstrumentUploadParam;
import com.renvozo.makeupskininstrument.connector.ConnectorHelper;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.BleManager;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.callback.BleReadCallback;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.data.BleDevice;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.exception.BleException;
import com.renvozo.makeupskininstrument.ota.OtaCallback;
import com.renvozo.makeupskininstrument.ota.OtaFlowDialog;
import com.renvozo.makeupskininstrument.ota.OtaUpdater;
import com.renvozo.makeupskininstrument.ota.OtaVO;
import com.renvozo.makeupskininstrument.widget.InstrumentDetectingDialog;

import java.lang.ref.WeakReference;

public class InstrumentManagerActivity extends MTBaseActivity {

    private TextView statusText;
    private ImageView statusIcon;
    private TextView tipsText;

    // 1 已连接，2 蓝牙未开启，3 正在连接，4 连接失败
    private int status;
    /**
     * Index of the next tip to show; showNextTip wraps it back to 0 after the last entry.
     */
    private int tipIndex = 0;
    /**
     * Set in onPause and cleared at the end of onResume; uploadListener drops results while it is
     * true.
     */
    private boolean paused;

    // 正在连接时状态图标的闪烁动画
    private ObjectAnimator alphaAnimator;
    /**
     * Created lazily on the first upload that does not open the detecting page, then reused with
     * each new upload parameter.
     */
    private InstrumentDetectingDialog uploadDialog;
    private OtaFlowDialog otaDialog;
    private ImageView lockIcon;

    /**
     * Drives the repeating tip rotation; see showNextTip.
     */
    private TipsHandler handler;

    /**
     * Shown one at a time in tipsText, cycling in array order.
     */
    private static final String[] tips = new String[]{
            "Tips：若超过5分钟未使用，beautymore将自动断电进入节能模式，按压检测头即可再次唤醒",
            "Tips：使用时长按仪器，待出检测结果时候再松开",
            "Tips：检测时确认皮肤处于干燥无水的状态"};

    private void initViews() {
        MDTopBarView mDTopBarView = findViewById(R.id.instrument_top_bar);
        initTopBar(mDTopBarView, true, false);

        mDTopBarView.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every click handler on this screen ignores taps that come within 500 ms of the
                // previous one.
                if (MTBaseActivity.isFastClick(500)) {
                    return;
                }

                finish();
            }
        });

        Drawable rightDrawable = ResourceUtils.getDrawable(R.drawable.beautyskin_buy_ic);
        mDTopBarView.setRightCompoundDrawables(rightDrawable, null, null, null);
        mDTopBarView.setOnRightTVClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MTBaseActivity.isFastClick(500)) {
                    return;
                }

                CommonWebViewExtra mCommonWebViewExtra = new CommonWebViewExtra();
                mCommonWebViewExtra.mUrl = "http://shop.example/lYaQVKw";
                AppModuleRouter.startCommonWebViewActivity(InstrumentManagerActivity.this, mCommonWebViewExtra);

                InstrumentAnalytics.trackBuyClick();
            }
        });

        // Opens the connect flow so the user can pair a different instrument.
        findViewById(R.id.instrument_change_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MTBaseActivity.isFastClick(500)) {
                    return;
                }

                InstrumentConnectFlowActivity.start(InstrumentManagerActivity.this);
                InstrumentAnalytics.trackChangeClick();
            }
        });

        findViewById(R.id.instrument_question_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MTBaseActivity.isFastClick(500)) {
                    return;
                }

                CommonWebViewExtra mCommonWebViewExtra = new CommonWebViewExtra();
                mCommonWebViewExtra.mUrl = "https://help.example/makeup/face5/qa.html";
                AppModuleRouter.startCommonWebViewActivity(InstrumentManagerActivity.this, mCommonWebViewExtra);
                InstrumentAnalytics.trackQuestionClick();
            }
        });

        findViewById(R.id.instrument_help_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MTBaseActivity.isFastClick(500)) {
                    return;
                }
                // The upload dialog is closed first so it is not left open behind the detecting
                // page.
                dismissUploadDialog();
                InstrumentDetectingActivity.start(InstrumentManagerActivity.this, null);
            }
        });
        findViewById(R.id.instrument_status_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MTBaseActivity.isFastClick(500)) {
                    return;
                }
                // Only the failed and Bluetooth-off states react to a tap; tapping while connected
                // or connecting does nothing.
                if (status == 4) {
                    retryConnect();
                } else if (status == 2) {
                    // 蓝牙未开启
                    if (hasPermission(InstrumentManagerActivity.this, Manifest.permission.BLUETOOTH_ADMIN)) {
                        enableBluetooth();
                    } else {
                        // Request code 100 comes back through onRequestPermissionsResult, which
                        // enables Bluetooth when the permission is granted.
                        ActivityCompat.requestPermissions(InstrumentManagerActivity.this, new String[]{Manifest.permission.BLUETOOTH_ADMIN}, 100);
                    }
                }
            }
        });

        lockIcon = findViewById(R.id.instrument_status_lock_iv);
        statusIcon = findViewById(R.id.instrument_status_iv);
        statusText = findViewById(R.id.instrument_status_tv);
        tipsText = findViewById(R.id.instrument_tips_tv);
    }

    private ConnectorHelper.ConnectionListener connectionListener = new ConnectorHelper.ConnectionListener() {

        @Override
        public void onConnected() {
            InstrumentAnalytics.trackConnected();
            updateStatus(1);
            // The battery and OTA check is not scheduled while an update dialog is already open,
            // so a reconnect during an update does not start a second check.
            if (otaDialog != null && otaDialog.isShowing()) {
                return;
            }
            // 延迟后检查仪器电量，电量充足时再检查OTA
            DelayedExecutor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The device is looked up when this runs, 4000 ms later, so it is whatever
                    // ConnectorHelper reports as connected at that time. A screen closed since
                    // then checks nothing, as it could not show the update dialog.
                    if (!isDestroyed()) {
                        checkPower(ConnectorHelper.getInstance().getConnectedDevice());
                    }
                }
            }, 4000);
        }

        @Override
        public void onConnecting() {
            updateStatus(3);
        }

        @Override
        public void onDisconnected() {
            // A disconnect shows the retry state if Bluetooth is still on, or the
            // turn-on-Bluetooth state if the adapter was switched off.
            updateStatus(ConnectorHelper.getInstance().isBleEnabled() ? 4 : 2);
            // A shown upload result belongs to the lost connection, so it is closed.
            if (uploadDialog != null && uploadDialog.isShowing()) {
                uploadDialog.dismiss();
            }
        }
    };

    /**
     * Single place that maps a status code to the status row. Repeating the current code does
     * nothing, so repeated connecting events do not restart the blink. The field starts at 0, so
     * the first call from onCreate (2 or 3) always applies.
     */
    private void updateStatus(int targetStatus) {
        if (targetStatus == status) {
            return;
        }
        status = targetStatus;

        // Stops any blink first; a cancelled animator leaves the icon at whatever alpha it had
        // reached, which is why the connected case resets alpha to 1.
        cancelAnimation();

        switch (status) {
            case 1:
                statusIcon.setVisibility(View.VISIBLE);
                lockIcon.setVisibility(View.GONE);
                statusIcon.setAlpha(1f);
                statusText.setText("已连接");
                // Runs only on a transition into the connected state, because of the early return
                // above.
                handleFirstConnect();
                break;
            case 3:
                statusIcon.setVisibility(View.VISIBLE);
                lockIcon.setVisibility(View.GONE);
                statusText.setText("正在连接");
                startBlinkAnimation();
                break;
            case 2:
                statusIcon.setVisibility(View.GONE);
                lockIcon.setImageResource(R.drawable.beautyskin_instrument_blutetooth_lock);
                lockIcon.setVisibility(View.VISIBLE);
                statusText.setText("你的手机未开启蓝牙，去开启");
                break;
            case 4:
                statusIcon.setVisibility(View.GONE);
                lockIcon.setImageResource(R.drawable.beautyskin_instrument_refresh);
                lockIcon.setVisibility(View.VISIBLE);
                statusText.setText("连接失败请重试");
                break;
            default:
                statusIcon.setVisibility(View.VISIBLE);
                lockIcon.setVisibility(View.GONE);
                break;
        }
    }

    private ConnectorHelper.UploadListener uploadListener = new ConnectorHelper.UploadListener() {
        @Override
        public void onError() {
        }

        @Override
        public void onUploaded(InstrumentUploadParam param) {
            // Results that arrive while the screen is not in the foreground are dropped rather
            // than opening a page or dialog over another screen.
            if (paused) {
                return;
            }
            showUploadResult(param);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beautyskin_instrument_manager_activity);

        initViews();

        ConnectorHelper.getInstance().addConnectionListener(connectionListener);
        ConnectorHelper.getInstance().addUploadListener(uploadListener);

        // The field status is still 0 here, so this call always updates the row: it shows
        // connecting when Bluetooth is on and the Bluetooth-off prompt otherwise.
        int connectStatus = ConnectorHelper.getInstance().isBleEnabled() ? 3 : 2;
        updateStatus(connectStatus);
        //初始化tips逐一显示
        handler = new TipsHandler(this);
        // Shows the first tip immediately; each call then schedules the next one 3000 ms later.
        showNextTip();

        showConnectTipIfNeeded();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Listeners are removed before release so no callback reaches this activity after it is
        // torn down.
        unregisterListeners();
        ConnectorHelper.getInstance().release();
        dismissUploadDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, leaves the state unchanged.
        // Only the first entry is read, matching the single permission requested from the status
        // row.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                /* 请求用户开启蓝牙 */
                enableBluetooth();
            } else {
                ToastHelper.showToast("无法开启蓝牙，请手动设置");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-checked on every return to the screen, so turning Bluetooth on in system settings and
        // coming back starts a reconnect.
        if (!ConnectorHelper.getInstance().isBleEnabled()) {
            updateStatus(2);
        } else {
            retryConnect();
        }
        paused = false;
    }

    /**
     * Tries the device ConnectorHelper reports as connected. On success it marks the row connected
     * at once. Otherwise it shows connecting and, after 1000 ms, falls back to autoConnect, whose
     * outcome arrives through connectionListener.
     */
    private void retryConnect() {
        if (ConnectorHelper.getInstance().connectDevice(ConnectorHelper.getInstance().getConnectedDevice())) {
            updateStatus(1);
        } else {
            updateStatus(3);
            DelayedExecutor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ConnectorHelper.getInstance().autoConnect();
                }
            }, 1000);
        }
    }

    /**
     * When the enable request is accepted, it waits 2000 ms for the adapter to come up before
     * retryConnect; a refused request only shows a toast.
     */
    private void enableBluetooth() {
        if (!BleManager.getInstance().enableBluetooth()) {
            ToastHelper.showToast("无法开启蓝牙，请手动设置");
        } else {
            updateStatus(3);
            DelayedExecutor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    retryConnect();
                }
            }, 2000);
        }
    }

    /**
     * Records the enter event before launching, so each call is tracked even if the activity is
     * already on screen.
     */
    public static void start(Context context) {
        InstrumentAnalytics.trackEnter();
        Intent intent = new Intent(context, InstrumentManagerActivity.class);
        context.startActivity(intent);
    }

    /**
     * Holds the activity through a WeakReference so queued tip messages do not keep a finished
     * activity reachable. Once the activity is collected, messages are dropped and the tip loop
     * stops.
     */
    private static class TipsHandler extends Handler {

        WeakReference<InstrumentManagerActivity> activityRef;

        public TipsHandler(InstrumentManagerActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            InstrumentManagerActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Message code 4 is the only one sent, by showNextTip.
            if (msg.what == 4) {
                activity.showNextTip();
            }
        }
    }

    private void dismissUploadDialog() {
        if (uploadDialog != null) {
            // The dismiss listener is cleared first, so closing the dialog from code does not run
            // the callback meant for a user dismissal.
            uploadDialog.setDismissListener((InstrumentDetectingDialog.OnDismissListener) null);
            if (uploadDialog.isShowing()) {
                uploadDialog.dismiss();
            }
        }
    }

    private void showNextTip() {
        if (tipsText == null) {
            return;
        }
        // Wraps the index: with three tips, after index 2 is shown tipIndex becomes 3, which is
        // greater than 2, so the next call resets it to 0.
        if (tipIndex > tips.length - 1) {
            tipIndex = 0;
        }
        String content = tips[tipIndex];
        tipIndex++;
        tipsText.setText(content);
        // Re-posting on every call keeps the rotation going every 3000 ms for as long as the
        // handler can reach the activity.
        handler.sendEmptyMessageDelayed(4, 3000);
    }

    private void showUploadResult(InstrumentUploadParam param) {
        // While an update dialog is showing, upload results are not displayed on top of it.
        if (otaDialog != null && otaDialog.isShowing()) {
            return;
        }
        // An upload implies the instrument is connected, so the row is forced to the connected
        // state.
        updateStatus(1);
        // DetectChecker chooses between the full detecting page and the in-place dialog.
        if (DetectChecker.shouldOpenDetectingPage()) {
            InstrumentDetectingActivity.start(this, param);
        } else {
            if (uploadDialog == null) {
                uploadDialog = new InstrumentDetectingDialog(this, param);
                uploadDialog.setOnBackPressedListener(new InstrumentDetectingDialog.OnBackPressedListener() {
                    @Override
                    public void onBack() {
                        // A back press inside the dialog is passed on to the activity, so it
                        // closes the screen rather than only the dialog.
                        InstrumentManagerActivity.this.onBackPressed();
                    }
                });
            }
            uploadDialog.setUploadParam(param);
            uploadDialog.show();
        }
    }

    private void startBlinkAnimation() {
        // Fades the icon from 1.0 to 0.1 and back over 2000 ms. A repeat count of -1 is
        // ValueAnimator.INFINITE, so it runs until cancelAnimation.
        alphaAnimator = ObjectAnimator.ofFloat(statusIcon, "alpha", 1.0f, 0.1f, 1.0f);
        alphaAnimator.setDuration(2000);
        alphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
        alphaAnimator.setRepeatCount(-1);
        alphaAnimator.start();
    }

    private void cancelAnimation() {
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
        }
    }

    private void unregisterListeners() {
        ConnectorHelper.getInstance().removeConnectionListener(connectionListener);
        ConnectorHelper.getInstance().removeUploadListener(uploadListener);
    }

    private void handleFirstConnect() {
        // A missing key reads as NOT_CONNECTED, so the first connection on this install opens the
        // detecting page. Later connections only store HAS_CONNECTED again.
        String status = Prefs.getString("ext_share_prefs_first_time", "NOT_CONNECTED");
        if ("NOT_CONNECTED".equalsIgnoreCase(status)) {
            Prefs.putString("ext_share_prefs_first_time", "HAS_CONNECTED");
            InstrumentDetectingActivity.start(this, null);
        }
        Prefs.putString("ext_share_prefs_first_time", "HAS_CONNECTED");
    }

    /**
     * Synchronized together with the otaRequested flag, so the update check runs at most once per
     * activity instance. The dialog check is repeated in the callback because the result arrives
     * later.
     */
    private synchronized void startOta(BleDevice device) {
        if (otaRequested) {
            return;
        }
        if (otaDialog != null && otaDialog.isShowing()) {
            return;
        }
        otaRequested = true;
        OtaUpdater.getInstance().checkUpdate(new OtaCallback() {
            @Override
            public void onUpdateRequired(OtaVO otaVO) {
                if (otaDialog != null && otaDialog.isShowing()) {
                    return;
                }
                otaDialog = new OtaFlowDialog(InstrumentManagerActivity.this, otaVO);
                otaDialog.show();
            }
        }, device);
    }

    /**
     * Set by the first startOta call and not cleared anywhere in this class.
     */
    private boolean otaRequested = false;

    /**
     * Reads the battery level of the given device; the OTA check then uses the device connected
     * when the read finishes.
     */
    private void checkPower(BleDevice device) {
        OtaUpdater.getInstance().readBatteryLevel(device, new BleReadCallback() {
            @Override
            public void onReadFailure(BleException exception) {
                // If the battery level cannot be read, the OTA check still goes ahead.
                startOta(ConnectorHelper.getInstance().getConnectedDevice());
            }

            @Override
            public void onReadSuccess(byte[] data) {
                // An empty or null reply counts as a full battery, 100, so it proceeds to OTA. A
                // reply of {12} gives 12, which is not above 15, so only the low-battery toast is
                // shown and no update is offered.
                byte power = 100;
                if (data != null && data.length > 0) {
                    power = data[0];
                }
                Debug.log("POWER", "the hardware power is " + power);
                if (power > 15) {
                    startOta(ConnectorHelper.getInstance().getConnectedDevice());
                } else {
                    ToastHelper.showToast("您的检测仪电量不足，请及时充电~");
                }
            }
        });
    }

    /**
     * Shows the location-permission tip once per cached device id, using the key deviceId plus
     * connect_tip. With no cached device nothing happens. The flag is stored before the dialog is
     * shown, so a crash during display does not repeat it. onCreate ignores the return value.
     */
    private boolean showConnectTipIfNeeded() {
        InstrumentCache.CacheInfo cacheInfo = InstrumentCache.getCacheInfo(BaseApplication.getApplication());
        if (cacheInfo == null) {
            return false;
        }
        boolean tipShown = Prefs.getBoolean(cacheInfo.deviceId + "connect_tip", false);
        if (!tipShown) {
            Prefs.putBoolean(cacheInfo.deviceId + "connect_tip", true);
            new CommonAlertDialog.Builder(this).setTitle("小贴士")
                    .setMessage("手机连接仪器前，需要允许美妆相机可以使用您的定位权限，若未开启权限，请前往设置")
                    .setPositiveButton("我知道了", null).create().show();
            return true;
        }
        return false;
    }

    /**
     * Returns false for a null context or an empty permission name. Otherwise the permission must
     * be granted and its app-op must also allow it.
     */
    public static boolean hasPermission(@Nullable Context context, String permission) {
        boolean isGranted = false;
        if (context == null || TextUtils.isEmpty(permission)) {
            return isGranted;
        }
        try {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                isGranted = true;
            }
        } catch (Exception e) {
            // When the permission check throws, the fallback follows the runtime-permission model:
            // denied from API 23 (M) on, granted on older versions where install-time grants
            // apply.
            int code;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                code = PackageManager.PERMISSION_DENIED;
            } else {
                code = PackageManager.PERMISSION_GRANTED;
            }
            isGranted = code == PackageManager.PERMISSION_GRANTED;
        }
        if (!isGranted) {
            return false;
        }

        return checkAppOpAllowed(context, permission);
    }

    /**
     * Below API 23 there are no runtime app-ops to consult, so it returns true. It also returns
     * true when the permission has no op or the lookup throws. Otherwise only MODE_ALLOWED passes,
     * so MODE_IGNORED, MODE_ERRORED and MODE_DEFAULT all return false.
     */
    private static boolean checkAppOpAllowed(@NonNull Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        try {
            AppOpsManager appops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            String op = AppOpsManager.permissionToOp(permission);
            if (op == null) {
                return true;
            }
            return appops.checkOpNoThrow(op, Process.myUid(), context.getPackageName())
                    == AppOpsManager.MODE_ALLOWED;
        } catch (Exception ignore) {
        }
        return true;
    }
}
