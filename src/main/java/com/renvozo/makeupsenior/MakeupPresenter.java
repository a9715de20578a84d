package com.renvozo.makeupsenior;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.makeup.library.arcorekit.OffscreenRenderEngine;
import com.renvozo.makeup.library.arcorekit.RenderThread;
import com.renvozo.makeup.library.arcorekit.edit.ar.ARParamsHolder;
import com.renvozo.makeup.library.arcorekit.edit.ar.ArEditController;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.ARPlistDataType;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.ParamConfigProvider;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.PlistDataBase;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.subtype.ARFaceLiftPart;
import com.renvozo.makeup.library.arcorekit.output.impl.BitmapOutput;
import com.renvozo.makeup.library.arcorekit.renderer.impl.face.ARKernelRenderer;
import com.renvozo.makeupcore.bean.MaskBean;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.modular.holder.BitmapHolder;
import com.renvozo.makeupcore.util.ThreadUtils;
import com.renvozo.makeupeditor.config.MaterialConfig;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.data.FaceDataManager;
import com.renvozo.makeupeditor.data.HairMaskManager;
import com.renvozo.makeupeditor.material.resolve.MakeupPart;
import com.renvozo.makeupeditor.material.resolve.ResolveResult;
import com.renvozo.makeupeditor.material.resolve.tasks.ConfigurableResolver;
import com.renvozo.makeupeditor.state.EditorState;
import com.renvozo.makeupfacedetector.FaceDetectResult;
import com.renvozo.makeupfacedetector.FaceDetector;
import com.renvozo.makeupfacedetector.FaceResultConverter;
import com.renvozo.makeupsenior.model.BeautyFaceLiftManager;
import com.renvozo.makeupsenior.model.MakeupDataManager;
import com.renvozo.makeupsenior.support.KeyGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Drives the photo makeup editor: finds the faces of the photo, keeps the effects the makeup
 * parts hand over (through the {@link ArEditController} of an {@link ARKernelRenderer}), and
 * renders the result for the screen: the photo, with the painted hair layer, goes through an
 * {@link OffscreenRenderEngine} whose AR kernel renderer draws the effects on the faces, into a
 * {@link BitmapOutput}. The result keeps the input photo wherever the kernel draws nothing (on
 * hosts without the kernel, the whole photo). GL work runs on the engine's render thread, other
 * work on a background thread, and results are handed to the {@link Callback} on the main thread.
 */
public class MakeupPresenter {

    /**
     * What the editor screen is told, and what its panels ask of it.
     */
    public interface Callback {
        void onFaceDetected(FaceDetectResult result);

        void onDetectFailed();

        void onFaceStateReady();

        void onFaceBitmaps(Bitmap original, Bitmap target);

        void onMaskListLoaded(List<MaskBean> masks);

        void onRestoreRequested();

        void onPreviewRefresh();

        void onBitmapReady(Bitmap bitmap);

        void onBitmapChanged(Bitmap bitmap);

        void onHairMaskReady(Bitmap mask, float[] points);

        void onHairMaskRequested();

        void onHairModeChanged();

        void onMaterialMissing();

        void onMaterialsLoaded(int position, List<ThemeMakeupMaterial> materials);

        void onMakeupPartChanged(MakeupPart part);

        void onPartValuesChanged(HashMap<PartPosition, Integer> values);

        void onPartRefresh(int partId);

        void onFaceLiftChanged(BeautyFaceLiftManager.FaceLiftPart faceLiftPart, int level);

        void refreshFaceLift();

        void onFaceIndexChanged(int index);

        void onFaceAdjustRequested();

        void onFaceSelectRequested();

        void onMultiFaceRequested();

        void onPreviewRequested();

        void onAdjustRefresh();

        void hideAdjustFragment(boolean pendingChanges);

        void onAdLoaded(ThemeMakeupConcrete concrete);

        void onAdLoadFailed();

        void onPendingLoad();

        void onFlowEnd();

        void requestRender(long delay);

        void sendProgress(boolean show, long delay);

        void showLoading(boolean show, long delay);

        void setTitle(boolean updateMode, String title, boolean visible);
    }

    private static final int RENDER_NEXT = 1;
    private static final int RENDER_FIRST = 2;
    private static final int RENDER_FOR_SAVE = 3;

