/*
 * Lets the user brush hair color onto a photo, or erase it, on an OpenGL surface, with undo, redo,
 * a before/after compare button, five brush sizes and a confirm button. Touch gestures become
 * Runnables in pendingTasks, which the GL thread drains in onDrawFrame once rendererReady is set.
 * Each finished stroke goes through the GL event queue back to the main thread, where commitStep
 * saves the rendering under a reused cache key and updates the undo and redo lists. onCreate must
 * call loadImages before initViews, because renderer setup reads the bitmaps and keys it fills.
 * Confirming saves the result under originalKey, posts a HairMaskEvent and closes the screen.
 */
package com.renvozo.makeupsenior.hairdaub;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.makeup.library.arcorekit.GLThreadQueue;
import com.renvozo.makeup.library.arcorekit.OffscreenRenderEngine;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.anim.SimpleAnimationListener;
import com.renvozo.makeupcore.dialog.LoadingDialog;
import com.renvozo.makeupcore.modular.settings.ModularSettings;
import com.renvozo.makeupcore.modular.model.ClassFilter;
import com.renvozo.makeupcore.modular.router.AppModuleRouter;
import com.renvozo.makeupcore.util.ActivityTracker;
import com.renvozo.makeupcore.widget.toast.ToastHelper;
import com.renvozo.makeupeditor.data.HairMaskManager;
import com.renvozo.makeupeditor.widget.BitmapRecycledImageView;
import com.renvozo.makeupsenior.R;
import com.renvozo.makeupsenior.event.HairMaskEvent;
import com.renvozo.makeupsenior.bean.HairColorExtra;
import com.renvozo.makeupsenior.guide.GuideFragment;
import com.renvozo.makeupsenior.hairdaub.widget.CommonGlSurView;
import com.renvozo.makeupsenior.hairdaub.widget.MakeupHairSurfaceView;
import com.renvozo.makeupsenior.model.HairModel;
import com.renvozo.makeupsenior.model.ImageModel;
import com.renvozo.makeupsenior.support.KeyGenerator;
import com.renvozo.makeupsenior.widget.PathBallView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the checked-change listener for the brush-size RadioGroup, which is wired in
 * initViews.
 */
