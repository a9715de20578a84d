/*
 * Dialog that asks the user whether to update the instrument's firmware and, once confirmed, shows
 * progress and outcome. BaseDialog builds the first prompt through createView and initViews.
 * Confirming inflates the stub-held update panel, starts an OtaFlowController on the firmware path
 * from OtaUpdater and plays a looping Lottie animation. The controller reports back through
 * otaListener, which rewrites the title with progress and swaps in success or failure text and
 * image. Declining records a refusal with OtaUpdater, and dismissing releases the controller.
 */
package com.renvozo.makeupskininstrument.ota;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.makeupcore.widget.toast.ToastHelper;
import com.renvozo.makeupskininstrument.R;
import com.renvozo.makeupskininstrument.util.DelayedExecutor;
import com.renvozo.makeupskininstrument.util.ViewBackgroundUtils;
import com.renvozo.makeupskininstrument.widget.dialog.BaseDialog;

import java.util.Locale;

public class OtaFlowDialog extends BaseDialog implements View.OnClickListener {

    private TextView tvNext;
    private TextView tvConfirm;
    private ViewStub vsUpdate;
    private ImageView ivClose;
    private LottieAnimationView lottieView;
    /**
     * Cached after the first asset load so later playAnimation calls reuse it instead of parsing
     * the JSON again.
     */
    private LottieComposition composition;
    private OtaFlowController otaController;
    private OtaVO otaVO;

