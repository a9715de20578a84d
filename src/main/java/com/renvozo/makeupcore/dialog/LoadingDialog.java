/*
 * Shows a translucent dialog whose Lottie loading animation loads asynchronously from an asset, so
 * it may arrive before or after the dialog is shown. The Builder inflates the progress layout,
 * hands its animation view to the dialog, starts the load and positions the window near the top of
 * the screen. When the composition arrives, AnimationListener plays it at once if the dialog is
 * showing; otherwise it flags the dialog so show() starts playback. dismiss() cancels the
 * animation and flags it so the next show() restarts it.
 */
package com.renvozo.makeupcore.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.makeupcore.R;

import java.lang.ref.WeakReference;

public class LoadingDialog extends Dialog {

    private LottieAnimationView animationView;

    /**
     * Set once dismiss() has cancelled the animation, and tells show() to restart playback.
     */
    private boolean animationStopped = false;
    /**
     * Set when the composition arrived while the dialog was hidden, so the next show() must start
     * playback itself.
     */
    private boolean showRequested = false;

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private void markShowRequested() {
        showRequested = true;
    }

    private void setAnimationView(LottieAnimationView view) {
        animationView = view;
    }

    private void stopAnimation() {
        if (animationView != null) {
            animationView.cancelAnimation();
            animationStopped = true;
        }
    }

    @Override
    public void dismiss() {
        // Only a showing dialog is dismissed and has its animation cancelled; any Throwable from
        // the window is logged rather than passed to the caller.
        try {
            if (isShowing()) {
                super.dismiss();
                stopAnimation();
            }
        } catch (Throwable throwable) {
            Debug.printThrowable(throwable);
        }
    }

    @Override
    public void show() {
        try {
            if (!isShowing()) {
                super.show();
                //动画在上次消失时已被停止，或动画加载完成时弹窗尚未显示
                if ((animationStopped || showRequested) && animationView != null) {
                    animationView.playAnimation();
                }
            }
        } catch (Throwable throwable) {
            Debug.printThrowable(throwable);
        }
    }

    public static class Builder {
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside;
        private int theme = R.style.MDDialog_Translucent;
        private Context context;
        LottieAnimationView animationView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public LoadingDialog build(){
            return create(2, DeviceUtils.dpToPx(45.0F));
        }

        /**
         * The window's top offset is the screen height divided by divisor, minus y. build() passes
         * 2 and 45dp, so on a 1920px screen where 45dp converts to 135px the dialog sits 960 - 135
         * = 825px from the top.
         */
        public LoadingDialog create(int divisor ,int y) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final LoadingDialog dialog = new LoadingDialog(this.context, this.theme);
            dialog.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
            dialog.setCancelable(this.cancelable);
            View layout = inflater.inflate(R.layout.common_dialog_progress, null);
            animationView = (LottieAnimationView) layout.findViewById(R.id.progeress);
            dialog.setAnimationView(animationView);
            dialog.setContentView(layout);
            // Added after the content is set, as a load that has just finished hands over its
            // composition at once. The listener holds the dialog weakly, so a pending load does
            // not keep a discarded dialog alive.
            LottieCompositionFactory.fromAsset(context, "lottie/common_loading.json").addListener(new AnimationListener(dialog));
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.dimAmount = 0.0f;
            params.y = DeviceUtils.getScreenHeight() / divisor - y;
            dialog.getWindow().setAttributes(params);
            // Gravity TOP makes params.y an offset from the top edge, and dimAmount 0 keeps the
            // dim-behind flag from darkening the screen.
            dialog.getWindow().setGravity(Gravity.TOP);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            return dialog;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Looks the animation view up on the dialog again rather than keeping the Builder's
         * reference. It returns quietly on a null composition, a collected dialog or a missing
         * view.
         */
        private static class AnimationListener implements LottieListener<LottieComposition> {

            private WeakReference<LoadingDialog> dialogRef;

            private AnimationListener(LoadingDialog dialog) {
                this.dialogRef = new WeakReference<>(dialog);
            }

            @Override
            public void onResult(LottieComposition composition) {
                if (composition == null) {
                    return;
                }
                LoadingDialog loadingDialog = dialogRef.get();
                if (loadingDialog == null) {
                    return;
                }
                LottieAnimationView animationView = loadingDialog.findViewById(R.id.progeress);
                if (animationView == null) {
                    return;
                }
                animationView.setComposition(composition);
                // When the dialog is hidden the composition is still attached, and the flag lets
                // show() start playback once the window appears.
                if (loadingDialog.isShowing()) {
                    animationView.playAnimation();
                } else {
                    loadingDialog.markShowRequested();
                }
            }
        }
    }
}
