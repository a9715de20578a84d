package com.renvozo.makeupcamera.popup;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvozo.makeup.R;
import com.renvozo.makeupcamera.util.CamProperty;
import com.renvozo.makeupcamera.util.CameraPreferences;

/**
 * The camera settings popup below the top bar: flash, fill light, ratio, delay, touch capture and
 * more settings. Each choice is saved in {@link CameraPreferences} once the callback accepts it.
 */
public class CameraSettingPopup extends PopupWindow implements View.OnClickListener {

    public interface Callback {
        boolean onFlashModeChanged(CamProperty.FlashMode flashMode);

        boolean onFillLightChanged(boolean isOn);

        boolean onPreviewRatioChanged(CamProperty.PreviewRatio ratio);

        void onDelayModeChanged(CamProperty.DelayMode delayMode);

        void onMoreSettingClick();

        void onTouchCaptureChanged(boolean isEnable);
    }

    private final View anchor;
    private final Callback callback;
    private CamProperty.PreviewRatio previewRatio;
    private final TextView flashView;
    private final TextView fillLightView;
    private final TextView ratioFullView;
    private final TextView ratio43View;
    private final TextView ratio11View;
    private final TextView delayView;
    private final TextView touchView;

    public CameraSettingPopup(View anchor, CamProperty.PreviewRatio previewRatio, Callback callback) {
        super(LayoutInflater.from(anchor.getContext()).inflate(R.layout.camera_setting_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.anchor = anchor;
        this.callback = callback;
        this.previewRatio = previewRatio;
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        View content = getContentView();
        flashView = (TextView) content.findViewById(R.id.camera_setting_flash_tv);
        fillLightView = (TextView) content.findViewById(R.id.camera_setting_fill_light_tv);
        ratioFullView = (TextView) content.findViewById(R.id.camera_setting_ratio_full_tv);
        ratio43View = (TextView) content.findViewById(R.id.camera_setting_ratio_4_3_tv);
        ratio11View = (TextView) content.findViewById(R.id.camera_setting_ratio_1_1_tv);
        delayView = (TextView) content.findViewById(R.id.camera_setting_delay_tv);
        touchView = (TextView) content.findViewById(R.id.camera_setting_touch_tv);
        for (View v : new View[]{flashView, fillLightView, ratioFullView, ratio43View, ratio11View, delayView,
                touchView, content.findViewById(R.id.camera_setting_more_tv)}) {
            v.setOnClickListener(this);
        }
    }

    /**
     * Shows the popup for the open camera: flash for the back camera, fill light for the front.
     */
    public void show(String cameraFacing, boolean flashSupported) {
        boolean front = "FRONT_FACING".equals(cameraFacing);
        flashView.setVisibility(!front && flashSupported ? View.VISIBLE : View.GONE);
        fillLightView.setVisibility(front ? View.VISIBLE : View.GONE);
        refresh();
        showAsDropDown(anchor);
    }

    public void hide() {
        dismiss();
    }

    public void release() {
        if (isShowing()) {
            dismiss();
        }
    }

    private void refresh() {
        flashView.setText(anchor.getContext().getString(R.string.camera_setting_flash,
                CameraPreferences.getFlashMode().name()));
        fillLightView.setSelected(CameraPreferences.isFillLightOn());
        ratioFullView.setSelected(previewRatio == CamProperty.PreviewRatio.FULL_SCREEN);
        ratio43View.setSelected(previewRatio == CamProperty.PreviewRatio._4_3);
        ratio11View.setSelected(previewRatio == CamProperty.PreviewRatio._1_1);
        delayView.setText(anchor.getContext().getString(R.string.camera_setting_delay,
                CameraPreferences.getDelayMode().delayedMode));
        touchView.setSelected(CameraPreferences.isTouchCaptureOn());
    }

    private void changeRatio(CamProperty.PreviewRatio ratio) {
        if (ratio != previewRatio && callback.onPreviewRatioChanged(ratio)) {
            previewRatio = ratio;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.camera_setting_flash_tv) {
            CamProperty.FlashMode[] modes = CamProperty.FlashMode.values();
            CamProperty.FlashMode next = modes[(CameraPreferences.getFlashMode().ordinal() + 1) % modes.length];
            if (callback.onFlashModeChanged(next)) {
                CameraPreferences.setFlashMode(next);
            }
        } else if (id == R.id.camera_setting_fill_light_tv) {
            boolean on = !CameraPreferences.isFillLightOn();
            if (callback.onFillLightChanged(on)) {
                CameraPreferences.setFillLightOn(on);
            }
        } else if (id == R.id.camera_setting_ratio_full_tv) {
            changeRatio(CamProperty.PreviewRatio.FULL_SCREEN);
        } else if (id == R.id.camera_setting_ratio_4_3_tv) {
            changeRatio(CamProperty.PreviewRatio._4_3);
        } else if (id == R.id.camera_setting_ratio_1_1_tv) {
            changeRatio(CamProperty.PreviewRatio._1_1);
        } else if (id == R.id.camera_setting_delay_tv) {
            CamProperty.DelayMode[] modes = CamProperty.DelayMode.values();
            CamProperty.DelayMode next = modes[(CameraPreferences.getDelayMode().ordinal() + 1) % modes.length];
            CameraPreferences.setDelayMode(next);
            callback.onDelayModeChanged(next);
        } else if (id == R.id.camera_setting_touch_tv) {
            boolean on = !CameraPreferences.isTouchCaptureOn();
            CameraPreferences.setTouchCaptureOn(on);
            callback.onTouchCaptureChanged(on);
        } else if (id == R.id.camera_setting_more_tv) {
            dismiss();
            callback.onMoreSettingClick();
            return;
        }
        refresh();
    }
}