    /**
     * Controller callbacks; the update-panel views they touch exist only after inflateUpdateView,
     * which onClick runs before starting the controller.
     */
    private OtaFlowListener otaListener = new OtaFlowListener() {
        @Override
        public void onProgress(final int progress, String speed) {
            String log = String.format(Locale.CHINA, "当前进度 %d  当前ota速率 %s", progress, speed);
            updateProgress(progress);
            Debug.debug("OtaFlowDialog", log);
        }

        // only every fourth percent is shown, always on the main thread
        private void updateProgress(final int progress) {
            // For example, progress 38 returns here while 40 sets the title to 40%.
            if (progress % 4 != 0) {
                return;
            }
            if (DelayedExecutor.isMainThread()) {
                showProgressText(progress);
            } else {
                DelayedExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgressText(progress);
                    }
                });
            }
        }

        @Override
        public void onDataSent() {
            // Also makes the close icon visible, so after success the user has a way to leave the
            // dialog.
            showSuccess();
            Debug.debug("OtaFlowDialog", "ota 完成");
        }

        @Override
        public void onError(String msg) {
            showFailed();
            Debug.debug("OtaFlowDialog", "ota 失败");
        }

        @Override
        public void onReboot() {
            Debug.debug("OtaFlowDialog", "重启中");
        }

        @Override
        public void onComplete() {
            Debug.debug("OtaFlowDialog", "重新连接");
        }

        @Override
        public void onStart() {
            Debug.debug("OtaFlowDialog", "开始ota");
        }

        @Override
        public void onUnsupported() {
            Debug.debug("OtaFlowDialog", "进入OTA 模式");
        }

        @Override
        public void onVerify() {
            Debug.debug("OtaFlowDialog", "已连接");
        }
    };
    private TextView tvTitle;
    private TextView tvStatusTip;

    /**
     * Does nothing until the update panel has been inflated and tvTitle looked up.
     */
    private void showProgressText(int progress) {
        if (tvTitle == null) {
            return;
        }
        String tip = String.format(Locale.CHINA, "升级中... %d%%", progress);
        tvTitle.setText(tip);
    }

    /**
     * The controller gets its listener here, before any views exist; vo is kept so the firmware
     * path can be resolved when the user confirms.
     */
    public OtaFlowDialog(Context context, OtaVO vo) {
        super(context);
        otaController = new OtaFlowController();
        otaController.setListener(otaListener);
        this.otaVO = vo;
    }

    private void loadAnimation() {
        lottieView.setImageAssetsFolder("Instrument/ota/images");
        // Loads asynchronously; the listener caches the result and starts playback, while a null
        // composition leaves the view as it is.
        LottieComposition.Factory.fromAssetFileName(BaseApplication.getApplication(),
                "Instrument/ota/data.json",
                new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(LottieComposition composition) {
                        if (composition == null)
                            return;
                        OtaFlowDialog.this.composition = composition;
                        lottieView.setComposition(composition);
                        lottieView.playAnimation();
                    }
                });
    }

    /**
     * Inflates the ViewStub holding the progress panel, rounds its corners, looks up its views and
     * sets the fixed status tip; a null stub skips all of this.
     */
    private void inflateUpdateView() {
        if (vsUpdate != null) {
            View updateContainer = vsUpdate.inflate();
            ViewBackgroundUtils.setRoundBackground(updateContainer, Color.WHITE, DeviceUtils.dpToPx(10.0F));
            lottieView = (LottieAnimationView) updateContainer.findViewById(R.id.lvOtaing);
            ivClose = (ImageView) updateContainer.findViewById(R.id.ivClose);
            tvTitle = (TextView) updateContainer.findViewById(R.id.tvTitle);
            tvStatusTip = (TextView) updateContainer.findViewById(R.id.tvStatusTip);
            ivClose.setOnClickListener(this);
            lottieView.loop(true);
            if (tvStatusTip != null) {
                tvStatusTip.setText("升级全程预计1分钟，过程中请不要中断，以免造成设备故障");
            }
        }
    }

    /**
     * With nothing cached, loadAnimation both loads and starts playback, so returning here avoids
     * a second play call.
     */
    private void playAnimation() {
        if (composition == null) {
            loadAnimation();
            return;
        }
        lottieView.setComposition(composition);
        lottieView.playAnimation();
    }

    /**
     * Replaces the animation with a static failure image; like showSuccess it needs the
     * update-panel views to be present.
     */
    private void showFailed() {
        tvTitle.setText("升级失败");
        tvStatusTip.setText("建议您继续使用老版本，或退出重进后重新升级");
        lottieView.setImageResource(R.drawable.beautyskin_instrument_ota_failed);
    }

    private void showSuccess() {
        ivClose.setVisibility(View.VISIBLE);
        tvTitle.setText("升级成功");
        tvStatusTip.setText("检测仪将自动重启，请稍微等待");
        lottieView.setImageResource(R.drawable.beautyskin_instrument_ota_suc);
    }

    @Override
    public View createView() {
        return LayoutInflater.from(context).inflate(R.layout.beautyskin_instrument_ota_layout, null, false);
    }

    @Override
    public void initViews() {
        // Touches outside the dialog do not close it; the container gets a fixed 270dp width and a
        // white background with 10dp rounded corners.
        setCanceledOnTouchOutside(false);
        tvNext = (TextView) findViewById(R.id.tvNext);
        tvConfirm = (TextView) findViewById(R.id.tvConfirm);
        vsUpdate = (ViewStub) findViewById(R.id.vsUpdate);
        tvConfirm.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        View container = this.getContainer();
        container.getLayoutParams().width = DeviceUtils.dpToPx(270.0F);
        ViewBackgroundUtils.setRoundBackground(container, Color.WHITE, DeviceUtils.dpToPx(10.0F));
    }

    @Override
    public void dismiss() {
        // Releases the controller after the window closes and clears its listener so later events
        // no longer update these views.
        super.dismiss();
        if (otaController != null) {
            otaController.release();
            otaController.setListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        // On Android 5.0 or later, confirming starts the update and keeps the dialog open; on
        // older versions it shows a toast and falls through to dismiss.
        if (v == tvConfirm) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                inflateUpdateView();
                otaController.startOta(OtaUpdater.getInstance().getFirmwarePath(otaVO));
                playAnimation();
                return;
            }
            ToastHelper.showToast("只支持Android 5及以上版本");
        } else if (v == tvNext) {
            // Stores the refusal time, which OtaUpdater checks on the same day before offering the
            // update again; then the dialog closes.
            OtaUpdater.getInstance().recordRefuse();
        } else if (v != ivClose) {
            return;
        }

        dismiss();
    }
}
