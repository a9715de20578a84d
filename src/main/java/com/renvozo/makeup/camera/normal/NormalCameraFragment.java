/*
 * Runs a camera screen that takes a photo and then either returns it as a saved file or hands it
 * on to the makeup editor. configureCamera registers the gesture, camera and lifecycle listeners
 * and a face detector on the MTCamera builder. A capture can come from the capture button, a
 * screen tap or the volume key. Each one passes through takePicture, a countdown animation and
 * reportCapture. pictureListener then decodes the frame and branches on cameraExtra.mWhat. The
 * takingPicture flag, previewRatio, torchOn and cameraKit are shared by the settings popup, the
 * listeners and the capture path.
 */
package com.renvozo.makeup.camera.normal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.util.CameraUtils;
import com.renvozo.library.renderarch.arch.render.RendererManager;
import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.common.webview.MakeupCommonWebViewActivity;
import com.renvozo.makeup.library.camerakit.MakeupCameraConfig;
import com.renvozo.makeup.library.camerakit.aiengine.AiEngineDetectProvider;
import com.renvozo.makeup.library.camerakit.aiengine.face.FaceDetector;
import com.renvozo.makeup.library.camerakit.callback.CameraLifecycleListener;
import com.renvozo.makeup.library.camerakit.callback.CameraListener;
import com.renvozo.makeup.library.camerakit.callback.GestureAdapter;
import com.renvozo.makeup.library.camerakit.control.FlashHintController;
import com.renvozo.makeup.library.camerakit.control.TimingAnimController;
import com.renvozo.makeupcamera.BaseCameraFragment;
import com.renvozo.makeupcamera.CameraTopFragment;
import com.renvozo.makeupcamera.component.CaptureComponent;
import com.renvozo.makeupcamera.config.CameraDefaults;
import com.renvozo.makeupcamera.popup.CameraSettingPopup;
import com.renvozo.makeupcamera.statistics.CameraStatistics;
import com.renvozo.makeupcamera.util.CamProperty;
import com.renvozo.makeupcamera.util.CameraPreferences;
import com.renvozo.makeupcamera.widget.CameraAnimationView;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.modular.extra.AlbumExtra;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.modular.router.AlbumModuleRouter;
import com.renvozo.makeupcore.modular.router.SeniorMakeupModuleRouter;
import com.renvozo.makeupcore.modular.holder.BitmapHolder;
import com.renvozo.makeupcore.modular.settings.ModularSettings;
import com.renvozo.makeupcore.analytics.stats.EventLogger;
import com.renvozo.makeupcore.analytics.stats.StatsEvents;
import com.renvozo.makeupcore.util.ImageSizeUtils;
import com.renvozo.makeupcore.util.MediaStoreUtil;
import com.renvozo.makeupcore.util.FileNames;
import com.renvozo.makeupcore.util.ThreadUtils;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;
import com.renvozo.makeupcore.widget.toast.ToastHelper;
import com.renvozo.makeupfacedetector.FaceDetectResult;
import com.renvozo.makeupfacedetector.FaceResultConverter;
import com.renvozo.makeupfacedetector.util.FaceUtils;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;
import com.renvozo.usercenter.setting.activity.CameraSettingActivity;

/**
 * “普通相机”页面，用于拍照并进入美妆
 */
public class NormalCameraFragment extends BaseCameraFragment {
    public static final String TAG = "Debug_" + NormalCameraFragment.class.getSimpleName();

    /**
     * Set when a capture starts and again when routing to makeup, and cleared only by
     * resetTakingState. It feeds isBusy, so taps, buttons and the volume key are ignored while it
     * is set.
     */
    private boolean takingPicture;
    /**
     * Overwritten by every takePicture call and read later in reportCapture, after the countdown,
     * for the capture statistics.
     */
    private CameraStatistics.TakeType takeType = CameraStatistics.TakeType.MAKEUP_BUTTON;
    private RelativeLayout centerLayout;
    private RelativeLayout bottomLayout;

