package com.renvozo.makeupskininstrument.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.renvozo.makeupskininstrument.R;
import com.renvozo.makeupskininstrument.bean.InstrumentUploadParam;
import com.renvozo.makeupskininstrument.util.DisplayUtils;
import com.renvozo.makeupskininstrument.util.ViewBackgroundUtils;
import com.renvozo.makeupskininstrument.widget.dialog.BaseDialog;

/**
 * Shows a measurement uploaded by the instrument. Back goes to the host through
 * {@link OnBackPressedListener}; closing is reported through {@link OnDismissListener}.
 */
public class InstrumentDetectingDialog extends BaseDialog {

    private InstrumentUploadParam uploadParam;
    private OnBackPressedListener backPressedListener;
    private OnDismissListener dismissListener;
    private TextView resultText;
    private LottieAnimationView loadingView;

    public InstrumentDetectingDialog(Context context, InstrumentUploadParam uploadParam) {
        super(context);
        this.uploadParam = uploadParam;
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (loadingView != null) {
                    loadingView.cancelAnimation();
                }
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    @Override
    public View createView() {
        return LayoutInflater.from(context).inflate(R.layout.beautyskin_instrument_detecting_dialog, null, false);
    }

    @Override
    public void initViews() {
        setCanceledOnTouchOutside(false);
        View container = getContainer();
        container.getLayoutParams().width = DisplayUtils.dpToPx(270);
        ViewBackgroundUtils.setRoundBackground(container, Color.WHITE, DisplayUtils.dpToPx(10));
        resultText = (TextView) findViewById(R.id.instrument_detecting_result_tv);
        loadingView = (LottieAnimationView) findViewById(R.id.instrument_detecting_lottie);
        loadingView.setImageAssetsFolder("Instrument/loading");
        loadingView.setAnimation("Instrument/loading/data.json");
        loadingView.loop(true);
        findViewById(R.id.instrument_detecting_close_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        bindParam();
        loadingView.playAnimation();
    }

    private void bindParam() {
        if (resultText == null) {
            return;
        }
        if (uploadParam == null) {
            resultText.setText("等待检测数据");
            return;
        }
        resultText.setText("温度：" + valueOf(uploadParam.getTEMPERATURE())
                + "\n湿度：" + valueOf(uploadParam.getHUMIDITY())
                + "\n检测数据：" + valueOf(uploadParam.getPS_DATA()));
    }

    private static String valueOf(String value) {
        return value == null ? "-" : value;
    }

    public void setUploadParam(InstrumentUploadParam uploadParam) {
        this.uploadParam = uploadParam;
        if (isShowing()) {
            bindParam();
        }
    }

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        this.backPressedListener = listener;
    }

    public void setDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onBackPressed() {
        if (backPressedListener != null) {
            backPressedListener.onBack();
        }
        super.onBackPressed();
    }

    public interface OnBackPressedListener {
        void onBack();
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
