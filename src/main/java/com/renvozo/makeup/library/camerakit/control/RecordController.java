/*
 * Creates a hardware video recorder with the given listener and an audio recorder, adds both to
 * the camera builder, and links the audio recorder to the video one. Start, stop and state queries
 * go to the video recorder. RecordListener forwards each recorder callback through a TaskRunner to
 * a matching no-op hook meant to be overridden.
 */
package com.renvozo.makeup.library.camerakit.control;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.component.videorecorder.AudioRecorder;
import com.renvozo.library.camera.component.videorecorder.BaseVideoRecorder;
import com.renvozo.library.camera.component.videorecorder.HardwareVideoRecorder;
import com.renvozo.library.camera.component.videorecorder.RecordFile;
import com.renvozo.makeup.library.camerakit.util.TaskRunner;

public class RecordController {

    private BaseVideoRecorder recorder;

    public RecordController(MTCamera.Builder camera,
                            BaseVideoRecorder.RecordListener listener) {
        recorder = new HardwareVideoRecorder.Builder()
                .setListener(listener)
                .build();
        // The audio recorder is added as a node before the video recorder and is then handed to
        // the video recorder through setRecorder.
        final AudioRecorder recorderComponent =
                new AudioRecorder.Builder()
                        .build();
        camera.addNode(recorderComponent);
        camera.addNode(recorder);
        recorder.setRecorder(recorderComponent);
    }

    public void stopRecording() {
        recorder.stopRecord();
    }

    public void startRecording(BaseVideoRecorder.RecordParams param) {
        recorder.startRecord(param);
    }

    public boolean isRecording() {
        return recorder.isRecording();
    }

    /**
     * Hook mapping: onStart goes to onRecordStart, onProgress to onDuration, onFinish to
     * onRecordResult, and onError to onRecordFile with the error string. Each listener's own
     * runner posts every call.
     */
    public static class RecordListener implements BaseVideoRecorder.RecordListener {

        private TaskRunner runner = new TaskRunner();

        @Override
        public void onStart() {
            runner.post(new Runnable() {
                @Override
                public void run() {
                    onRecordStart();
                }
            });
        }

        @Override
        public void onError(final String s) {
            runner.post(new Runnable() {
                @Override
                public void run() {
                    onRecordFile(s);
                }
            });
        }

        @Override
        public void onFinish(final RecordFile recordFile) {
            runner.post(new Runnable() {
                @Override
                public void run() {
                    onRecordResult(recordFile);
                }
            });
        }

        @Override
        public void onProgress(final long recordTime) {
            runner.post(new Runnable() {
                @Override
                public void run() {
                    onDuration(recordTime);
                }
            });
        }

        public void onRecordStart() {

        }

        public void onDuration(long duration) {

        }

        public void onRecordResult(RecordFile recordFile) {

        }

        public void onRecordFile(String s) {

        }
    }
}