public class MakeupHairColorActivity extends MTBaseActivity implements RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "Debug_" + MakeupHairColorActivity.class.getSimpleName();

    /**
     * Caps the undo list at 10 keys; commitStep cycles keys modulo CACHE_SIZE + 1, so at most 11
     * distinct step keys are ever generated.
     */
    private static final int CACHE_SIZE = 10;       // 最大缓存数量
    private List<String> undoKeys = new ArrayList<>(); // 保留上一步操作
    private List<String> redoKeys = new ArrayList<>(); // 保留下一步操作
    /**
     * Pool of generated step keys, indexed by stepIndex % 11; reusing a slot means the renderer's
     * saved image under that key gets overwritten.
     */
    private List<String> allKeys = new ArrayList<>();
    /**
     * Starts at -1 so the first committed stroke maps to pool slot 0.
     */
    private int stepIndex = -1;             // 当前操作步数
    /**
     * Starts equal to originalKey and becomes the oldest remaining undo key once the undo list is
     * trimmed; undoing until the list is empty sets currentKey to it.
     */
    private String previousKey;             // 保存前一步操作结果
    private String originalKey;             // 保存原始结果key

    private EventSubscriber eventSubscriber = new EventSubscriber();
    private GuideFragment guideFragment;
    private MakeupHairSurfaceView surfaceView;
    private BitmapRecycledImageView layerView;//背景
    private LoadingDialog loadingDialog;
    private HairColorRenderer hairRenderer = new HairColorRenderer();
    /**
     * Filled on the UI thread by the gesture callbacks and drained on the GL thread; both sides
     * synchronize on the list itself.
     */
    private final LinkedList<Runnable> pendingTasks = new LinkedList<>();
    private Button undoButton;
    private Button redoButton;
    private long lastFrameTime;
    /**
     * Set by the renderer's completion listener; until then onDrawFrame neither runs queued
     * touches nor draws.
     */
    private boolean rendererReady = false;
    /**
     * Lets confirm skip the save-and-notify path when no stroke was ever committed.
     */
    private boolean hasPainted = false;
    /**
     * Recorded in onSurfaceCreated so the GLThreadQueue can tell whether it is already on the GL
     * thread.
     */
    private Thread renderThread;
    /**
     * Set only by the confirm button; makes the next save callback post the result event and
     * finish.
     */
    private boolean confirming = false;
    private PathBallView pathBallView;
    private float paintSize;
    private Bitmap sourceBitmap;
    private Bitmap maskBitmap;
    private String currentKey;

    protected MainHandler handler = new MainHandler(this);

    /**
     * Holds the activity weakly, so messages still queued after the activity is collected are
     * dropped instead of touching dead views.
     */
    protected static class MainHandler extends Handler {
        private static final int SHOW_LOADING = 0;
        private static final int HIDE_LOADING = 1;
        private static final int HIDE_PATH_BALL = 2;

        private final WeakReference<MakeupHairColorActivity> activityRef;

        private MainHandler(MakeupHairColorActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MakeupHairColorActivity activity = activityRef.get();
            if (activity == null) return;
            switch (msg.what) {
                case SHOW_LOADING:
                    activity.showLoading();
                    break;
                case HIDE_LOADING:
                    activity.hideLoading();
                    break;
                case HIDE_PATH_BALL:
                    activity.hidePathBall();
                    break;
            }
        }
    }

    /**
     * Runs after each saveStep. It always closes the loading dialog. While confirming, hasEffect
     * is true if any undo keys remain or if trimming moved previousKey off the original. Example:
     * one stroke, then one undo leaves undoKeys empty and previousKey equal to originalKey, so the
     * event reports no effect.
     */
    private HairColorRenderer.RenderCallback onCompleteCallback = new HairColorRenderer.RenderCallback() {
        @Override
        public void onRendered(String key) {
            handler.obtainMessage(MainHandler.HIDE_LOADING).sendToTarget();
            if (confirming) {
                boolean hasEffect = undoKeys != null && undoKeys.size() > 0;
                hasEffect = hasEffect || !previousKey.equals(originalKey);
                EventBus.getDefault().post(new HairMaskEvent(currentKey, hasEffect));
                finish();
            }

        }
    };

    /**
     * Brush diameter is 10 + sizeIndex × 5 dp: index 0 gives 10 dp, index 2 gives 20 dp and index
     * 4 gives 30 dp, scaled by screen density. The renderer receives it divided by the bitmap
     * scale, in image pixels. The preview ball stays visible for 200 ms, and removing pending hide
     * messages restarts that timer on quick repeated taps.
     */
    private void applyPaintSize(int sizeIndex) {
        paintSize = (10 + sizeIndex / 4f * 20) * DeviceUtils.getDensity();
        pathBallView.setVisibility(View.VISIBLE);
        handler.removeMessages(MainHandler.HIDE_PATH_BALL);
        handler.sendEmptyMessageDelayed(MainHandler.HIDE_PATH_BALL, 200);
        pathBallView.setPaintSize(paintSize);
        pathBallView.reset();
        hairRenderer.setBrushSize(paintSize / surfaceView.getBitmapScale());
    }

    private MakeupHairSurfaceView.GestureListener gestureListener = new MakeupHairSurfaceView.GestureListener() {
        @Override
        public void onPathBallHide() {
            pathBallView.setVisibility(View.GONE);
        }

        @Override
        public void onPathBallMove(float centerX, float centerY) {
            pathBallView.setVisibility(View.VISIBLE);
            pathBallView.setPosition(centerX, centerY);
        }

        @Override
        public void onTouchDown(final MotionEvent event, final PointF point) {
            // The point and event are captured and used later on the GL thread when onDrawFrame
            // drains the queue; requestRender is needed because the surface renders only when
            // dirty.
            synchronized (pendingTasks) {
                pendingTasks.add(new Runnable() {
                    @Override
                    public void run() {
                        hairRenderer.onTouchDown(point.x, point.y, event.getPointerId(0));
                    }
                });
                surfaceView.requestRender();
            }
        }

        @Override
        public void onTouchMove(final MotionEvent event, final PointF point) {
            synchronized (pendingTasks) {
                pendingTasks.add(new Runnable() {
                    @Override
                    public void run() {
                        hairRenderer.onTouchMove(point.x, point.y, event.getPointerId(0));
                    }
                });
                surfaceView.requestRender();
            }
        }

        @Override
        public void onTouchUp(final MotionEvent event, final PointF point) {
            synchronized (pendingTasks) {

                pendingTasks.add(new Runnable() {
                    @Override
                    public void run() {
                        hairRenderer.onTouchUp(point.x, point.y, event.getPointerId(0));
                    }
                });
                surfaceView.requestRender();
            }
            // The commit goes through the GL thread's event queue and then back to the main
            // handler, so commitStep runs on the main thread, where the lists and buttons are
            // changed.
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    commitStep();
                }
            };
            surfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    handler.post(runnable);
                }
            });
        }

        // Pushes the key being left onto the undo list, picks the next pool key and asks the
        // renderer to save under it; redo history is cleared because a new stroke starts a new
        // branch.
        private void commitStep() {
            hasPainted = true;
            handler.obtainMessage(MainHandler.SHOW_LOADING).sendToTarget();
            stepIndex++;
            // Keeps at most 10 undo keys. On the 11th stroke (stepIndex 10), the oldest key is
            // dropped and previousKey moves to the new oldest.
            if (undoKeys.size() >= CACHE_SIZE) {
                undoKeys.remove(0);
                previousKey = undoKeys.get(0);
            }
            undoKeys.add(currentKey);

            // 循环复用缓存key
            int index = stepIndex % (CACHE_SIZE + 1);
            // Example: stepIndex 0 to 10 generate keys "_0" to "_10"; stepIndex 11 gives index 0
            // and reuses the first key instead of creating another.
            if (allKeys.size() > index && index >= 0) {
                currentKey = allKeys.get(index);
            } else {
                currentKey = KeyGenerator.generateKey("_" + index);
                allKeys.add(currentKey);
            }

            undoButton.setEnabled(true);
            redoKeys.clear();
            redoButton.setEnabled(false);
            hairRenderer.saveStep(currentKey, onCompleteCallback);
            surfaceView.requestRender();
        }
    };

    /**
     * Dividing by the zoom factor keeps the brush the same size on screen: a 60 px brush at factor
     * 2 becomes 30 image pixels.
     */
    private CommonGlSurView.ScaleListener scaleListener = new CommonGlSurView.ScaleListener() {
        @Override
        public void onScale(float factor) {
            hairRenderer.setScale(factor);
            hairRenderer.setBrushSize(paintSize / factor);
        }

        @Override
        public void onTranslate(float x, float y) {
            hairRenderer.translate(x, y);
        }
    };
    private HairColorExtra extra;

    /**
     * The extra is stored under the class's simple name, the same key onCreate reads back.
     */
    public static void start(Activity ctx, HairColorExtra extra) {
        Intent intent = new Intent(ctx, MakeupHairColorActivity.class);
        intent.putExtra(HairColorExtra.class.getSimpleName(), extra);
        ctx.startActivity(intent);
    }

    private void initViews() {
        // Lets the layout extend into a display cutout, then pushes the top bar and image views
        // below the notch.
        ActivityTracker.enableLayoutInCutout(getWindow());
        ActivityTracker.addTopPaddingForNotch(findViewById(R.id.beauty_adjust_top_layout_container));
        ActivityTracker.addTopMarginForNotch(findViewById(R.id.beauty_hair_color_gl_view));
        ActivityTracker.addTopMarginForNotch(findViewById(R.id.beauty_hair_paint_size_iv));
        ActivityTracker.addTopMarginForNotch(findViewById(R.id.beauty_hair_layer_v));

        findViewById(R.id.v3_beauty_adjust_back_ibtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.v3_beauty_adjust_sure_ibtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With committed strokes, the current rendering is saved under originalKey, and
                // the callback then posts the event and finishes; otherwise the screen closes
                // without posting anything.
                if (hasPainted) {
                    confirming = true;
                    handler.obtainMessage(MainHandler.SHOW_LOADING).sendToTarget();
                    hairRenderer.saveStep(originalKey, onCompleteCallback);
                    surfaceView.requestRender();
                } else {
                    finish();
                }
            }
        });

        findViewById(R.id.v3_beauty_adjust_help_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps that arrive within 500 ms of the previous one, so the guide is not
                // added twice.
                if (MTBaseActivity.isFastClick(500L)) {
                    return;
                }
                showGuide();
            }
        });

        surfaceView = (MakeupHairSurfaceView) findViewById(R.id.beauty_hair_color_gl_view);
        // Must run after surfaceView is assigned, because initRenderer configures that view.
        initRenderer();
        // Default brush of 20 dp, the same size that applyPaintSize gives for index 2.
        paintSize = DeviceUtils.getDensity() * 20;
        loadingDialog = new LoadingDialog.Builder(this).setCancelable(true).setCanceledOnTouchOutside(false).build();

        RadioGroup paintSizeRadioGroup = (RadioGroup) findViewById(R.id.v3_beauty_adjust_paint_size_gp);
        paintSizeRadioGroup.setOnCheckedChangeListener(this);

        RadioGroup modeRadioGroup = (RadioGroup) findViewById(R.id.beauty_hair_mode_gp);
        modeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The color button selects mode 1; any other checked id selects mode 2.
                hairRenderer.setMode(checkedId == R.id.beauty_hair_color_btn ? 1 : 2);
            }
        });

        Button compareButton = (Button) findViewById(R.id.v3_beauty_adjust_operate_compare);
        compareButton.setVisibility(View.VISIBLE);
        // Pressing shows the original image and releasing or cancelling shows the current step
        // again. Returning false lets the button still handle the touch itself, and other actions
        // are ignored without a redraw.
        compareButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        hairRenderer.showStep(currentKey);
                        break;
                    case MotionEvent.ACTION_DOWN:
                        hairRenderer.showStep(originalKey);
                        break;
                    default:
                        return false;
                }
                surfaceView.requestRender();
                return false;
            }
        });

        undoButton = (Button) findViewById(R.id.v3_beauty_adjust_operate_back);
        // Moves currentKey onto the redo list, pops the newest undo key and shows it. HIDE_LOADING
        // is queued on the GL thread so the dialog closes only after GL work queued before it has
        // run.
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.obtainMessage(MainHandler.SHOW_LOADING).sendToTarget();
                stepIndex--;
                if (undoKeys.size() > 0 && surfaceView != null) {
                    final int index = undoKeys.size() - 1;
                    redoKeys.add(currentKey);
                    currentKey = undoKeys.remove(index);
                    redoButton.setEnabled(true);
                    hairRenderer.showStep(currentKey);
                    surfaceView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            handler.obtainMessage(MainHandler.HIDE_LOADING).sendToTarget();
                        }
                    });
                    surfaceView.requestRender();
                    // With no undo left, currentKey falls back to previousKey, which is
                    // originalKey unless trimming has moved it.
                    if (undoKeys.size() <= 0) {
                        currentKey = previousKey;
                        undoButton.setEnabled(false);
                    }
                }
            }
        });
        redoButton = (Button) findViewById(R.id.v3_beauty_adjust_operate_next);
        // Mirror of undo: the current key goes back onto the undo list and the newest redo key is
        // shown.
        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.obtainMessage(MainHandler.SHOW_LOADING).sendToTarget();
                stepIndex++;
                if (redoKeys.size() > 0 && surfaceView != null) {
                    undoKeys.add(currentKey);
                    final int index = redoKeys.size() - 1;
                    currentKey = redoKeys.remove(index);
                    undoButton.setEnabled(true);
                    if (redoKeys.size() <= 0) {
                        redoButton.setEnabled(false);
                    }
                    hairRenderer.showStep(currentKey);
                    surfaceView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            handler.obtainMessage(MainHandler.HIDE_LOADING).sendToTarget();
                        }
                    });
                    surfaceView.requestRender();
                }
            }
        });

        pathBallView = (PathBallView) findViewById(R.id.beauty_hair_paint_size_iv);
        pathBallView.setPaintSize(paintSize);
        pathBallView.setPosition(-paintSize / 2, -paintSize / 2);
        layerView = (BitmapRecycledImageView) findViewById(R.id.beauty_hair_layer_v);
        // The layer view covers the GL surface until revealImage fades it out; without a valid
        // layer bitmap a light grey background is shown instead.
        Bitmap bitmap = HairModel.getInstance().getLayerBitmap();
        if (BitmapUtils.isValid(bitmap)) {
            layerView.setImageBitmap(bitmap);
        } else {
            layerView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        }
    }

    /**
     * Startup runs in this order: onSurfaceCreated records the GL thread and posts initTask to the
     * main thread; initTask configures the renderer; the renderer's completion calls revealImage
     * and sets rendererReady.
     */
    private void initRenderer() {
        final Runnable initTask = new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(MainHandler.SHOW_LOADING).sendToTarget();
                // post runs work inline when called on the GL thread and otherwise queues it on
                // the surface; postFirst always queues it.
                GLThreadQueue threadQueue = new GLThreadQueue() {
                    @Override
                    public void post(Runnable r) {
                        if (renderThread == Thread.currentThread()) {
                            r.run();
                        } else {
                            postFirst(r);
                        }
                    }

                    @Override
                    public void postFirst(final Runnable r) {
                        surfaceView.queueEvent(r);
                    }
                };
                hairRenderer.setThreadQueue(threadQueue);
                hairRenderer.setSourceImage(sourceBitmap);
                hairRenderer.setHairMask(HairMaskManager.getInstance().getHairMask());
                // Shows the original image first, because currentKey still equals originalKey at
                // this point.
                hairRenderer.showStep(currentKey);
                hairRenderer.setEraserMask(maskBitmap);
                // Applies the effect id, alpha and point mask passed in through the start extra.
                hairRenderer.applyEffect(extra.mEffectId, extra.mAlpha, 0, extra.mPointMask);
                hairRenderer.setOnCompleteListener(new OffscreenRenderEngine.Completion() {
                    @Override
                    public void onComplete() {
                        revealImage();
                        rendererReady = true;
                    }
                });
            }
        };
        GLSurfaceView.Renderer renderer = new GLSurfaceView.Renderer() {
            @Override
            public void onDrawFrame(GL10 gl) {

                // Frames before the renderer is ready do nothing, so touches queued early wait
                // here until it is ready.
                if (rendererReady) {
                    synchronized (pendingTasks) {
                        while (!pendingTasks.isEmpty()) {
                            pendingTasks.pollFirst().run();
                        }
                        // Clears the startup completion listener once frames are being drawn, so
                        // later renderer completions do not call revealImage again.
                        hairRenderer.setOnCompleteListener(null);
                    }

                    long currentTime = System.currentTimeMillis();
                    Debug.log(TAG, "onDrawFrame()...since last frame elapsed time:" + (currentTime - lastFrameTime) + "ms");
                    lastFrameTime = currentTime;

                    surfaceView.notifyFrameDrawn();
                }
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                hairRenderer.setSurfaceSize(width, height);
            }

            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                renderThread = Thread.currentThread();
                handler.post(initTask);
            }
        };
        // Uses an OpenGL ES 2 context and keeps it across pause. In when-dirty mode a frame is
        // drawn only after requestRender, which is why every change above calls it.
        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setPreserveEGLContextOnPause(true);
        surfaceView.setRenderer(renderer);
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        surfaceView.setGestureListener(gestureListener);
        surfaceView.setScaleTranslatePainter(scaleListener);
    }

    /**
     * Must run before initViews; all three keys start as the original key, so the first commit
     * pushes the original onto the undo list.
     */
    private void loadImages() {
        sourceBitmap = ImageModel.getInstance().getSourceBitmap();
        maskBitmap = ImageModel.getInstance().getMaskBitmap();
        originalKey = KeyGenerator.generateOriginalKey();
        currentKey = previousKey = originalKey;
    }

    /**
     * Reuses a single guide fragment and adds it without a container. commitAllowingStateLoss lets
     * the add go ahead even after instance state has been saved.
     */
    private void showGuide() {
        if (guideFragment == null) {
            guideFragment = new GuideFragment();
        }
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(guideFragment, "");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Removes any pending SHOW_LOADING so a show queued earlier cannot reopen the dialog after
     * loading has finished. The view then gets the image size and the brush is rescaled, and the
     * overlay fades out over 250 ms on the main thread.
     */
    private void revealImage() {
        handler.removeMessages(MainHandler.SHOW_LOADING);
        handler.obtainMessage(MainHandler.HIDE_LOADING).sendToTarget();
        hairRenderer.setBrushSize(paintSize / surfaceView.getBitmapScale());
        surfaceView.setContentSize(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        handler.post(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                alphaAnimation.setAnimationListener(new SimpleAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        layerView.setVisibility(View.GONE);
                        // The flag is cleared before the guide is shown, so it appears only while
                        // the setting still asks for it.
                        if (ModularSettings.isHairGuideNeeded()) {
                            ModularSettings.setHairGuideNeeded(false);
                            showGuide();
                        }
                    }
                });
                alphaAnimation.setInterpolator(new DecelerateInterpolator());
                alphaAnimation.setDuration(250);
                layerView.startAnimation(alphaAnimation);
            }
        });
    }

    private void hidePathBall() {
        pathBallView.setVisibility(View.GONE);
    }

    public void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        int radioButtonId = radioGroup.getCheckedRadioButtonId();
        int sizeIndex;
        if (radioButtonId == R.id.v3_beauty_adjust_paint_size1) {
            sizeIndex = 0;
        } else if (radioButtonId == R.id.v3_beauty_adjust_paint_size2) {
            sizeIndex = 1;
        } else if (radioButtonId == R.id.v3_beauty_adjust_paint_size3) {
            sizeIndex = 2;
        } else if (radioButtonId == R.id.v3_beauty_adjust_paint_size4) {
            sizeIndex = 3;
        } else if (radioButtonId == R.id.v3_beauty_adjust_paint_size5) {
            sizeIndex = 4;
        } else {
            return;
        }
        applyPaintSize(sizeIndex);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beauty_hair_color_activity);
        // Any recreation from saved state abandons this screen with a data-lost message and
        // returns to the main activity.
        if (savedInstanceState != null) {
            //非法启动
            ToastHelper.show(R.string.data_lost);
            AppModuleRouter.startMainActivity(this);
            finish();
            return;
        }

        if (getIntent() != null) {
            extra = getIntent().getParcelableExtra(HairColorExtra.class.getSimpleName());
        }
        // Falls back to a default extra so initTask can always read its effect fields.
        if (extra == null) {
            extra = new HairColorExtra();
        }

        rendererReady = false;
        loadImages();
        initViews();
        // Registered here and unregistered in onDestroy, so events are received only while this
        // activity exists.
        EventBus.getDefault().register(eventSubscriber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the renderer and both model singletons and recycles the source bitmap. The mask
        // bitmap reference is only cleared, and all pending handler work is dropped.
        hairRenderer.releaseResources();
        HairModel.getInstance().release();
        ImageModel.getInstance().release();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        BitmapUtils.recycle(sourceBitmap);
        maskBitmap = null;
        sourceBitmap = null;
        EventBus.getDefault().unregister(eventSubscriber);
        handler.removeCallbacksAndMessages(null);
        if (guideFragment != null) {
            guideFragment.dismissAllowingStateLoss();
            guideFragment = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // GLSurfaceView has to be told about pause and resume so its render thread stops and
        // restarts with the activity.
        surfaceView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        surfaceView.onResume();
    }

    /**
     * Any ClassFilter event, delivered on the main thread, closes this screen.
     */
    public class EventSubscriber {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(ClassFilter atomPush) {
            finish();
        }
    }
}
