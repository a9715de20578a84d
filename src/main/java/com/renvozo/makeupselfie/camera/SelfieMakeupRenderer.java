package com.renvozo.makeupselfie.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import com.renvozo.library.renderarch.arch.TextureFrame;
import com.renvozo.library.renderarch.arch.render.RenderComponent;
import com.renvozo.makeup.library.arcorekit.OffscreenRenderEngine;
import com.renvozo.makeup.library.arcorekit.RenderThread;
import com.renvozo.makeup.library.arcorekit.detection.FaceDetectionResult;
import com.renvozo.makeup.library.arcorekit.edit.ar.ArEditController;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.ARPlistDataType;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.ParamConfigProvider;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.PlistDataBase;
import com.renvozo.makeup.library.arcorekit.output.impl.BitmapOutput;
import com.renvozo.makeup.library.arcorekit.renderer.impl.face.ARKernelRenderer;
import com.renvozo.makeupcore.util.ThreadUtils;
import com.renvozo.makeupeditor.material.resolve.ResolveResult;
import com.renvozo.makeupeditor.material.resolve.tasks.MakeupDataParser;
import com.renvozo.makeupeditor.material.resolve.tasks.RemoveSpotsResolver;
import com.renvozo.makeupfacedetector.FaceDetector;
import com.renvozo.makeupfacedetector.FaceResultConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The selfie camera's makeup: the chosen look's real-time parts, and remove spots while that
 * setting is on, are loaded into an {@link ARKernelRenderer}. Camera frames (as a render component
 * of the camera input) and taken pictures pass through it with the faces found on them, in an
 * {@link OffscreenRenderEngine} into a {@link BitmapOutput}, as the photo editor renders.
 */
public class SelfieMakeupRenderer implements RenderComponent {

    public interface Callback {
        void onRendered(Bitmap result);
    }

    /** Longest wait of a camera frame for its render; a later frame passes as it came. */
    private static final long FRAME_TIMEOUT_MS = 500;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final RenderThread renderThread = new RenderThread("SelfieRender");
    private final BitmapOutput output = new BitmapOutput();
    private final OffscreenRenderEngine engine = new OffscreenRenderEngine(output, renderThread);
    private final ARKernelRenderer renderer;
    private final List<ARPlistDataType> lookTypes = new ArrayList<>();
    private volatile FaceDetectionResult frameFaces;
    private volatile boolean released;

    public SelfieMakeupRenderer(Context context) {
        renderer = new ARKernelRenderer(context, true, renderThread, null, new ParamConfigProvider() {
            @Override
            public String[] getPublicParamConfigs() {
                return null;
            }
        });
        engine.addRenderer(renderer);
        engine.start();
    }

    public ArEditController getController() {
        return renderer.getEditController();
    }

    public void setPreviewResolution(ARKernelRenderer.AspectRatio resolution) {
        renderer.setPreviewResolution(resolution);
    }

    /**
     * Loads the look's plist items in place of the last look's; null loads none.
     */
    public void setMakeup(final MakeupDataParser.ParseResult look) {
        renderThread.post(new Runnable() {
            @Override
            public void run() {
                ArEditController controller = getController();
                for (ARPlistDataType type : lookTypes) {
                    controller.removePlistData(type);
                }
                lookTypes.clear();
                if (look != null && look.getPlistItems() != null) {
                    for (PlistDataBase item : look.getPlistItems()) {
                        controller.applyPlistData(item);
                        lookTypes.add(item.getType());
                    }
                }
            }
        });
    }

    /**
     * Loads the remove-spots preset, or takes it off.
     */
    public void setRemoveSpotsEnabled(final boolean enabled) {
        renderThread.post(new Runnable() {
            @Override
            public void run() {
                ResolveResult spots = enabled ? new RemoveSpotsResolver().resolve(null) : null;
                if (spots == null) {
                    getController().removePlistData(ARPlistDataType.REMOVE_SPOTS);
                    return;
                }
                for (PlistDataBase item : spots.getPlistItems()) {
                    getController().applyPlistData(item);
                }
            }
        });
    }

    /**
     * The faces the camera's detector found on its latest frame.
     */
    public void setFrameFaces(FaceDetectionResult faces) {
        frameFaces = faces;
    }

    /**
     * A camera frame: rendered with the latest faces, and the result drawn into the frame, so
     * what comes after in the pipeline (the video) carries the makeup.
     */
    @Override
    public void onRender(final TextureFrame frame) {
        final Bitmap bitmap = frame.getBitmap();
        if (released || bitmap == null || bitmap.isRecycled() || !bitmap.isMutable()) {
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        // Set once the frame stopped waiting: a late result is not drawn into it.
        final boolean[] passed = new boolean[1];
        render(bitmap, frameFaces, new Callback() {
            @Override
            public void onRendered(Bitmap result) {
                synchronized (passed) {
                    if (!passed[0]) {
                        new Canvas(bitmap).drawBitmap(result, 0, 0, null);
                    }
                }
                done.countDown();
            }
        });
        try {
            done.await(FRAME_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (passed) {
            passed[0] = true;
        }
    }

    /**
     * Finds the faces on a taken picture and renders it; the result reaches the callback on the
     * main thread.
     */
    public void renderPicture(final Bitmap picture, final Callback callback) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                FaceDetectionResult faces = FaceResultConverter.toArcoreResult(FaceDetector.detectFaces(picture, 0L));
                render(picture, faces, new Callback() {
                    @Override
                    public void onRendered(final Bitmap result) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onRendered(result);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Renders a copy of the picture (taken on the calling thread) with the faces on the render
     * thread; the callback runs there.
     */
    private void render(Bitmap picture, final FaceDetectionResult faces, final Callback callback) {
        final Bitmap image = picture.copy(Bitmap.Config.ARGB_8888, true);
        renderThread.post(new Runnable() {
            @Override
            public void run() {
                final Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(),
                        Bitmap.Config.ARGB_8888);
                engine.loadImage(image, null);
                engine.setFaceData(faces);
                output.setBitmap(result);
                engine.requestRender(new OffscreenRenderEngine.Completion() {
                    @Override
                    public void onComplete() {
                        callback.onRendered(result);
                    }
                });
            }
        });
    }

    public void release() {
        released = true;
        getController().clear();
        engine.stop(true);
        renderThread.quitSafely();
    }
}
