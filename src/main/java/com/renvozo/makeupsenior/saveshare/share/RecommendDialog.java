/*
 * Shows a fixed-size recommendation dialog whose main button keeps shaking while the dialog is
 * visible. The Builder inflates the layout, wires the button and the close area, and sizes the
 * window. show and dismiss start and cancel the shake animator that the Builder attaches.
 */
package com.renvozo.makeupsenior.saveshare.share;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.makeupcore.widget.CommonCloseLinerLayout;
import com.renvozo.makeupsenior.R;

public class RecommendDialog extends Dialog {
    /**
     * Set only by Builder.create. It repeats forever, so it must be cancelled on dismiss to stop
     * it.
     */
    private ObjectAnimator shakeAnimator;

    public RecommendDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The superclass dismiss runs first, then the endless shake is stopped.
        if (shakeAnimator != null && shakeAnimator.isRunning()) {
            shakeAnimator.cancel();
        }
    }

    @Override
    public void show() {
        super.show();
        // create already starts the animator, so this restarts it only after a dismiss has
        // cancelled it.
        if (shakeAnimator != null && !shakeAnimator.isRunning()) {
            shakeAnimator.start();
        }
    }

    public static class Builder {
        private Context context;
        private String text;
        private OnClickListener clickListener;
        /**
         * No Builder method changes this field, so create always applies true here.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private float dimAmount = 0;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setButton(int textId, OnClickListener listener) {
            // When DeviceUtils.shouldHideText is true, the stored text is empty instead of the
            // resource string.
            this.text = DeviceUtils.shouldHideText() ? "" : (String) context.getText(textId);
            this.clickListener = listener;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public RecommendDialog create() {
            // instantiate the dialog with the custom Theme
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final RecommendDialog dialog = new RecommendDialog(context, R.style.MDDialog_Translucent);
            View layout = inflater.inflate(R.layout.dialog_meiyan_recommend, null);

            Button xiuxiuBtn = layout.findViewById(R.id.recommend_xiuxiu_btn);
            // The animation moves 0, -15, 15, 0 px horizontally over 400 ms. A repeat count of -1
            // means infinite, and RESTART replays it from 0 each cycle.
            dialog.shakeAnimator = ObjectAnimator.ofFloat(xiuxiuBtn, "translationX", 0, -15, 15, 0);
            dialog.shakeAnimator.setDuration(400);
            dialog.shakeAnimator.setRepeatCount(-1);
            dialog.shakeAnimator.setRepeatMode(ObjectAnimator.RESTART);
            dialog.shakeAnimator.start();
            xiuxiuBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives BUTTON_POSITIVE. The dialog is dismissed after it
                    // returns, even when no listener was set.
                    if (clickListener != null) {
                        clickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                    dialog.dismiss();
                }
            });

            CommonCloseLinerLayout closeLayout = layout.findViewById(R.id.common_dialog_close_ll);
            closeLayout.setOnCloseListener(new CommonCloseLinerLayout.OnCloseListener() {
                @Override
                public void onClose() {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                }
            });


            Window window = dialog.getWindow();
            window.setWindowAnimations(R.style.MakeupDialogWindowAnim);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The window is 295x437 dp, while the content view below is laid out 280 dp wide with
            // wrapped height.
            layoutParams.width = DeviceUtils.dpToPx(295);
            layoutParams.height = DeviceUtils.dpToPx(437);
            window.setAttributes(layoutParams);

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            // These Builder values override the defaults set on the two lines above.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

            // set the content view
            dialog.setContentView(layout, new ViewGroup.LayoutParams(new ViewGroup.LayoutParams(DeviceUtils.dpToPx(BaseApplication.getApplication(), 280), ViewGroup.LayoutParams.WRAP_CONTENT)));
            return dialog;
        }
    }
}