    /**
     * Bound to the thread that constructs the fragment; onDestroy drops everything still queued on
     * it.
     */
    private Handler handler = new Handler();
    /**
     * Loaded from the fill light preference in initCameraSettings and updated by setTorch. It is
     * reapplied after front-facing captures and read by showFlashHintIfNeeded.
     */
    private boolean torchOn; // 是否开启了补光
    /**
     * Only setTorch assigns this, and only to true; once set, showFlashHintIfNeeded stops showing
     * the hint for the rest of this instance.
     */
    private boolean flashSetManually;
    private FlashHintController flashHintController;

    /**
     * Built lazily by the first showSettingPopup call and then reused; it is hidden in onPause and
     * released in onDestroy.
     */
    private CameraSettingPopup settingPopup;

    private TimingAnimController timingAnim;

    /**
     * Null until initCameraSettings loads it from preferences; the switch in applyPreviewRatio and
     * createCameraSettings both dereference it.
     */
    private CamProperty.PreviewRatio previewRatio;

    /**
     * Created in configureCamera, so layout code that calls into it (applyPreviewRatio,
     * layoutCaptureButton, isBusy) needs configureCamera to have run.
     */
    private CaptureComponent captureComponent;
    /**
     * Created in createCameraSettings and then kept in step with the camera: flash, torch, size
     * and facing changes are written here after they are applied.
     */
    private MakeupCameraConfig cameraKit;

    private CameraTopFragment topFragment;
    /**
     * Replaced on every face detector callback and null until the first one; reportCapture reads
     * it for the face count.
     */
    private FaceDetectResult faceDetectResult;
    /**
     * Latches true the first time the dark-face toast is shown, which limits that toast to one per
     * instance.
     */
    private boolean darkHintShown;
    /**
     * When true, setShutterEnabled also turns the focus and gesture components off.
     */
    private boolean touchCaptureEnabled; // 是否允许点击屏幕拍照开关

    /**
     * Capture mode, size limits and routing extras all come from the CameraExtra packed into the
     * arguments here.
     */
    public static NormalCameraFragment newInstance(CameraExtra cameraExtra) {
        NormalCameraFragment fragment = new NormalCameraFragment();
        fragment.setArguments(createArguments(cameraExtra));

        return fragment;
    }

    @Override
    protected boolean isVolumeKeyEnabled() {
        return true;
    }

    @Override
    protected int getCameraLayoutId() {
        return R.id.camera_layout;
    }

    @Override
    protected int getFocusViewId() {
        return R.id.camera_focus_view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.normal_camera_fragment;
    }

    @Override
    public void updateCameraExtra(CameraExtra cameraExtra) {
        super.updateCameraExtra(cameraExtra);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        centerLayout = (RelativeLayout) view.findViewById(R.id.camera_center_rl);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.camera_bottom_rl);
        flashHintController = new FlashHintController((ViewGroup) view);
        initTopFragment();
        adjustBottomLayout();
        applyPreviewRatio(previewRatio);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Screen session timing only covers normal mode; onStop closes the same session before
        // calling super.
        if (isNormalMode()) {
            StatsEvents.Session.Screen.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // goToBeautyMakeup leaves takingPicture set so nothing fires while the next screen opens.
        // Clearing it here is what unlocks capture when the user comes back.
        resetTakingState();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the settings popup so it does not stay over a paused screen.
        dismissSettingPopup();
    }

