// Stand-in for the maker's camera SDK: the audio recorder component (the microphone side of a
// recording). There is no microphone here: the component is ready when the app holds the
// RECORD_AUDIO permission, and it captures nothing, so a recording that asks for sound gets a
// silent track from the encoder.
package com.renvozo.library.camera.component.videorecorder;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.view.View;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.listener.CameraComponent;
import com.renvozo.library.camera.listener.NodeHost;

import java.util.ArrayList;

public class AudioRecorder implements CameraComponent {

    /** Receives captured PCM while the recorder's own audio path is on. */
    public interface Callback {
        void onAudioData(byte[] audioData, int sampleRate, int channels);
    }

    private NodeHost mHost;
    private Callback mCallback;
    private boolean mAudioEnabled;
    private boolean mPrepared;
    private boolean mRecording;
    private float mSpeed = 1f;
    private float mPitch = 1f;
    private ArrayList<BaseVideoRecorder.SkipTimeValue> mSkipTimes;

    AudioRecorder() {
    }

    @Override
    public void a(NodeHost host) {
        mHost = host;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setAudioEnabled(boolean enabled) {
        mAudioEnabled = enabled;
    }

    /**
     * @return true when the microphone may be used: the host app holds RECORD_AUDIO.
     */
    public boolean isReady() {
        Context context = getContext();
        return context != null && context.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    private Context getContext() {
        MTCamera camera = mHost == null ? null : mHost.getCamera();
        View view = camera == null ? null : camera.getHostView();
        return view == null ? null : view.getContext();
    }

    public int getAudioSource() {
        return MediaRecorder.AudioSource.MIC;
    }

    public int getAudioFormat() {
        return AudioFormat.CHANNEL_IN_MONO;
    }

    public void prepare() {
        mPrepared = true;
    }

    public boolean isPrepared() {
        return mPrepared;
    }

    public void setSpeedAndPitch(float speed, float pitch) {
        mSpeed = speed;
        mPitch = pitch;
    }

    public void setTimeStamp(long maxDuration, float x1, float y1, float x2, float y2) {
    }

    public void resetWatermark() {
    }

    public void setSkipTimes(ArrayList<BaseVideoRecorder.SkipTimeValue> skipTimes) {
        mSkipTimes = skipTimes;
    }

    public void start() {
        mRecording = true;
    }

    public boolean isRecording() {
        return mRecording;
    }

    public void stop() {
        mRecording = false;
    }

    public void release() {
        mRecording = false;
        mPrepared = false;
    }

    public static class Builder {
        public AudioRecorder build() {
            return new AudioRecorder();
        }
    }
}
