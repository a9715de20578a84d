/*
 * Builds a CameraInput with scale 1.0 and the given frame callback and texture provider, then adds
 * it to the camera builder. Zoom, mirroring, render components and preview size calls are
 * forwarded to that input. FrameCallback passes the start and end notifications of frame
 * processing through a TaskRunner and exposes them as overridable no-op hooks.
 */
package com.renvozo.makeup.library.camerakit.control;

import android.graphics.Bitmap;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.renderarch.arch.data.frame.ProcessInfo;
import com.renvozo.library.renderarch.arch.input.FrameProcessCallback;
import com.renvozo.library.renderarch.arch.input.camerainput.CameraInput;
import com.renvozo.library.renderarch.arch.input.camerainput.TextureProvider;
import com.renvozo.library.renderarch.arch.render.RenderComponent;
import com.renvozo.makeup.library.camerakit.util.TaskRunner;

public class PreviewController {

    private final CameraInput cameraInput;

    public PreviewController(MTCamera.Builder camera,
                             FrameProcessCallback callback,
                             TextureProvider textureProvider) {
        cameraInput = new CameraInput.Builder()
                .setFrameCallback(callback)
                .setScale(1.0f)
                .setTextureProvider(textureProvider)
                .build();
        camera.addNode(cameraInput);
    }

    public CameraInput getCameraInput() {
        return cameraInput;
    }

    public void setZoom(float zoom) {
        cameraInput.setZoom(zoom);
    }

    public void setMirrored(boolean mirrored) {
        setMirrored(mirrored, false);
    }

    /**
     * Only the first and third arguments vary: applyToVideo and mirrored are passed as given, and
     * the other two are always true. The one-argument form passes false for applyToVideo.
     */
    public void setMirrored(boolean mirrored, boolean applyToVideo) {
        cameraInput.setMirror(
                applyToVideo, true,
                mirrored, true);
    }

    public void addComponents(RenderComponent... components) {
        cameraInput.addComponents(components);
    }

    public MTCamera.PreviewSize getPreviewSize() {
        return cameraInput.getPreviewSize();
    }

    public static class FrameCallback extends FrameProcessCallback {

        /**
         * Each FrameCallback has its own runner. The superclass handler runs first on the calling
         * thread, and the hook is then posted with the same bitmap, index and info.
         */
        private TaskRunner runner = new TaskRunner();

        @Override
        public void onProcessStart(final Bitmap bitmap, final int index, final ProcessInfo info) {
            super.onProcessStart(bitmap, index, info);
            runner.post(new Runnable() {
                @Override
                public void run() {
                    onFrameStart(bitmap, index, info);
                }
            });
        }

        @Override
        public void onProcessEnd(final Bitmap bitmap, final int index, final ProcessInfo info) {
            super.onProcessEnd(bitmap, index, info);
            runner.post(new Runnable() {
                @Override
                public void run() {
                    onFrameEnd(bitmap, index, info);
                }
            });
        }

        public void onFrameStart(Bitmap bitmap, int index, ProcessInfo info) {

        }

        public void onFrameEnd(Bitmap bitmap, int index, ProcessInfo info) {

        }
    }
}
