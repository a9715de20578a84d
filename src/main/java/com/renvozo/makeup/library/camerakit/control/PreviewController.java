package com.renvozo.makeup.library.camerakit.control;

import android.graphics.Bitmap;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.makeup.library.camerakit.util.TaskRunner;

/**
 * Wraps one camera input built in the constructor. Every setter forwards to that input.
 */
public class PreviewController {

    private final com.renvozo.library.renderarch.arch.input.camerainput.e cameraInput;

    public PreviewController(MTCamera.d camera,
                             com.renvozo.library.renderarch.arch.input.b_2.c callback,
                             com.renvozo.library.renderarch.arch.input.camerainput.f textureProvider) {
        cameraInput = new com.renvozo.library.renderarch.arch.input.camerainput.e.a_2()
                .a(callback)
                .a(1.0f)
                .a(textureProvider)
                .a();
        // The input is added to the camera here, so each controller registers exactly one input
        // with the camera it was given.
        camera.a(cameraInput);
    }

    public com.renvozo.library.renderarch.arch.input.camerainput.e getCameraInput() {
        return cameraInput;
    }

    public void setZoom(float zoom) {
        cameraInput.a(zoom);
    }

    public void setMirrored(boolean mirrored) {
        setMirrored(mirrored, false);
    }

    /**
     * The two true flags are passed on every call. Only the video flag and the mirror flag vary.
     */
    public void setMirrored(boolean mirrored, boolean applyToVideo) {
        cameraInput.a(
                applyToVideo, true,
                mirrored, true);
    }

    public void addComponents(com.renvozo.library.renderarch.arch.b.b_2.b_3... components) {
        cameraInput.a(components);
    }

    public MTCamera.m getPreviewSize() {
        return cameraInput.r();
    }

    /**
     * The superclass handling runs first, on the calling thread. The hooks are posted through
     * TaskRunner, so they may run after the callback has returned.
     */
    public static class FrameCallback extends com.renvozo.library.renderarch.arch.input.b_2.c {

        private TaskRunner runner = new TaskRunner();

        @Override
        public void a(final Bitmap bitmap, final int index, final com.renvozo.library.renderarch.arch.g.a_2.a_3 info) {
            super.a(bitmap, index, info);
            runner.post(new Runnable() {
                @Override
                public void run() {
                    onFrameStart(bitmap, index, info);
                }
            });
        }

        @Override
        public void b(final Bitmap bitmap, final int index, final com.renvozo.library.renderarch.arch.g.a_2.a_3 info) {
            super.b(bitmap, index, info);
            runner.post(new Runnable() {
                @Override
                public void run() {
                    onFrameEnd(bitmap, index, info);
                }
            });
        }

        /**
         * Override only the hooks you need; the default hooks do nothing.
         */
        public void onFrameStart(Bitmap bitmap, int index, com.renvozo.library.renderarch.arch.g.a_2.a_3 info) {

        }

        public void onFrameEnd(Bitmap bitmap, int index, com.renvozo.library.renderarch.arch.g.a_2.a_3 info) {

        }
    }
}