    @Override
    public void onStop() {
        if (isNormalMode()) {
            StatsEvents.Session.Screen.stop();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
        if (settingPopup != null) {
            settingPopup.release();
        }
        ToastHelper.cancel();
    }

    /**
     * 点击屏幕进行拍照功能
     */
    private GestureAdapter touchListener = new GestureAdapter() {
        @Override
        public void a(MotionEvent firstDown, MotionEvent lastUp, boolean isSingle) {
            // Only single taps count, and nothing happens while isBusy reports an active capture,
            // animation or base-class work.
            if (isSingle) {
                if (isBusy()) {
                    return;
                }
                if (touchCaptureEnabled) {
                    takePicture(CameraStatistics.TakeType.TOUCH_SCREEN);
                }
            }
        }
    };

    /**
     * 相机状态回调
     */
    private CameraListener cameraListener = new CameraListener() {
        @Override
        public void handleCameraConfig(MTCamera camera, MTCamera.CameraInfo cameraFacing) {
            super.handleCameraConfig(camera, cameraFacing);
            // Kept for setTorch and showSettingPopup, which both ask it whether flash is
            // supported.
            cameraInfo = cameraFacing;
        }

        @Override
        public void onDisplayAreaChanged() {
            // Keeps the center overlay aligned with the preview whenever the display area moves.
            adjustCenterLayout();
        }

        @Override
        public void handleCaptureResult(MTCamera.CameraState result) {
            // After a capture, the stored torch state is reapplied when camera.isFrontFacing() is true.
            if (camera.isFrontFacing()) {
                setTorch(torchOn);
            }
        }

        @Override
        public void handleCaptureStateChange(MTCamera.CameraState previousState, MTCamera.CameraState state) {
            // Each capture state change pushes the current ratio back to the capture component and
            // the top fragment.
            applyPreviewRatio(previewRatio);
        }
    };

    private void adjustCenterLayout() {
        // Top and bottom margins are copied from the camera layout's display area, so the overlay
        // covers exactly the visible preview.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) centerLayout.getLayoutParams();
        layoutParams.topMargin = cameraLayout.getMarginTopOfDisplayArea();
        layoutParams.bottomMargin = cameraLayout.getMarginBottomOfDisplayArea();
        centerLayout.setLayoutParams(layoutParams);
    }

    @Override
    protected void onPreviewSizeChanged(int verticalDelta) {
        super.onPreviewSizeChanged(verticalDelta);
        // A change in preview height can free or take vertical space, so the bottom bar and
        // capture button are resized.
        adjustBottomLayout();
    }

    /**
     * 相机拍照回调
     */
    private CameraLifecycleListener pictureListener = new CameraLifecycleListener() {
        @Override
        public void onCameraStateChanged(MTCamera camera, final MTCamera.PictureData state) {
            try {
                int targetSize;
                // Example: in single makeup mode, mSelectMaxPictureSize 0 gives 1280 and 2000
                // gives 2000; every other mode uses ImageSizeUtils.getMaxPictureSize().
                if (isSingleMakeupMode()) {
                    targetSize = cameraExtra.mSelectMaxPictureSize > 0 ? cameraExtra.mSelectMaxPictureSize : 1280;
                } else {
                    targetSize = ImageSizeUtils.getMaxPictureSize();
                }
                // Applies the frame's rotation, mirroring and crop rect, scaled to fit targetSize.
                Bitmap bitmap = CameraUtils.decodeBitmap(state.data, targetSize,
                        state.rotation, state.needMirror, state.cropRect);
                // 单独美妆
                if (isSingleMakeupMode()) {
                    savePhotoAndFinish(bitmap);
                } else {
                    // The bitmap is cached before routing. When the preference is on, the
                    // full-size original is saved in the background from the raw data, independent
                    // of this bitmap.
                    cacheCapturedBitmap(bitmap);
                    if (CameraPreferences.isSaveOriginal()) {
                        saveCapturedFrame(state.data, state.cropRect, state.rotation);
                    }
                    goToBeautyMakeup();
                }
            } catch (Exception e) {
                e.printStackTrace();
                onTakePictureError(camera);
            }
        }

        @Override
        public void onCameraOpened(MTCamera camera) {
            // Opening the camera may show the fill-light hint; pausing it always hides the hint.
            showFlashHintIfNeeded();
        }

        @Override
        public void onCameraPaused(MTCamera camera) {
            hideFlashHint();
        }

        @Override
        public void onCameraClosed(MTCamera camera) {
            // A closed camera clears the capture lock, shows the failure toast and logs an error
            // tagged with this screen's label.
            resetTakingState();
            ToastHelper.show(R.string.take_picture_fail);

            EventLogger.logError("普通相机");
        }
    };

    /**
     * 是否处于普通模式
     */
    private boolean isNormalMode() {
        // Normal mode is cameraExtra.mWhat == 1; statistics, session timing, album behaviour and
        // the makeup route all branch on it.
        return cameraExtra.mWhat == 1;
    }

    /**
     * 是否单独美妆模式
     */
    private boolean isSingleMakeupMode() {
        // Single makeup mode is cameraExtra.mWhat == 8; it selects the save-and-return path and
        // hides the album button.
        return cameraExtra.mWhat == 8;
    }

    private void savePhotoAndFinish(Bitmap bitmap) {
        // Writes a JPEG to the camera picture directory under a fresh file name. The bitmap is
        // recycled right after saving and cannot be used afterwards.
        String cameraTakePictureDir = ModularSettings.getCameraPictureDir();

        final String path = cameraTakePictureDir + FileNames.newFileName();

        com.renvozo.library.util.bitmap.BitmapUtils.saveBitmap(bitmap,
                path, Bitmap.CompressFormat.JPEG);
        com.renvozo.library.util.bitmap.BitmapUtils.recycle(bitmap);

        // The saved path goes back under "FILE_PATH". When the activity is already detached, the
        // file is still saved and indexed but no result is set.
        Intent intent = new Intent();
        intent.putExtra("FILE_PATH", path);
        MediaStoreUtil.insertImageToMediaStore(path, MakeupApplication.a());
        MediaStoreUtil.notifyMediaScanner(path, MakeupApplication.a());
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * 去美妆
     */
    private void goToBeautyMakeup() {
        // Stays set until onResume so the camera cannot fire again while the makeup screen starts.
        takingPicture = true;

        int resultCode = Activity.RESULT_OK;
        // The same RESULT_OK / 8 choice appears in openAlbum; both depend on
        // mFromOtherAppNeedResult.
        if (cameraExtra.mFromOtherAppExtra.mFromOtherAppNeedResult) {
            resultCode = 8;
        }
        // Before the senior makeup screen is started, the shared makeup extras are marked as
        // neither from the album nor a model.
        if (isNormalMode()) {
            cameraExtra.mBeautyMakeupExtra.mFromAlbum = false;
            cameraExtra.mBeautyMakeupExtra.mIsModel = false;
            SeniorMakeupModuleRouter.startSeniorMakeup(getActivity(), cameraExtra.mBeautyMakeupExtra, resultCode);
        }
    }

    private void takePicture(CameraStatistics.TakeType takeType) {
        // Gives up without side effects unless the camera is ready, nothing is busy and the
        // preview is running.
        if (!isCameraReady()) {
            return;
        }
        if (isBusy()) {
            return;
        }
        if (!camera.isPreviewing()) {
            return;
        }

        // Set before the countdown starts, so taps during the countdown are rejected by isBusy.
        takingPicture = true;
        this.takeType = takeType;

        // The delay mode is read once per capture and passed on to reportCapture. The value named
        // isFrontCamera comes from the timing-sound preference.
        final CamProperty.DelayMode delayMode = CameraPreferences.getDelayMode();
        boolean isFrontCamera = CameraPreferences.isTimingSoundOn();
        timingAnim.start(delayMode.delayedMode, isFrontCamera, new TimingAnimController.Callback() {

            @Override
            public void onTimingEnd(int value) {
                // The shutter fires only when the countdown animation reports its end.
                reportCapture(delayMode);
            }
        });
    }

    private void reportCapture(CamProperty.DelayMode delayMode) {
        // The picture is requested with the shutter-sound preference. The zoom level from
        // gestureComponent is then held in shutterSound and sent to statistics.
        camera.takePicture(CameraPreferences.isShutterSoundOn());
        int shutterSound = gestureComponent.getZoomLevel();
        if (isNormalMode()) {
            // Statistics are logged only in normal mode; the face count is 0 when the detector has
            // not reported yet.
            int faceCount = 0;
            if (faceDetectResult != null) {
                faceCount = faceDetectResult.getFaceCount();
            }
            CameraStatistics.Capture.log(camera.getCurrentFacing(), takeType, delayMode, shutterSound, previewRatio);
            CameraStatistics.FaceCount.log(faceCount);
        }
    }

    private void checkFaceBrightness(FaceDetectResult faceDetectResult) {
        // The dark-face hint is shown at most once per fragment instance. It requires at least one
        // face, camera.isFrontFacing() being true, the fill light preference being off, and a main face
        // brightness below 50.
        if (!darkHintShown
                && faceDetectResult != null && faceDetectResult.getFaceCount() != 0
                && camera.isFrontFacing() && !CameraPreferences.isFillLightOn()
                && FaceUtils.getMainFace(faceDetectResult.getFaces()).getBrightness() < 50) {
            darkHintShown = true;
            showToastRes(R.string.front_dark_fill_light);
        }
    }

    private void resetTakingState() {
        // Also hides the fill-light hint, so resume and camera close leave no hint on screen.
        hideFlashHint();
        takingPicture = false;
    }

    private void switchCamera() {
        // When camera.isFrontFacing() is true the config is set to back facing, otherwise to front facing.
        // This happens before camera.switchCamera() is called.
        String facing = camera.isFrontFacing() ? "BACK_FACING"
                : "FRONT_FACING";
        cameraKit.setCameraFacing(facing);
        camera.switchCamera();
    }

    private void saveCapturedFrame(final byte[] nv21,
                                   final RectF displayCropRect,
                                   final int orientation) {
        // Runs on a background thread and uses the raw frame, so the UI path can continue with its
        // own bitmap.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                String cameraTakePictureDir = ModularSettings.getCameraPictureDir();
                final String path = cameraTakePictureDir + FileNames.newFileName();
                // Integer.MAX_VALUE as the size limit keeps full resolution. Mirroring comes from
                // the front-mirror preference, not from the picture data.
                final Bitmap bm = CameraUtils.decodeBitmap(nv21, Integer.MAX_VALUE,
                        orientation, CameraPreferences.isFrontMirror(), displayCropRect);
                boolean isSuccess = com.renvozo.library.util.bitmap.BitmapUtils.saveBitmap(bm,
                        path, Bitmap.CompressFormat.JPEG);
                // The media store is updated only after a successful save; the bitmap is recycled
                // either way.
                if (isSuccess) {
                    MediaStoreUtil.insertImageToMediaStore(path, BaseApplication.a());
                    MediaStoreUtil.notifyMediaScanner(path, BaseApplication.a());
                }
                com.renvozo.library.util.bitmap.BitmapUtils.recycle(bm);
            }
        });
    }

    @Override
    protected void onVolumeKeyTakePicture() {
        // Volume-key captures go through the same guards and countdown as the other capture
        // sources.
        takePicture(CameraStatistics.TakeType.VOLUME_KEY);
    }

    private boolean setPreviewRatio(CamProperty.PreviewRatio ratio) {
        // Returns false without changing anything when camera.isSwitchingCamera() is true or camera.isCameraOpened() is
        // false.
        if (camera.isSwitchingCamera()) {
            return false;
        }
        if (!camera.isCameraOpened()) {
            return false;
        }
        // On success, the ratio is written to the field, cameraKit and preferences. The camera's
        // current preview params are then updated with the new aspect ratio and vertical offset
        // and applied.
        previewRatio = ratio;
        MakeupCameraConfig.CameraSizeConfig predefinedRatioConfig
                = previewRatio.getCameraSizeConfig();
        cameraKit.setCameraSizeConfig(predefinedRatioConfig);
        // 保存选择的预览比例
        CameraPreferences.savePreviewRatio(previewRatio);
        MTCamera.PreviewParams originCameraSize = camera.getPreviewParams();
        originCameraSize.aspectRatio = predefinedRatioConfig.getAspectRatio();
        originCameraSize.previewOffsetY = predefinedRatioConfig.getPreviewOffsetY();
        camera.setPreviewParams(originCameraSize);
        return true;
    }

    private boolean setFlashMode(CamProperty.FlashMode flashMode) {
        // cameraKit is updated only when the camera accepted the mode; the result goes back to the
        // settings popup.
        String targetMode = flashMode.sdkFlashMode;
        boolean applyResult = camera.setFlashMode(targetMode);
        if (applyResult) {
            cameraKit.setFlashMode(targetMode);
        }
        return applyResult;
    }

    private boolean setTorch(boolean isOn) {
        // Without camera info, or when cameraInfo.isFlashSupported() is false, only the requested state is
        // recorded and success is reported. flashSetManually stays unchanged in that case.
        if (cameraInfo == null || !cameraInfo.isFlashSupported()) {
            torchOn = isOn;
            return true;
        }
        // Set before the mode change, so it becomes true even when setFlashMode then fails.
        flashSetManually = true;
        // The fill light uses the "torch" flash mode; torchOn and cameraKit change only when the
        // camera accepts it.
        String targetFlashMode = isOn ? "torch"
                : "off";
        boolean isSuccess = camera.setFlashMode(targetFlashMode);
        if (isSuccess) {
            torchOn = isOn;
            cameraKit.setTorchMode(targetFlashMode);
        }
        return isSuccess;
    }

    /**
     * Connects the capture button to takePicture.
     */
    private CameraAnimationView.OnCaptureClickListener animationListener = new CameraAnimationView.OnCaptureClickListener() {
        @Override
        public void onCaptureClick() {
            // Clicks within 300 ms of the previous fast-click check are dropped.
            if (MTBaseActivity.isFastClick(300L)) {
                return;
            }
            takePicture(CameraStatistics.TakeType.MAKEUP_BUTTON);
        }

        @Override
        public void onCaptureAnimStart() {
            // Nothing to do.
        }

        @Override
        public void onCaptureAnimEnd() {
            // Nothing to do.
        }
    };

    /**
     * 放置拍照按钮
     */
    private void layoutCaptureButton(int bottomHeight) {
        // Centers the button vertically in the bar. Example: bar 300 px and button 200 px give a
        // top margin of 50. An album-button size of 61 becomes int 91.5, which is 91.
        int sizeOfCaptureBtn = getResources().getDimensionPixelSize(R.dimen.camera_take_photo_ibtn_size);
        int captureBtnTopMargin = (bottomHeight - sizeOfCaptureBtn) / 2;

        int sizeOfAlbumBtn = getResources().getDimensionPixelSize(R.dimen.home_selfie_btn_size);
        int selfieBtnSize = (int) (sizeOfAlbumBtn * 1.5f);

        captureComponent.setCaptureButton(R.drawable.home_icon_selfie_x1_5, selfieBtnSize, R.color.color383838,
                sizeOfCaptureBtn, captureBtnTopMargin);
    }

    private void attachFaceDetector(MTCamera.Builder camera) {
        // The detector is built with the constants as written, and the listener returns the same
        // option flags for every frame.
        FaceDetector faceDetector = new FaceDetector(8, 549453825L);
        faceDetector.addListener(new FaceDetector.FaceResultAdapter() {
            @Override
            public long getOptionFlags(MTAiEngineFrame frame) {
                return 549453825L;
            }

            @Override
            public void handleFaceResult(MTAiEngineFrame frame,
                                         MTFaceResult result) {
                // Each result replaces the stored conversion and is checked for a dark
                // front-camera face.
                faceDetectResult = FaceResultConverter.toFaceDetectResult(result);
                checkFaceBrightness(faceDetectResult);
            }
        });
        // The detector takes part in the camera pipeline only through this node.
        camera.addNode(new AiEngineDetectProvider(faceDetector));
    }

    private void cacheCapturedBitmap(Bitmap bitmap) {
        // The holder is cleared first, and then given the bitmap, the camera facing at capture
        // time and the from-camera flag.
        BitmapHolder.clear();
        BitmapHolder cache
                = BitmapHolder.getInstance();
        cache.setBitmap(bitmap);
        cache.setFrontCamera(camera.isFrontFacing());
        cache.setFromCamera(true);
    }

    private void setShutterEnabled(boolean enabled) {
        // Focus and gesture components are enabled exactly when touch capture is off.
        touchCaptureEnabled = enabled;
        focusComponent.setEnabled(!enabled);
        gestureComponent.setEnabled(!enabled);
    }

    private void initTopFragment() {
        // The top bar is a child fragment from the layout. Its album button is hidden in single
        // makeup mode, and its clicks are forwarded to this fragment.
        topFragment
                = (CameraTopFragment) getChildFragmentManager().findFragmentById(R.id.camera_top_frag);
        topFragment.setAlbumVisible(!isSingleMakeupMode());
        topFragment.setListener(new CameraTopFragment.Listener() {

            @Override
            public boolean isBusy() {
                return NormalCameraFragment.this.isBusy();
            }

            @Override
            public void onBackClick() {
                onBackClicked();
            }

            @Override
            public void onAlbumClick() {
                openAlbum();
            }

            @Override
            public void onSwitchCameraClick() {
                switchCamera();
            }

            @Override
            public void onSettingClick() {
                showSettingPopup();
            }
        });
    }

    private void adjustBottomLayout() {
        // Example: screen 1080x2340 with a 300 px bar gives 1440 for the 4:3 preview, so delta is
        // 2340-1440-300=600 and the height is 900.
        int originBottomHeight = getResources().getDimensionPixelSize(R.dimen.camera_bottom_height);
        int delta = screenHeight - screenWidth * 4 / 3 - originBottomHeight;
        // A negative delta is clamped to 0. For example, 1080x1600 gives -140, so the bar keeps
        // its 300 px.
        int finalBottomHeight = originBottomHeight + (delta < 0 ? 0 : delta);
        ViewGroup.LayoutParams layoutParams = bottomLayout.getLayoutParams();
        layoutParams.height = finalBottomHeight;
        bottomLayout.setLayoutParams(layoutParams);

        layoutCaptureButton(finalBottomHeight);
    }

    private void applyPreviewRatio(CamProperty.PreviewRatio previewRatio) {
        // FULL_SCREEN turns full-screen capture on, 1:1 and 4:3 turn it off, and any other value
        // leaves it unchanged.
        switch (previewRatio) {
            case FULL_SCREEN:
                captureComponent.setFullScreen(true);
                break;
            case _1_1:
            case _4_3:
                captureComponent.setFullScreen(false);
                break;
            default:
                break;
        }
        if (topFragment != null) {
            // Reads the field rather than the parameter; every call in this class passes the field
            // itself.
            topFragment.setPreviewRatio(this.previewRatio);
        }
    }

    private void onBackClicked() {
        // Does nothing when the fragment is detached.
        if (getActivity() == null) {
            return;
        }
        getActivity().finish();
    }

    private void openAlbum() {
        if (getActivity() == null) {
            return;
        }

        // In normal mode the album button just finishes this activity; other modes open the album
        // with the camera's extras.
        if (isNormalMode()) {
            getActivity().finish();
        } else {
            final AlbumExtra albumExtra = new AlbumExtra();
            // The album receives the current camera facing and shares the same from-other-app and
            // makeup extra objects.
            albumExtra.mFrom = 2;
            albumExtra.mIsCameraFrontOpen = camera.isFrontFacing();
            albumExtra.mFromOtherAppExtra = cameraExtra.mFromOtherAppExtra;
            albumExtra.mBeautyMakeupExtra = cameraExtra.mBeautyMakeupExtra;

            int resultCode = Activity.RESULT_OK;
            if (cameraExtra.mFromOtherAppExtra.mFromOtherAppNeedResult) {
                resultCode = 8;
            }
            AlbumModuleRouter.start(getActivity(), albumExtra, resultCode);
        }
    }

    private void showSettingPopup() {
        // The anchor and callbacks are fixed when the popup is first built; dismissal always
        // deselects the anchor.
        final View anchorView = topFragment.getSettingView();

        if (settingPopup == null) {
            settingPopup = new CameraSettingPopup(anchorView, previewRatio, new CameraSettingPopup.Callback() {

                @Override
                public boolean onFlashModeChanged(CamProperty.FlashMode flashMode) {
                    return setFlashMode(flashMode);
                }

                @Override
                public boolean onFillLightChanged(boolean isOn) {
                    return setTorch(isOn);
                }

                @Override
                public boolean onPreviewRatioChanged(CamProperty.PreviewRatio ratio) {
                    return setPreviewRatio(ratio);
                }

                @Override
                public void onDelayModeChanged(CamProperty.DelayMode delayMode) {
                    // Nothing to do.
                }

                @Override
                public void onMoreSettingClick() {
                    if (getActivity() != null) {
                        Intent intent = new Intent(getActivity(), CameraSettingActivity.class);
                        getActivity().startActivity(intent);
                    }
                }

                @Override
                public void onTouchCaptureChanged(boolean isEnable) {
                    // Applies the new touch-capture choice straight away by toggling the
                    // tap-capture flag and the focus and gesture components.
                    setShutterEnabled(isEnable);
                }
            });
            settingPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    anchorView.setSelected(false);
                }
            });
        }
        if (!settingPopup.isShowing()) {
            try {
                // Shown with the current facing and flash support; any exception from showing or
                // the setup after it is printed, and the popup stays as it is.
                settingPopup.show(camera.getCurrentFacing(), cameraInfo.isFlashSupported());
                anchorView.setSelected(true);
                settingPopup.setFocusable(true);
                settingPopup.getContentView().setFocusableInTouchMode(true);
                settingPopup.getContentView().setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Any key event hides the popup and is consumed.
                        settingPopup.hide();
                        return true;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void dismissSettingPopup() {
        // Hides the popup only when it exists and is showing.
        if (settingPopup != null && settingPopup.isShowing()) {
            settingPopup.hide();
        }
    }

    private void showFlashHintIfNeeded() {
        // The hint appears only when camera.isFrontFacing() is true, the torch is on and the torch has not
        // been set manually.
        if (camera.isFrontFacing() && torchOn && flashSetManually == false) {
            flashHintController.show();
        }
    }

    private void hideFlashHint() {
        flashHintController.hide();
    }

    private void showToast(String content) {
        // Places the toast below the top bar: top bar height plus the toast margin.
        final int topMargin = getResources().getDimensionPixelSize(R.dimen.camera_top_height)
                + getResources().getDimensionPixelSize(R.dimen.camera_toast_top_margin);
        ToastHelper.show(content, topMargin);
    }

    private void showToastRes(int textRes) {
        showToast(getString(textRes));
    }

    @Override
    protected RendererManager.Renderer[] createRenderers() {
        // A single renderer from renderProxy makes up the render chain.
        return new RendererManager.Renderer[]{
                renderProxy.getRenderer()
        };
    }

    @Override
    protected MTCamera.CameraSettings createCameraSettings() {
        // Default facing comes from CameraDefaults and the size config from previewRatio, which
        // must already be loaded; the flash mode comes from preferences.
        String defaultCameraId
                = CameraDefaults.isFrontFacing() ? "FRONT_FACING" : "BACK_FACING";
        cameraKit = new MakeupCameraConfig(defaultCameraId, previewRatio.getCameraSizeConfig());
        cameraKit.setFlashMode(CameraPreferences.getFlashMode().sdkFlashMode);
        return cameraKit;
    }

    @Override
    protected boolean isBusy() {
        // Busy means the base class is busy, a capture is in progress or the capture animation is
        // running.
        return super.isBusy() || takingPicture || captureComponent.isAnimating();
    }

    @Override
    protected void initCameraSettings() {
        // Loads the fill-light and preview-ratio preferences into the fields before the base setup
        // runs.
        torchOn = CameraPreferences.isFillLightOn();
        previewRatio = CameraPreferences.getPreviewRatio();
        super.initCameraSettings();
    }

    @Override
    protected void configureCamera(MTCamera.Builder camera) {
        // Registers the tap, camera-state and lifecycle listeners and the face detector on the
        // builder.
        camera.addGestureListener(touchListener);
        camera.addCameraListener(cameraListener);
        camera.addLifecycleListener(pictureListener);

        attachFaceDetector(camera);

        // The capture animation is on unless mForbidCameraAnim is set; the timing animation and
        // the touch-capture preference are set up with it.
        captureComponent = new CaptureComponent(
                camera, !cameraExtra.mForbidCameraAnim, R.id.camera_cav, captureHost);
        captureComponent.setOnCaptureClickListener(animationListener);
        timingAnim = new TimingAnimController(camera, R.id.camera_timing_anim_iv);
        setShutterEnabled(CameraPreferences.isTouchCaptureOn());
    }

    @Override
    protected void openPermissionPage(String url) {
        // Opens a web page for the given permission URL, titled with the permission-settings
        // string.
        CommonWebViewExtra commonWebViewExtra = new CommonWebViewExtra();
        commonWebViewExtra.mUrl = url;
        commonWebViewExtra.mTitle = getString(R.string.set_permission_title);
        startActivity(MakeupCommonWebViewActivity.createIntent(getActivity(), commonWebViewExtra));
    }
}