    private final Callback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final RenderThread renderThread = new RenderThread("MakeupRender");
    private final BitmapOutput output = new BitmapOutput();
    private final OffscreenRenderEngine engine = new OffscreenRenderEngine(output, renderThread);
    private final ArEditController controller;
    private final ARParamsHolder paramsHolder = new ARParamsHolder();
    /** Parts prepare their effects one at a time: the plist parser is not thread-safe. */
    private final ExecutorService partExecutor = Executors.newSingleThreadExecutor();

    private Bitmap inputBitmap;
    private Bitmap outputBitmap;
    private Bitmap previousOutput;
    private Bitmap hairLayer;
    private FaceDetectResult faces;
    private int faceIndex = -1;
    private int smoothLevel;
    private int brightLevel;
    private boolean paused;
    private volatile boolean processing;
    private volatile boolean dirty;
    private volatile boolean released;

    private final Runnable scheduledRender = new Runnable() {
        @Override
        public void run() {
            render(RENDER_NEXT);
        }
    };

    public MakeupPresenter(Callback callback) {
        this.callback = callback;
        ARKernelRenderer renderer = new ARKernelRenderer(BaseApplication.getApplication(), true, renderThread, null,
                new ParamConfigProvider() {
                    @Override
                    public String[] getPublicParamConfigs() {
                        return null;
                    }
                });
        controller = renderer.getEditController();
        engine.addRenderer(renderer);
        engine.start();
        // The face-lift preset takes the slider values the controller keeps.
        partExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ResolveResult faceLift = new ConfigurableResolver().resolve(null);
                if (faceLift != null) {
                    for (PlistDataBase item : faceLift.getPlistItems()) {
                        controller.applyPlistData(item);
                    }
                }
            }
        });
    }

    /**
     * Takes the photo from the hand-off holder (unless one was set) and looks for faces.
     */
    public void startEditing() {
        if (inputBitmap == null) {
            inputBitmap = BitmapHolder.getInstance().getBitmap();
        }
        final Bitmap input = inputBitmap;
        if (!BitmapUtils.isAvailable(input)) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onDetectFailed();
                }
            });
            return;
        }
        processing = true;
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                final FaceDetectResult result = FaceDetector.detectFaces(input, 0L);
                FaceDataManager.getInstance().setDetectResult(result);
                processing = false;
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFaceDetected(result);
                        callback.onFaceStateReady();
                    }
                });
            }
        });
    }

    public Bitmap getInputBitmap() {
        return inputBitmap;
    }

    /**
     * The latest render, or the input photo before the first render.
     */
    public synchronized Bitmap getOutputBitmap() {
        return outputBitmap != null ? outputBitmap : inputBitmap;
    }

    /**
     * Replaces the photo (e.g. after the hair brush) and renders again.
     */
    public void setImage(Bitmap bitmap) {
        if (!BitmapUtils.isAvailable(bitmap)) {
            return;
        }
        inputBitmap = bitmap;
        scheduleRender(0L);
    }

    /**
     * Replaces the photo without rendering; the optional task runs once it is taken.
     */
    public void loadImage(Bitmap bitmap, Runnable onLoaded) {
        if (BitmapUtils.isAvailable(bitmap)) {
            inputBitmap = bitmap;
        }
        if (onLoaded != null) {
            onLoaded.run();
        }
    }

    /**
     * Keeps the faces found in the photo: their boxes, a crop of each and the masks the face
     * chooser shows.
     */
    public void attachFaces(Bitmap bitmap, FaceDetectResult result) {
        faces = result;
        FaceDataManager.getInstance().setDetectResult(result);
        List<MaskBean> masks = new ArrayList<>();
        if (result != null && result.getFaces() != null) {
            for (int i = 0; i < result.getFaces().length; i++) {
                RectF rect = new RectF(result.getFaces()[i].getFaceBounds());
                EditorState.getInstance().setFaceRect(i, rect);
                FaceDataManager.getInstance().setFaceBitmap(i, crop(bitmap, rect));
                MaskBean mask = new MaskBean();
                mask.setFaceIndex(i);
                mask.setFaceRect(rect);
                masks.add(mask);
            }
        }
        callback.onMaskListLoaded(masks);
    }

    /**
     * Face recognition (who is who across photos) is not offered: faces keep their detection
     * order.
     */
    public void startRecognition() {
    }

    public RectF getFaceRect(int index) {
        if (faces == null || faces.getFaces() == null || index < 0 || index >= faces.getFaces().length) {
            return null;
        }
        return new RectF(faces.getFaces()[index].getFaceBounds());
    }

    /** The face whose makeup is edited; the first render follows. */
    public void identifyFace(int index) {
        selectFace(index);
        render(RENDER_FIRST);
    }

    /**
     * Makes the face current and hands its crop (before and after) to the adjust panel, on the
     * next loop of the main thread (the panel may be opened right after this call).
     */
    public void focusFace(int index) {
        selectFace(index);
        RectF rect = getFaceRect(index);
        if (rect != null) {
            final Bitmap original = crop(inputBitmap, rect);
            final Bitmap target = crop(getOutputBitmap(), rect);
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onFaceBitmaps(original, target);
                }
            });
        }
    }

    public void switchFaceIndex(int index) {
        selectFace(index);
        scheduleRender(0L);
    }

    public void selectFace(int index) {
        faceIndex = index;
        FaceDataManager.getInstance().setCurrentFace(index);
        MakeupDataManager.getInstance().setCurrentFace(index);
        controller.getPlistDataList();
    }

    public void setFaceIndex(int index) {
        selectFace(index);
    }

    public int getFaceIndex() {
        return faceIndex;
    }

    /**
     * Lets the part prepare its effect and hand it to the controller, then renders.
     */
    public void applyPart(final MakeupPart part) {
        if (part == null || released) {
            return;
        }
        processing = true;
        partExecutor.execute(new Runnable() {
            @Override
            public void run() {
                MaterialConfig config = part.createConfig();
                boolean applied = config != null && config.isValid() && part.applyTo(controller, paramsHolder);
                EditorState.getInstance().setMode(EditorState.MODE_PART);
                processing = false;
                if (config != null && !config.isValid() && config.getPlistData() == null && part.getMaterialId() > 0) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onMaterialMissing();
                        }
                    });
                    return;
                }
                if (applied) {
                    dirty = true;
                }
                render(RENDER_NEXT);
            }
        });
    }

    /**
     * Sets the part strengths (0..100) and renders.
     */
    public void applyPartValues(HashMap<PartPosition, Integer> values) {
        if (values == null) {
            return;
        }
        for (Map.Entry<PartPosition, Integer> entry : values.entrySet()) {
            ARPlistDataType type = entry.getKey().getARPlistDataType();
            if (type != null && entry.getValue() != null) {
                controller.setPartAlpha(type, entry.getValue() / 100f);
            }
        }
        scheduleRender(0L);
    }

    /** Keeps the smoothing and whitening levels without rendering. */
    public void updateFaceLift(int smoothLevel, int brightLevel) {
        this.smoothLevel = smoothLevel;
        this.brightLevel = brightLevel;
        controller.setFaceLiftValue(ARFaceLiftPart.SMOOTH, smoothLevel / 100f);
        controller.setFaceLiftValue(ARFaceLiftPart.WHITEN, brightLevel / 100f);
    }

    public void applyFaceLift(int smoothLevel, int brightLevel) {
        updateFaceLift(smoothLevel, brightLevel);
        scheduleRender(0L);
    }

    /** Renders once more and hands the result over for saving. */
    public void refreshMakeup() {
        render(RENDER_FOR_SAVE);
    }

    /**
     * Renders after the delay; a negative delay renders on the next loop of the main thread.
     */
    public void scheduleRender(long delay) {
        mainHandler.removeCallbacks(scheduledRender);
        if (paused) {
            dirty = true;
            return;
        }
        mainHandler.postDelayed(scheduledRender, Math.max(0L, delay));
    }

    /** Goes back to the render before the last one. */
    public void undoLastEdit() {
        synchronized (this) {
            if (previousOutput != null) {
                outputBitmap = previousOutput;
                previousOutput = null;
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onPreviewRefresh();
            }
        });
    }

    /** Removes every effect and renders the bare photo. */
    public void resetFaces() {
        controller.clear();
        hairLayer = null;
        scheduleRender(0L);
    }

    public boolean isProcessing() {
        return processing;
    }

    public void pauseEngine() {
        paused = true;
    }

    public void resumeEngine() {
        paused = false;
    }

    /** True when changes came in that the last render did not show yet. */
    public boolean needsRefresh() {
        return dirty;
    }

    /**
     * Loads a hair mask file. The detected mask (at {@link KeyGenerator#getCachePath()}) opens the
     * hair brush; any other file is a painted hair layer, which is shown on the photo.
     */
    public void loadMask(final String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap mask = BitmapFactory.decodeFile(path);
                if (mask == null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFlowEnd();
                        }
                    });
                    return;
                }
                if (path.equals(KeyGenerator.getCachePath())) {
                    HairMaskManager.getInstance().setHairMask(mask);
                    final float[] points = maskBounds(mask);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onHairMaskReady(mask, points);
                        }
                    });
                } else {
                    hairLayer = mask;
                    dirty = true;
                    render(RENDER_NEXT);
                }
            }
        });
    }

    public void clearMask() {
        HairMaskManager.getInstance().clear();
        hairLayer = null;
    }

    public void release() {
        released = true;
        mainHandler.removeCallbacksAndMessages(null);
        controller.clear();
        engine.stop(true);
        renderThread.quitSafely();
        partExecutor.shutdown();
    }

    public ArEditController getController() {
        return controller;
    }

    private void render(final int kind) {
        if (released) {
            return;
        }
        final Bitmap input = inputBitmap;
        if (!BitmapUtils.isAvailable(input)) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onFlowEnd();
                }
            });
            return;
        }
        processing = true;
        renderThread.post(new Runnable() {
            @Override
            public void run() {
                dirty = false;
                Bitmap image = input.copy(Bitmap.Config.ARGB_8888, true);
                if (BitmapUtils.isAvailable(hairLayer)) {
                    new Canvas(image).drawBitmap(hairLayer, null,
                            new Rect(0, 0, image.getWidth(), image.getHeight()), null);
                }
                final Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
                engine.loadImage(image, null);
                engine.setFaceData(FaceResultConverter.toArcoreResult(faces));
                output.setBitmap(result);
                engine.requestRender(new OffscreenRenderEngine.Completion() {
                    @Override
                    public void onComplete() {
                        synchronized (MakeupPresenter.this) {
                            previousOutput = outputBitmap;
                            outputBitmap = result;
                        }
                        processing = false;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (kind == RENDER_FIRST) {
                                    callback.onRestoreRequested();
                                } else if (kind == RENDER_FOR_SAVE) {
                                    callback.onBitmapReady(result);
                                } else {
                                    callback.onPreviewRefresh();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    private void post(Runnable runnable) {
        if (!released) {
            mainHandler.post(runnable);
        }
    }

    private static Bitmap crop(Bitmap bitmap, RectF rect) {
        if (!BitmapUtils.isAvailable(bitmap) || rect == null) {
            return null;
        }
        int left = Math.max(0, (int) rect.left);
        int top = Math.max(0, (int) rect.top);
        int right = Math.min(bitmap.getWidth(), (int) rect.right);
        int bottom = Math.min(bitmap.getHeight(), (int) rect.bottom);
        if (right <= left || bottom <= top) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    /**
     * The hair area's outline as four corner points (x, y pairs) of the mask's non-empty bounds.
     */
    private static float[] maskBounds(Bitmap mask) {
        int w = mask.getWidth();
        int h = mask.getHeight();
        int step = Math.max(1, Math.min(w, h) / 64);
        PointF min = new PointF(w, h);
        PointF max = new PointF(-1, -1);
        for (int y = 0; y < h; y += step) {
            for (int x = 0; x < w; x += step) {
                if ((mask.getPixel(x, y) >>> 24) > 0x7f) {
                    min.set(Math.min(min.x, x), Math.min(min.y, y));
                    max.set(Math.max(max.x, x), Math.max(max.y, y));
                }
            }
        }
        if (max.x < 0) {
            return new float[0];
        }
        return new float[]{min.x, min.y, max.x, min.y, max.x, max.y, min.x, max.y};
    }
}
