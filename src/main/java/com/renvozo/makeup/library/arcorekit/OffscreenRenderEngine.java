/*
 * Renders a still bitmap offscreen through a chain of ArRenderer passes and hands the final
 * framebuffer to a FrameOutput. Mask, image, face-data, start and render requests are wrapped and
 * posted to the GLThreadQueue, and each wrapped task runs inside a shared lock. The expected order
 * is start, which creates the program, then loadImage, which builds two equal-size framebuffers
 * and the background texture. Optional masks and face data come next, then requestRender.
 * requestRender draws the bitmap into one framebuffer, then alternates between the two
 * framebuffers through each ready renderer. stop releases the GL objects and recycles the loaded
 * bitmap.
 */
package com.renvozo.makeup.library.arcorekit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.renvozo.makeup.library.arcorekit.detection.FaceDetectionResult;
import com.renvozo.makeup.library.arcorekit.output.FrameOutput;
import com.renvozo.makeup.library.arcorekit.renderer.ArRenderer;
import com.renvozo.makeup.library.arcorekit.util.ARCoreKitLog;
import com.renvozo.makeup.library.opengl.core.DoubleFbo;
import com.renvozo.makeup.library.opengl.core.Fbo;
import com.renvozo.makeup.library.opengl.core.FboFactory;
import com.renvozo.makeup.library.opengl.core.GLProgram;
import com.renvozo.makeup.library.opengl.core.Texture;
import com.renvozo.makeup.library.opengl.core.TextureFactory;
import com.renvozo.makeup.library.opengl.util.GLHelper;

import java.util.ArrayList;
import java.util.List;

public class OffscreenRenderEngine {

    private static final String TAG = "GLOffscreenRenderEngine";

    private FrameOutput output;
    private GLThreadQueue runner;
    /**
     * Draw order of passes in requestRender. addRenderer appends directly on the calling thread,
     * not through the queue, and ignores a renderer already in the list.
     */
    private List<ArRenderer> renderers = new ArrayList<>();

    private GLProgram program;
    /**
     * Two same-size framebuffers; requestRender swaps them after each pass so one pass's result
     * feeds the next.
     */
    private DoubleFbo doubleFbo;
    private Texture bitmapTexture;
    private Bitmap image;
    private FaceDetectionResult faceData;
    /**
     * Owned by the engine: replacing a mask or calling releaseResources releases the old texture.
     */
    private Texture hairMask;
    private Texture eraserMask;
    /**
     * Serializes queued tasks with a synchronous stop(false) made from another thread.
     */
    private final Object lock = new Object();

    /**
     * Receives whether loadImage built its resources; it is called from the queued task.
     */
    public interface LoadCallback {
        void onResult(final boolean isOk);
    }

    public OffscreenRenderEngine(FrameOutput output, GLThreadQueue runner) {
        this.runner = runner;
        this.output = output;
    }

