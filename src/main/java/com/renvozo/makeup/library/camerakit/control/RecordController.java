package com.renvozo.makeup.library.camerakit.control;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.component.videorecorder.b_2;
import com.renvozo.library.camera.component.videorecorder.c_2;
import com.renvozo.makeup.library.camerakit.util.TaskRunner;

/**
 * Builds one recorder and one recorder component, and wires both to the camera.
 */
public class RecordController {

    private b_2 recorder;

    public RecordController(MTCamera.d camera,
                            b_2.b_3 listener) {
        recorder = new c_2.a_2()
                .a(listener)
                .a();
        final com.renvozo.library.camera.component.videorecorder.a_2 recorderComponent =
                new com.renvozo.library.camera.component.videorecorder.a_2.a_3()
                        .a();
        // The component and the recorder are both added to the camera before the recorder is
        // linked to the component.
        camera.a(recorderComponent);
        camera.a(recorder);
        recorder.a(recorderComponent);
    }

    public void stopRecording() {
        recorder.d();
    }

    public void setRecordConfig(b_2.d param) {
        recorder.a(param);
    }

    public boolean isRecording() {
        return recorder.f();
    }

    /**
     * Every callback is reposted through TaskRunner, so the on* hooks run asynchronously rather
     * than on the recorder's calling thread. The default hooks do nothing.
     */
    public static class RecordListener implements b_2.b_3 {

        private TaskRunner runner = new TaskRunner();

        @Override
        public void a() {
            runner.post(new Runnable() {
                @Override
                public void run() {
                    onRecordStart();
                }
            });
        }

        @Override
        public void a(final String s) {
            runner.post(new Runnable() {
                @Override
                public void run() {
                    onRecordFile(s);
                }
            });
        }

        @Override
        public void a(final com.renvozo.library.camera.component.videorecorder.d recordFile) {
            runner.post(new Runnable() {
                @Override
                public void run() {
                    onRecordResult(recordFile);
                }
            });
        }

        @Override
        public void a(final long recordTime) {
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

        public void onRecordResult(com.renvozo.library.camera.component.videorecorder.d recordFile) {

        }

        public void onRecordFile(String s) {

        }
    }
}
