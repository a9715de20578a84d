package com.renvozo.makeupcamera.component;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.makeupcamera.widget.CameraAnimationView;

/**
 * The capture button of a camera screen: its look, its place in the bottom bar and its click.
 */
public class CaptureComponent {

    /**
     * What the button asks of the camera screen before it reports a click.
     */
    public interface Host {
        boolean isCameraReady();

        boolean isBusy();
    }

    private final MTCamera.Builder camera;
    private final boolean animationEnabled;
    private final int viewId;
    private final Host host;
    private CameraAnimationView captureView;
    private CameraAnimationView.OnCaptureClickListener clickListener;
    private boolean fullScreen;

    public CaptureComponent(MTCamera.Builder camera, boolean animationEnabled, int viewId, Host host) {
        this.camera = camera;
        this.animationEnabled = animationEnabled;
        this.viewId = viewId;
        this.host = host;
    }

    private CameraAnimationView getCaptureView() {
        if (captureView == null && camera.getHostView() != null) {
            captureView = (CameraAnimationView) camera.getHostView().findViewById(viewId);
            if (captureView != null) {
                captureView.setAnimationEnabled(animationEnabled);
                captureView.setOnCaptureClickListener(new CameraAnimationView.OnCaptureClickListener() {
                    @Override
                    public void onCaptureClick() {
                        if (clickListener == null || !host.isCameraReady() || host.isBusy()) {
                            return;
                        }
                        // The click is delivered before the animation starts: a running
                        // animation makes the host busy and would reject the capture.
                        clickListener.onCaptureClick();
                        captureView.playCaptureAnimation();
                    }

                    @Override
                    public void onCaptureAnimStart() {
                        if (clickListener != null) {
                            clickListener.onCaptureAnimStart();
                        }
                    }

                    @Override
                    public void onCaptureAnimEnd() {
                        if (clickListener != null) {
                            clickListener.onCaptureAnimEnd();
                        }
                    }
                });
            }
        }
        return captureView;
    }

    public void setOnCaptureClickListener(CameraAnimationView.OnCaptureClickListener listener) {
        this.clickListener = listener;
        getCaptureView();
    }

    /**
     * Sets the button's icon and ring colour, its size and its top margin in the bottom bar.
     */
    public void setCaptureButton(int iconRes, int iconSize, int ringColorRes, int buttonSize, int topMargin) {
        CameraAnimationView view = getCaptureView();
        if (view == null) {
            return;
        }
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        ring.setColor(0xFFFFFFFF);
        ring.setStroke(Math.max(1, buttonSize / 20), ContextCompat.getColor(view.getContext(), ringColorRes));
        view.setBackground(ring);
        view.setImageResource(iconRes);
        int padding = Math.max(0, (buttonSize - iconSize) / 2);
        view.setPadding(padding, padding, padding, padding);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = buttonSize;
        lp.height = buttonSize;
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin = topMargin;
        }
        if (lp instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        view.setLayoutParams(lp);
    }

    /**
     * In full screen the button sits over the preview and is drawn translucent.
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        View view = getCaptureView();
        if (view != null) {
            view.setAlpha(fullScreen ? 0.9f : 1f);
        }
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isAnimating() {
        CameraAnimationView view = getCaptureView();
        return view != null && view.isAnimating();
    }
}