    /**
     * Releases the framebuffers, the background texture and both masks, and nulls each one, so a
     * repeat call does nothing. The program and image are left for stop.
     */
    private void releaseResources() {
        if (doubleFbo != null) {
            doubleFbo.release();
            doubleFbo = null;
        }
        if (bitmapTexture != null) {
            bitmapTexture.release();
            bitmapTexture = null;
        }
        if (hairMask != null) {
            hairMask.release();
            hairMask = null;
        }
        if (eraserMask != null) {
            eraserMask.release();
            eraserMask = null;
        }
    }
    /**
     * Same as postOnGLThread, but hands the wrapped task to postFirst instead of post.
     */
    public void runOnGLThread(final Runnable r) {
        this.runner.postFirst(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    r.run();
                }
            }
        });
    }

    /**
     * Wraps r so it runs under lock; the public methods rely on this wrapper instead of locking
     * themselves.
     */
    public void postOnGLThread(final Runnable r) {
        this.runner.post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    r.run();
                }
            }
        });
    }

    public void addRenderer(ArRenderer renderer) {
        if (renderers.contains(renderer)) {
            return;
        }
        renderers.add(renderer);
    }

    /**
     * Posts twice: this task checks and uploads the bitmap, and setEraserMaskTexture queues the
     * swap as a later task. The caller's bitmap is not recycled here.
     */
    public void setEraserMask(final Bitmap mask) {
        postOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (mask == null || mask.isRecycled()) {
                    ARCoreKitLog.error(TAG, "setEraserMask()... eraserMask invalidate");
                    return;
                }
                Texture maskTexture = TextureFactory.fromBitmap(mask);
                setEraserMaskTexture(maskTexture);
            }
        });
    }

    /**
     * Decodes on the queue's thread; a missing or undecodable file leaves the current mask in
     * place. The decoded bitmap is recycled as soon as it is uploaded.
     */
    public void setHairMask(final String path) {
        postOnGLThread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap == null) {
                    return;
                }
                Texture texture = TextureFactory.fromBitmap(bitmap);
                bitmap.recycle();
                setHairMask(texture);
            }
        });
    }

    /**
     * Takes ownership of mask and releases the previous texture first; null clears the hair mask.
     */
    public void setHairMask(final Texture mask) {
        postOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (hairMask != null) {
                    hairMask.release();
                }
                hairMask = mask;
            }
        });
    }

    public void setEraserMaskTexture(final Texture mask) {
        postOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (eraserMask != null) {
                    eraserMask.release();
                }
                eraserMask = mask;
            }
        });
    }

    /**
     * The engine keeps the bitmap and recycles it in stop. releaseResources also drops both
     * masks, so set masks after loading. An invalid bitmap keeps the old resources and reports
     * false.
     */
    public void loadImage(final Bitmap bitmap, final LoadCallback callback) {
        postOnGLThread(new Runnable() {
            @Override
            public void run() {
                boolean isBitmapValid = (bitmap != null && !bitmap.isRecycled());
                try {
                    if (!isBitmapValid) {
                        ARCoreKitLog.error(TAG, "loadImage()... bitmap invalidate");
                    } else {
                        OffscreenRenderEngine.this.image = bitmap;
                        releaseResources();
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        // Both targets match the bitmap, e.g. a 1080x1440 bitmap gives two
                        // 1080x1440 framebuffers, which requestRender then uses as its viewport
                        // size.
                        Fbo fbo0 = FboFactory.create(width, height);
                        Fbo fbo1 = FboFactory.create(width, height);
                        doubleFbo = new DoubleFbo(fbo0, fbo1);
                        bitmapTexture = TextureFactory.fromBitmap(bitmap);
                    }
                } catch (Throwable t) {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                    throw t;
                }
                if (callback != null) {
                    callback.onResult(isBitmapValid);
                }
            }
        });
    }

    public void setFaceData(final FaceDetectionResult data) {
        postOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Stored and handed to every ready renderer on each later render; null is passed
                // through unchanged.
                faceData = data;
            }
        });
    }

    /**
     * completion always runs, through finally, even when the frame is skipped because start or
     * loadImage has not run yet.
     */
    public void requestRender(final Completion completion) {
        postOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // True before start or loadImage has run, and again after stop.
                    if (program == null || doubleFbo == null || bitmapTexture == null) {
                        ARCoreKitLog.error(TAG, "requestRender()... mProgram == null || mDoubleFbo == null || mBitmapTexture == null");
                        return;
                    }
                    Fbo inputFbo = doubleFbo.getInput();
                    Fbo outputFbo = doubleFbo.getOutput();
                    int width = inputFbo.getWidth();
                    int height = inputFbo.getHeight();
                    GLES20.glViewport(0, 0, width, height);
                    if (!inputFbo.bindToCurrentGL()) {
                        ARCoreKitLog.error(TAG, "requestRender()... inputFbo.bindToCurrentGL() failed.");
                        return;
                    }
                    // Clearing first means the first ready renderer reads only the background
                    // bitmap.
                    GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
                    // 先画背景
                    program.drawTexture(bitmapTexture.getId());
                    // 再循环画图层
                    for (ArRenderer renderer : renderers) {
                        // A renderer that is not ready gets no swap, so the next pass reads the
                        // last rendered result.
                        if (!renderer.isReady()) {
                            continue;
                        }
                        renderer.setFaceData(faceData);
                        GLHelper.checkGlError("[" + renderer + "].dispatchFaceData");
                        if (hairMask != null && hairMask.isValid()) {
                            renderer.dispatchHairMaskTexture(hairMask.getId(), hairMask.getWidth(), hairMask.getHeight());
                            GLHelper.checkGlError("[" + renderer + "].dispatchHairMaskTexture");
                        }
                        if (eraserMask != null && eraserMask.isValid()) {
                            renderer.dispatchEraserMaskTexture(eraserMask.getId(), eraserMask.getWidth(), eraserMask.getHeight());
                            GLHelper.checkGlError("[" + renderer + "].dispatchEraserMaskTexture");
                        }
                        // targetWidth and targetHeight carry the input and output framebuffer ids;
                        // render gets them with both textures and the frame size.
                        int targetWidth = inputFbo.getFramebufferId();
                        int targetHeight = outputFbo.getFramebufferId();
                        int inputTextureId = inputFbo.getTexture().getId();
                        int outputTextureId = outputFbo.getTexture().getId();
                        int renderedTextureId = renderer.render(targetWidth, targetHeight, inputTextureId, outputTextureId, width, height);
                        // 2. render
                        GLHelper.checkGlError("[" + renderer + "].render");
                        // 3. swap fbo
                        doubleFbo.swap(renderedTextureId);
                        // Input and output are fetched again after swap, which was given the
                        // texture id that render returned.
                        inputFbo = doubleFbo.getInput();
                        outputFbo = doubleFbo.getOutput();
                    }
                    // 4. display
                    if (output != null) {
                        // The output gets the engine's program and the framebuffer that DoubleFbo
                        // reports as the result.
                        output.render(program, new RenderResult(doubleFbo.getResult()));
                        GLHelper.checkGlError("[" + String.valueOf(output) + "].display");
                    }
                } finally {
                    if (completion != null) {
                        completion.onComplete();
                    }
                }
            }
        });
    }

    /**
     * The program must be created on the GL thread before any requestRender can draw.
     */
    public void start() {
        postOnGLThread(new Runnable() {
            @Override
            public void run() {
                ARCoreKitLog.debug(TAG, "start()...");
                program = new GLProgram();
                // Renderers are started after the program exists. Renderers added later are not
                // started by this call.
                for (ArRenderer renderer : renderers) {
                    renderer.start();
                }
            }
        });
    }

    /**
     * With async the teardown is queued behind pending tasks. Otherwise it runs on the calling
     * thread under lock, so it waits for a task that is running but not for queued ones, and its
     * GL calls run on the caller's thread.
     */
    public void stop(boolean async) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ARCoreKitLog.debug(TAG, "stop()...");
                for (ArRenderer renderer : renderers) {
                    renderer.stop();
                }
                // Blocks until issued GL commands have completed before their objects are deleted.
                GLES20.glFinish();
                if (program != null) {
                    program.release();
                    program = null;
                }
                releaseResources();
                // This is the caller's bitmap from loadImage. It must not be used after stop.
                if (image != null) {
                    image.recycle();
                    image = null;
                }
            }
        };
        if (async) {
            postOnGLThread(runnable);
        } else {
            synchronized (lock) {
                runnable.run();
            }
        }
    }

    /**
     * Returns null after stop, or before an image has been loaded.
     */
    public Bitmap getImage() {
        return image;
    }

    public interface Completion {
        void onComplete();
    }

    /**
     * Inner class, so each instance holds a reference to the engine; it only exposes the result
     * framebuffer.
     */
    public class RenderResult {
        private Fbo fbo;

        RenderResult(Fbo fbo) {
            this.fbo = fbo;
        }

        public Fbo getFbo() {
            return fbo;
        }
    }

}
