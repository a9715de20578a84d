/*
 * Hosts a screen where the user drags eye and mouth markers onto a photo, runs face detection
 * limited to the box around them, and reports the outcome through EventBus before closing. The
 * photo comes from BitmapHolder; the markers live in a FacePositionLayer attached to a
 * BeautyMakeupView. The rotate button cycles rotateStep through four quarter turns, and each turn
 * stores a marker set in pointsByStep and a detectMode. The confirm button hands a snapshot of
 * that state to FaceDetectTask. The task maps the markers back, rotates the photo, detects, and
 * posts a BeautyResultEvent.
 */
package com.renvozo.makeupsenior;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.bean.PointBean;
import com.renvozo.makeupcore.modular.holder.BitmapHolder;
import com.renvozo.makeupcore.modular.settings.ModularSettings;
import com.renvozo.makeupcore.modular.model.ClassFilter;
import com.renvozo.makeupcore.modular.router.AppModuleRouter;
import com.renvozo.makeupcore.util.ActivityTracker;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeupcore.util.ThreadUtils;
import com.renvozo.makeupcore.util.UnboxUtil;
import com.renvozo.makeupcore.util.WeakTargetAsyncTask;
import com.renvozo.makeupcore.widget.toast.ToastHelper;
import com.renvozo.makeupeditor.data.FaceDataManager;
import com.renvozo.makeupeditor.widget.BeautyMakeupView;
import com.renvozo.makeupeditor.widget.makeuplayer.BeautyMakeupBaseView;
import com.renvozo.makeupfacedetector.FaceDetectResult;
import com.renvozo.makeupfacedetector.FaceDetector;
import com.renvozo.makeupsenior.event.BeautyResultEvent;
import com.renvozo.makeupsenior.guide.GuideFragment;
import com.renvozo.makeupsenior.widget.ball.FacePositionLayer;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MakeupAdjustActivity extends MTBaseActivity
        implements BeautyMakeupBaseView.BeautyMakeupViewListener, FacePositionLayer.PositionListener {
    /**
     * Number of quarter turns applied so far, kept in 0..3; it keys pointsByStep and sets the
     * back-rotation angle used at detection.
     */
    private int rotateStep = 0;
    /**
     * Selects which marker transform FaceDetectTask applies; it is 1 at step 0, 8 at step 1, 3 at
     * step 2 and 6 at step 3.
     */
    private int detectMode = 1;
    /**
     * Set by the rotate button and cleared by the confirm and help buttons; it decides whether a
     * fast repeat click on rotate is dropped.
     */
    private boolean rotating = false;
    private BeautyMakeupView beautyView;
    private FacePositionLayer faceLocateLayer;
    private Bitmap bitmap;
    private TextView tipsView;
    private int imageWidth = 0;
    private int imageHeight = 0;
    private GuideFragment guideFragment;
    private FaceDetectTask detectTask;
    /**
     * Default marker positions for each rotateStep, written before the view turns and read in
     * onAnimationEnd to re-place the markers.
     */
    private SparseArray<HashMap<String, PointBean>> pointsByStep = new SparseArray<>();
    /**
     * Registered in onCreate and unregistered in onDestroy so a ClassFilter event can close this
     * screen.
     */
    private EventReceiver eventReceiver = new EventReceiver();

    /**
     * The outcome is reported through a BeautyResultEvent on EventBus. This screen never calls
     * setResult.
     */
    public static void start(Activity activity, int requestCode) {
        SeniorMakeupStats.reportEnter();

        Intent intent = new Intent(activity, MakeupAdjustActivity.class);
        activity.startActivityForResult(intent, requestCode);
        ActivityTransitions.slideBottomIn(activity);
    }

    /**
     * Builds a detection box as fractions of the image, reading the first three points as left
     * eye, right eye and mouth, or returns null for fewer than three. It centres a square on the
     * midpoint of eye centre and mouth, with half-side equal to the eye distance. Example,
     * 1000x1000 image with eyes (300,400) and (700,400) and mouth (500,700): eye centre (500,400),
     * centre (500,550), distance 400, box 100,150,900,950, returned as 0.1,0.15,0.9,0.95.
     */
    private static RectF computeFaceRect(ArrayList<PointF> points, int width, int height) {
        if (points == null || points.size() < 3) {
            return null;
        }

        PointF pointLeftEye = points.get(0);
        PointF pointRightEye = points.get(1);
        PointF pointMouth = points.get(2);

        PointF pointAverageEye = new PointF();
        pointAverageEye.set(((pointLeftEye.x + pointRightEye.x) * 0.5f),
                            ((pointLeftEye.y + pointRightEye.y) * 0.5f));

        PointF pointCenterFace = new PointF();
        pointCenterFace.set(((pointAverageEye.x + pointMouth.x) * 0.5f),
                            ((pointAverageEye.y + pointMouth.y) * 0.5f));

        float eyeDis = (float) (Math.sqrt((double) (pointLeftEye.x - pointRightEye.x) * (pointLeftEye.x - pointRightEye.x)
                                          + (pointLeftEye.y - pointRightEye.y) * (pointLeftEye.y - pointRightEye.y)));

        float leftFace = pointCenterFace.x - eyeDis;
        float topEye = pointCenterFace.y - eyeDis;
        float rightFace = pointCenterFace.x + eyeDis;
        float bottomMouth = pointCenterFace.y + eyeDis;

        // Clamping keeps each edge inside the image, so a box partly off the image shrinks rather
        // than extending past it.
        float left = Math.min(width, Math.max(0, leftFace));
        float top = Math.min(height, Math.max(0, topEye));
        float right = Math.min(width, Math.max(0, rightFace));
        float bottom = Math.min(height, Math.max(0, bottomMouth));

        // 区域过小时改用图片中间的区域
        if (right - left < 20 || right <= left) {
            // The fallback uses the middle half on that axis only, so the other axis keeps its
            // marker-based edges.
            left = width / 4f;
            right = width * 3f / 4;
        }
        if (bottom - top < 20 || bottom <= top) {
            top = height / 4f;
            bottom = height * 3f / 4;
        }

        // Dividing by width and height gives a box in 0..1 units, independent of the bitmap's
        // pixel size.
        return new RectF(left / width, top / height, right / width, bottom / height);

    }

    private void initViews() {
        ActivityTracker.enableLayoutInCutout(getWindow());

        View rootView = findViewById(R.id.makeup_adjust_root_rl);
        ActivityTracker.addTopPaddingForNotch(rootView);

        beautyView = (BeautyMakeupView) findViewById(R.id.ppview);
        beautyView.setIsSupportGlass(true);
        beautyView.setBeautyMakeupViewListener(this);

        faceLocateLayer = new FacePositionLayer(beautyView);
        faceLocateLayer.setPositionListener(this);
        beautyView.addLayer("FacePositionLayer", faceLocateLayer);

        // The image is shared through the BitmapHolder singleton rather than the Intent.
        bitmap = BitmapHolder.getInstance().getBitmap();

        // With no usable image the method opens the main screen and returns before any button, tip
        // or marker is set up.
        if (!BitmapUtils.isAvailable(bitmap)) {
            ToastHelper.showToast(R.string.data_lost);
            AppModuleRouter.startMainActivity(this);
            return;
        }

        beautyView.setBitmap(bitmap, true);
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();

        findViewById(R.id.v3_beauty_adjust_back_ibtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back reports a failed result so the listener on the other side is always
                // told this screen closed.
                EventBus.getDefault().post(new BeautyResultEvent(false));
                finish();
            }
        });
        findViewById(R.id.v3_beauty_adjust_sure_ibtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotating = false;
                // Clicks within 500 ms of the previous one are ignored so only one detection task
                // is started.
                if (MTBaseActivity.isFastDoubleClick(500L)) {
                    return;
                }
                SeniorMakeupStats.reportConfirm();

                detectTask = new FaceDetectTask(MakeupAdjustActivity.this);
                detectTask.executeOnExecutor(ThreadUtils.getTaskExecutor());
            }
        });
        final TextView textView = (TextView) findViewById(R.id.v3_beauty_adjust_help_tv);
        textView.setText(getString(R.string.hand_locate));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotating = false;
                if (MTBaseActivity.isFastDoubleClick(500L)) {
                    return;
                }
                showGuide();
            }
        });
        tipsView = (TextView) findViewById(R.id.tv_locate_tips);
        tipsView.setText(R.string.locate_tips);
        tipsView.setVisibility(View.VISIBLE);

        // Starting markers sit at fixed fractions of the image: eyes at 30% and 70% across and 40%
        // down, mouth centred at 70% down; for 1000x800 that is (300,320), (700,320) and
        // (500,560).
        HashMap<String, PointBean> modePoints = new HashMap<>(8);
        PointBean left = new PointBean(imageWidth * 0.3f, imageHeight * 0.4f);
        left.setPointName("POINT_ADJUST_LEFT_EYE");
        modePoints.put("POINT_ADJUST_LEFT_EYE", left);
        PointBean right = new PointBean(imageWidth * 0.7f, imageHeight * 0.4f);
        right.setPointName("POINT_ADJUST_RIGHT_EYE");
        modePoints.put("POINT_ADJUST_RIGHT_EYE", right);
        PointBean mouse = new PointBean(imageWidth * 0.5f, imageHeight * 0.7f);
        mouse.setPointName("POINT_ADJUST_MOUTH");
        modePoints.put("POINT_ADJUST_MOUTH", mouse);
        pointsByStep.put(0, modePoints);

        faceLocateLayer.setPoints(modePoints);
        showGuideIfNeeded();

        findViewById(R.id.btn_rotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fast repeat click is dropped only while rotating is false, and it sets
                // rotating so the next fast click does rotate.
                if (MTBaseActivity.isFastDoubleClick(500L) && !rotating) {
                    rotating = true;
                    return;
                }
                rotating = true;
                rotateLocatePoints();
            }
        });
    }

    /**
     * Keeps a single GuideFragment and adds it without a container; commitAllowingStateLoss lets
     * the add go through even after state was saved.
     */
    private void showGuide() {
        if (guideFragment == null) {
            guideFragment = new GuideFragment();
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(guideFragment, "");
        transaction.commitAllowingStateLoss();
    }

    /**
     * The settings flag is cleared right after the first display, so the automatic guide appears
     * once; the help text can still open it.
     */
    private void showGuideIfNeeded() {
        boolean hasShown = ModularSettings.shouldShowGuide();
        if (hasShown) {
            showGuide();
            ModularSettings.setShowGuide(false);
        }
    }


    /**
     * 每次将标记点位置依次旋转 90°，共四个方向
     */
    private void rotateLocatePoints() {
        // The marker set for the new step is stored in pointsByStep here, but the layer only
        // receives it in onAnimationEnd after the view finishes turning.
        beautyView.refreshBounds();

        rotateStep = (rotateStep + 1) % 4;
        switch (rotateStep) {
            case 0:
                HashMap<String, PointBean> modePoints = new HashMap<>(8);
                PointBean left = new PointBean(imageWidth * 0.3f, imageHeight * 0.4f);
                left.setPointName("POINT_ADJUST_LEFT_EYE");
                modePoints.put("POINT_ADJUST_LEFT_EYE", left);
                PointBean right = new PointBean(imageWidth * 0.7f, imageHeight * 0.4f);
                right.setPointName("POINT_ADJUST_RIGHT_EYE");
                modePoints.put("POINT_ADJUST_RIGHT_EYE", right);
                PointBean mouse = new PointBean(imageWidth * 0.5f, imageHeight * 0.7f);
                mouse.setPointName("POINT_ADJUST_MOUTH");
                modePoints.put("POINT_ADJUST_MOUTH", mouse);

                pointsByStep.put(rotateStep, modePoints);
                detectMode = 1;
                break;
            case 1:
                modePoints = new HashMap<>(8);
                // Step 1 places the markers as if the face were turned a quarter: eyes one above
                // the other at 60% across, mouth to their left at 30% across.
                left = new PointBean(imageWidth * 0.6f, imageHeight * 0.3f);
                left.setPointName("POINT_ADJUST_LEFT_EYE");
                modePoints.put("POINT_ADJUST_LEFT_EYE", left);
                right = new PointBean(imageWidth * 0.6f, imageHeight * 0.7f);
                right.setPointName("POINT_ADJUST_RIGHT_EYE");
                modePoints.put("POINT_ADJUST_RIGHT_EYE", right);
                mouse = new PointBean(imageWidth * 0.3f, imageHeight * 0.5f);
                mouse.setPointName("POINT_ADJUST_MOUTH");
                modePoints.put("POINT_ADJUST_MOUTH", mouse);

                pointsByStep.put(rotateStep, modePoints);
                detectMode = 8;
                break;
            case 2:  //2：标定点旋转180°
                modePoints = new HashMap<>(8);
                // Step 2 mirrors step 0: eyes at 60% down with left and right swapped, mouth near
                // the top at 30% down.
                left = new PointBean(imageWidth * 0.7f, imageHeight * 0.6f);
                left.setPointName("POINT_ADJUST_LEFT_EYE");
                modePoints.put("POINT_ADJUST_LEFT_EYE", left);
                right = new PointBean(imageWidth * 0.3f, imageHeight * 0.6f);
                right.setPointName("POINT_ADJUST_RIGHT_EYE");
                modePoints.put("POINT_ADJUST_RIGHT_EYE", right);
                mouse = new PointBean(imageWidth * 0.5f, imageHeight * 0.3f);
                mouse.setPointName("POINT_ADJUST_MOUTH");
                modePoints.put("POINT_ADJUST_MOUTH", mouse);

                pointsByStep.put(rotateStep, modePoints);
                detectMode = 3;
                break;
            case 3:
                modePoints = new HashMap<>(8);
                // Step 3 is the reverse of step 1: eyes stacked at 40% across, mouth to their
                // right at 70% across.
                left = new PointBean(imageWidth * 0.4f, imageHeight * 0.7f);
                left.setPointName("POINT_ADJUST_LEFT_EYE");
                modePoints.put("POINT_ADJUST_LEFT_EYE", left);
                right = new PointBean(imageWidth * 0.4f, imageHeight * 0.3f);
                right.setPointName("POINT_ADJUST_RIGHT_EYE");
                modePoints.put("POINT_ADJUST_RIGHT_EYE", right);
                mouse = new PointBean(imageWidth * 0.7f, imageHeight * 0.5f);
                mouse.setPointName("POINT_ADJUST_MOUTH");
                modePoints.put("POINT_ADJUST_MOUTH", mouse);

                pointsByStep.put(rotateStep, modePoints);
                detectMode = 6;
                break;
            default:
                return;
        }

        // Each press turns the view another -90 degrees, matching the step count used later to
        // rotate the bitmap.
        beautyView.rotateAndFit(false, true, -90);
        beautyView.invalidate();
    }

    /**
     * Nothing has to happen when the view reports its size.
     */
    @Override
    public void onSizeReady() {

    }

    /**
     * Runs when the view's rotation animation ends; it rebuilds the layer if it is missing, loads
     * the markers saved for the current rotateStep and re-adds the layer under the same name so
     * the markers are redrawn on the turned image.
     */
    @Override
    public void onAnimationEnd() {
        if (faceLocateLayer == null) {
            faceLocateLayer = new FacePositionLayer(beautyView);
            faceLocateLayer.setPositionListener(this);
        }

        HashMap<String, PointBean> points = pointsByStep.get(rotateStep);
        faceLocateLayer.setPoints(points);

        beautyView.addLayer("FacePositionLayer", faceLocateLayer);
        beautyView.invalidate();
    }

    /**
     * Called when the user starts moving a marker; the tip is hidden once and never shown again on
     * this screen.
     */
    @Override
    public void hideTips() {
        if (tipsView != null) {
            int visibility = tipsView.getVisibility();
            if (visibility == View.VISIBLE) {
                tipsView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        ActivityTransitions.slideBottomOut(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beauty_common_makeup_adjust_activity);

        initViews();

        // Registration comes after initViews, so a ClassFilter event can only close the screen
        // once the views exist.
        EventBus.getDefault().register(eventReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling the task stops a detection started just before the screen closed from running
        // on to completion.
        if (detectTask != null) {
            detectTask.cancel(true);
            detectTask = null;
        }

        if (guideFragment != null) {
            guideFragment.dismissAllowingStateLoss();
            guideFragment = null;
        }
        bitmap = null;
        EventBus.getDefault().unregister(eventReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key reports failure and finishes, then still passes the key on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(new BeautyResultEvent(false));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs face detection off the main thread and posts the result. All activity state is copied
     * in the constructor, so rotating after confirm does not change a run already started.
     */
    private static class FaceDetectTask extends WeakTargetAsyncTask<MakeupAdjustActivity, Void, Void, Boolean> {
        private int detectMode;
        private FacePositionLayer faceLocateLayer;
        private Bitmap bitmap;
        private int width;
        private int height;
        private int rotateStep;

        private FaceDetectTask(MakeupAdjustActivity activity) {
            super(activity);

            this.bitmap = activity.bitmap;
            this.detectMode = activity.detectMode;
            this.faceLocateLayer = activity.faceLocateLayer;
            this.width = activity.imageWidth;
            this.height = activity.imageHeight;
            this.rotateStep = activity.rotateStep;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if (faceLocateLayer == null || !BitmapUtils.isAvailable(bitmap)) {
                return false;
            }

            // These points are changed in place below, so they must be in the frame of the view as
            // it is shown.
            ArrayList<PointF> points = faceLocateLayer.getPoints();
            if (points == null) {
                return false;
            }

            // Maps markers from the turned frame back to step 0 using the unrotated width and
            // height, which is why this runs before width and height are replaced. Example for
            // mode 8 with a 1000x1000 image: the step 1 mouth (300,500) becomes (500,700), the
            // step 0 mouth position.
            if (this.detectMode == 8) {
                for (PointF point : points) {
                    point.set((point.y - 0), (width - point.x));
                }
            } else if (this.detectMode == 3) {
                for (PointF point : points) {
                    point.set((width - point.x), (height - point.y));
                }
            } else if (this.detectMode == 6) {
                for (PointF point : points) {
                    point.set((height - point.y), (point.x - 0));
                }
            }

            Bitmap detectModeBitmap = bitmap;
            // Turning the bitmap by -90 degrees per step makes it match what the user saw; step 0
            // keeps the original bitmap and skips the copy.
            int backRotate = -90 * rotateStep;

            // 先旋转再检测
            if (backRotate != 0) {
                Bitmap rotateBitmap = BitmapUtils.rotate(detectModeBitmap, backRotate);
                if (!BitmapUtils.isAvailable(rotateBitmap)) {
                    return false;
                }
                // The bitmap field now holds the rotated copy, so on success onTargetPostExecute
                // posts that copy. Width and height switch to its size for the face box.
                bitmap = rotateBitmap;
                detectModeBitmap = rotateBitmap;
                width = bitmap.getWidth();
                height = bitmap.getHeight();
            }

            //人脸检测
            //用标记点确定检测区域
            FaceDetectResult faceResult = FaceDetector.detectFacesInBounds(detectModeBitmap,
                                                                           computeFaceRect(points,
                                                                                           width,
                                                                                           height));
            // The detection result is stored in FaceDataManager whether or not a face was found.
            FaceDataManager.getInstance().setDetectResult(faceResult);

            // A run only succeeds when the detector finds at least one face inside the box.
            boolean detectResult = faceResult != null && faceResult.getFaceCount() > 0;

            // 当旋转bitmap进行检测，却没检测到脸时，要将旋转的图释放掉
            if (!detectResult && backRotate != 0) {
                // Only the rotated copy is recycled; the shared original is left for other users.
                BitmapUtils.recycle(detectModeBitmap);
            }
            return detectResult;
        }

        @Override
        protected void onTargetPostExecute(MakeupAdjustActivity activity, Boolean succeed) {
            // On success the event carries the bitmap detection ran on and the angle it was turned
            // by, so the receiver can work with the rotated image.
            if (UnboxUtil.unboxBoolean(succeed)) {
                // 检测成功,旋转之前bitmap的角度
                EventBus.getDefault().post(new BeautyResultEvent(true, -90 * rotateStep, bitmap));
            } else {
                EventBus.getDefault().post(new BeautyResultEvent(false));
            }
            // The screen closes after either outcome, so no second detection runs from the same
            // screen.
            activity.finish();
        }
    }

    public class EventReceiver {

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(ClassFilter classFilter) {
            if (classFilter == null) {
                return;
            }
            finish();
        }

    }
}
