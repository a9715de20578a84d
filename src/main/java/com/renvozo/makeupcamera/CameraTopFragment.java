package com.renvozo.makeupcamera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.renvozo.makeup.R;
import com.renvozo.makeupcamera.util.CamProperty;

/**
 * The camera's top bar: back, album, switch camera and settings.
 */
public class CameraTopFragment extends Fragment implements View.OnClickListener {

    public interface Listener {
        boolean isBusy();

        void onBackClick();

        void onAlbumClick();

        void onSwitchCameraClick();

        void onSettingClick();
    }

    private Listener listener;
    private View albumView;
    private View settingView;
    private View rootView;
    private boolean albumVisible = true;
    private CamProperty.PreviewRatio previewRatio;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.camera_top_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        albumView = view.findViewById(R.id.camera_top_album_iv);
        settingView = view.findViewById(R.id.camera_top_setting_iv);
        view.findViewById(R.id.camera_top_back_iv).setOnClickListener(this);
        view.findViewById(R.id.camera_top_switch_iv).setOnClickListener(this);
        albumView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        setAlbumVisible(albumVisible);
        setPreviewRatio(previewRatio);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setAlbumVisible(boolean visible) {
        albumVisible = visible;
        if (albumView != null) {
            albumView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Over a full-screen preview the bar is transparent; otherwise it has the camera background.
     */
    public void setPreviewRatio(CamProperty.PreviewRatio previewRatio) {
        this.previewRatio = previewRatio;
        if (rootView != null && previewRatio != null) {
            rootView.setBackgroundResource(previewRatio == CamProperty.PreviewRatio.FULL_SCREEN
                    ? android.R.color.transparent : R.color.camera_bg_color);
        }
    }

    public View getSettingView() {
        return settingView;
    }

    @Override
    public void onClick(View v) {
        if (listener == null || listener.isBusy()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.camera_top_back_iv) {
            listener.onBackClick();
        } else if (id == R.id.camera_top_album_iv) {
            listener.onAlbumClick();
        } else if (id == R.id.camera_top_switch_iv) {
            listener.onSwitchCameraClick();
        } else if (id == R.id.camera_top_setting_iv) {
            listener.onSettingClick();
        }
    }
}
