package com.renvozo.makeup.library.camerakit.control;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.renvozo.library.camera.MTCamera;

/**
 * The capture countdown: shows the countdown view for the given seconds, beeps each second when
 * asked, then reports the end.
 */
public class TimingAnimController {

    public interface Callback {
        void onTimingEnd(int value);
    }

    private final MTCamera.Builder camera;
    private final int viewId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;

    public TimingAnimController(MTCamera.Builder camera, int viewId) {
        this.camera = camera;
        this.viewId = viewId;
    }

    public boolean isRunning() {
        return running;
    }

    public void start(final int seconds, final boolean sound, final Callback callback) {
        if (seconds <= 0) {
            callback.onTimingEnd(0);
            return;
        }
        final View view = camera.getHostView() == null ? null : camera.getHostView().findViewById(viewId);
        running = true;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        tick(seconds, seconds, sound, view, callback);
    }

    private void tick(final int remaining, final int total, final boolean sound, final View view, final Callback callback) {
        if (remaining <= 0) {
            running = false;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            callback.onTimingEnd(total);
            return;
        }
        if (view != null) {
            view.setContentDescription(String.valueOf(remaining));
        }
        if (sound) {
            beep();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick(remaining - 1, total, sound, view, callback);
            }
        }, 1000);
    }

    private void beep() {
        try {
            final ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_SYSTEM, 60);
            tone.startTone(ToneGenerator.TONE_PROP_BEEP, 100);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    tone.release();
                }
            }, 300);
        } catch (RuntimeException e) {
            // No audio output on this device.
        }
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
        running = false;
        final View view = camera.getHostView() == null ? null : camera.getHostView().findViewById(viewId);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
