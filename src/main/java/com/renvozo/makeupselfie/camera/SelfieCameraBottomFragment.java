package com.renvozo.makeupselfie.camera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.renvozo.makeupselfie.R;
import com.renvozo.makeupselfie.camera.session.SelfieTrackEvents;

/**
 * The selfie camera's bottom bar: capture, makeup panel and the photo/video mode switch. In video
 * mode the capture button starts and stops a recording.
 */
public class SelfieCameraBottomFragment extends Fragment implements View.OnClickListener {

    public enum Mode {
        PHOTO, VIDEO
    }

    public interface Listener {
        void onCaptureClick(Mode mode);

        void onMakeupClick();
    }

    private Listener listener;
    private Mode mode = Mode.PHOTO;
    private boolean recording;
    private Button captureButton;
    private Button modeButton;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Mode getMode() {
        return mode;
    }

    /**
     * Shows whether a recording runs; the mode cannot change meanwhile.
     */
    public void setRecording(boolean recording) {
        this.recording = recording;
        updateButtons();
    }

    private void updateButtons() {
        if (captureButton == null) {
            return;
        }
        if (mode == Mode.VIDEO) {
            captureButton.setText(recording ? R.string.selfie_camera_record_stop : R.string.selfie_camera_record);
        } else {
            captureButton.setText(R.string.selfie_camera_capture);
        }
        modeButton.setText(mode == Mode.VIDEO ? R.string.selfie_camera_mode_photo : R.string.selfie_camera_mode_video);
        modeButton.setEnabled(!recording);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.selfie_camera_bottom_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        captureButton = view.findViewById(R.id.selfie_camera_capture_btn);
        captureButton.setOnClickListener(this);
        view.findViewById(R.id.selfie_camera_makeup_btn).setOnClickListener(this);
        modeButton = view.findViewById(R.id.selfie_camera_mode_btn);
        modeButton.setOnClickListener(this);
        updateButtons();
        SelfieTrackEvents.ModeShowEvent.onEvent(mode);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.selfie_camera_capture_btn) {
            if (listener != null) {
                listener.onCaptureClick(mode);
            }
        } else if (id == R.id.selfie_camera_makeup_btn) {
            if (listener != null) {
                listener.onMakeupClick();
            }
        } else if (id == R.id.selfie_camera_mode_btn) {
            if (recording) {
                return;
            }
            mode = mode == Mode.PHOTO ? Mode.VIDEO : Mode.PHOTO;
            SelfieTrackEvents.ModeSwitchEvent.onEvent(mode);
            updateButtons();
        }
    }
}
