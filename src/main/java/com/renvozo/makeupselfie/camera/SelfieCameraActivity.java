package com.renvozo.makeupselfie.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.library.camera.component.videorecorder.BaseVideoRecorder;
import com.renvozo.library.camera.component.videorecorder.RecordFile;
import com.renvozo.library.camera.util.CameraUtils;
import com.renvozo.makeup.library.arcorekit.renderer.impl.face.ARKernelRenderer;
import com.renvozo.makeup.library.camerakit.MakeupCameraConfig;
import com.renvozo.makeup.library.camerakit.callback.CameraLifecycleListener;
import com.renvozo.makeup.library.camerakit.callback.CameraListener;
import com.renvozo.makeup.library.camerakit.aiengine.AiEngineDetectProvider;
import com.renvozo.makeup.library.camerakit.aiengine.face.FaceDetector;
import com.renvozo.makeup.library.camerakit.aiengine.skin.SkinDetector;
import com.renvozo.makeup.library.camerakit.control.PreviewController;
import com.renvozo.makeup.library.camerakit.control.RecordController;
import com.renvozo.makeup.library.camerakit.control.face.FaceDispatcher;
import com.renvozo.makeup.library.camerakit.control.face.SkinController;
import com.renvozo.makeup.library.camerakit.util.FaceResultConverter;
import com.renvozo.makeupcamera.BaseCameraActivity;
import com.renvozo.makeupcamera.util.CamProperty;
import com.renvozo.makeupcamera.util.CameraPreferences;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.modular.router.AppModuleRouter;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;
import com.renvozo.makeupeditor.material.resolve.tasks.MakeupDataParser;
import com.renvozo.makeupselfie.R;
import com.renvozo.makeupselfie.camera.category.selection.MakeupSelection;
import com.renvozo.makeupselfie.camera.session.SelectedMakeupHolder;
import com.renvozo.makeupselfie.camera.session.SelfieBeautyPrefs;
import com.renvozo.makeupselfie.camera.session.SelfieTrackEvents;
import com.renvozo.makeupselfie.save.SaveStateManager;
import com.renvozo.makeupselfie.save.SelfieCameraShareActivity;
import com.renvozo.makeupselfie.save.camera.VideoPaths;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;

/**
 * The selfie camera: front camera preview with the real-time makeup panel. The chosen look is
 * loaded into a {@link SelfieMakeupRenderer}, through which the camera frames and each taken
 * picture pass with the faces found on them. A capture (or, in video mode, a recording) hands the
 * rendered picture or the video and the chosen makeup to the save and share screen through
 * {@link SaveStateManager}.
 */
public class SelfieCameraActivity extends BaseCameraActivity implements RealTimeMakeupPanel.PanelCallback,
        SelfieCameraBottomFragment.Listener {

    /**
     * Longest side of the picture handed to the save screen.
     */
    private static final int MAX_PICTURE_SIZE = 1920;
    /**
     * Longest recording, in milliseconds.
     */
    private static final long MAX_VIDEO_DURATION = 15000;
    static final int REQUEST_SAVE = 2;
    private static final int REQUEST_CAMERA_PERMISSION = 3;

    protected CameraExtra cameraExtra;
    protected MTCamera camera;
    private MakeupCameraConfig cameraConfig;
    private MTCameraLayout cameraLayout;
    private RealTimeMakeupPanel makeupPanel;
    private SelfieCameraBottomFragment bottomFragment;
    private RecordController recordController;
    private SelfieMakeupRenderer makeupRenderer;
    private CamProperty.PreviewRatio previewRatio;
    private boolean takingPicture;
    private int makeupAlpha = -1;
    private boolean cameraPermissionRequested;

    public static Intent createIntent(Activity activity, CameraExtra cameraExtra) {
        Intent intent = new Intent(activity, SelfieCameraActivity.class);
        intent.putExtra(CameraExtra.class.getSimpleName(), cameraExtra);
        return intent;
    }

    public static void start(Activity activity, CameraExtra cameraExtra) {
        activity.startActivity(createIntent(activity, cameraExtra));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selfie_camera_activity);
        cameraExtra = getIntent().getParcelableExtra(CameraExtra.class.getSimpleName());
        if (cameraExtra == null) {
            cameraExtra = new CameraExtra();
        }
        previewRatio = CameraPreferences.getPreviewRatio();
        View rootView = findViewById(R.id.camera_root_rl);
        cameraLayout = findViewById(R.id.selfie_camera_layout);
        findViewById(R.id.selfie_camera_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.selfie_camera_switch_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCamera();
            }
        });

        FragmentManager fm = getSupportFragmentManager();
        bottomFragment = (SelfieCameraBottomFragment) fm.findFragmentById(R.id.selfie_camera_bottom_frag);
        bottomFragment.setListener(this);

        buildCamera(rootView);

        makeupPanel = new RealTimeMakeupPanel(this, this);
        makeupPanel.attachToView(rootView, fm, cameraExtra.mThemeMakeupExtra);
        makeupPanel.layoutForRatio(getResources().getDisplayMetrics().heightPixels, previewRatio);
        makeupPanel.onRatioChanged(previewRatio);
        makeupPanel.showPanel(false);
        SelfieTrackEvents.PageEvent.onEvent("自拍");
    }

    private void buildCamera(View rootView) {
        cameraConfig = new MakeupCameraConfig(MTCamera.FACING_FRONT, previewRatio.getCameraSizeConfig());
        MTCamera.Builder builder = new MTCamera.Builder(rootView);
        builder.setCameraSettings(cameraConfig);
        builder.addCameraListener(new CameraListener() {
            @Override
            public void b(String error) {
                if ("CAMERA_PERMISSION_DENIED".equals(error)) {
                    openPermissionPage(getString(R.string.camera_permission_guide_url));
                }
            }

            @Override
            public void onDisplayAreaChanged() {
                if (camera != null) {
                    cameraLayout.setPreviewParams(camera.getPreviewParams());
                }
            }
        });
        makeupRenderer = new SelfieMakeupRenderer(this);
        makeupRenderer.setPreviewResolution(previewRatio == CamProperty.PreviewRatio._1_1
                ? ARKernelRenderer.AspectRatio.RATIO_1_1 : previewRatio == CamProperty.PreviewRatio._4_3
                ? ARKernelRenderer.AspectRatio.RATIO_3_4 : ARKernelRenderer.AspectRatio.RATIO_9_16);
        new PreviewController(builder, null, null).addComponents(makeupRenderer);
        // Faces found on the camera frames go to the renderer, their skin values into its controller.
        FaceDetector faceDetector = new FaceDetector(8, 0L);
        SkinDetector skinDetector = new SkinDetector(0L);
        faceDetector.addListener(new FaceDetector.FaceResultAdapter() {
            @Override
            public void handleFaceResult(MTAiEngineFrame frame, MTFaceResult faceResult) {
                makeupRenderer.setFrameFaces(FaceResultConverter.convertFaceResult(faceResult));
            }
        });
        new SkinController(new FaceDispatcher(faceDetector, skinDetector), makeupRenderer.getController());
        builder.addNode(new AiEngineDetectProvider(faceDetector, skinDetector));
        builder.addLifecycleListener(new CameraLifecycleListener() {
            @Override
            public void onCameraStateChanged(MTCamera camera, MTCamera.PictureData data) {
                onPictureTaken(data);
            }

            @Override
            public void onCameraClosed(MTCamera camera) {
                takingPicture = false;
                Toast.makeText(SelfieCameraActivity.this, R.string.take_picture_fail, Toast.LENGTH_SHORT).show();
            }
        });
        recordController = new RecordController(builder, new RecordController.RecordListener() {
            @Override
            public void onRecordResult(RecordFile recordFile) {
                bottomFragment.setRecording(false);
                onVideoRecorded(recordFile.getPath());
            }

            @Override
            public void onRecordFile(String error) {
                bottomFragment.setRecording(false);
                Toast.makeText(SelfieCameraActivity.this, R.string.selfie_camera_record_fail, Toast.LENGTH_SHORT).show();
            }
        });
        camera = builder.build();
        camera.onCreate(null);
    }

    private void switchCamera() {
        if (takingPicture || recordController.isRecording() || camera.isSwitchingCamera()) {
            return;
        }
        cameraConfig.setCameraFacing(camera.isFrontFacing() ? MTCamera.FACING_BACK : MTCamera.FACING_FRONT);
        camera.switchCamera();
    }

    @Override
    public void onCaptureClick(SelfieCameraBottomFragment.Mode mode) {
        if (mode == SelfieCameraBottomFragment.Mode.VIDEO) {
            toggleRecording();
            return;
        }
        if (takingPicture || recordController.isRecording() || !camera.isPreviewing()) {
            return;
        }
        takingPicture = true;
        SelfieTrackEvents.SelfieEvent.onEvent();
        camera.takePicture(CameraPreferences.isShutterSoundOn());
    }

    /**
     * Starts a recording into the video folder, with the watermark of the chosen makeup, or stops
     * the one that runs. Without the microphone permission the video is recorded without sound.
     */
    private void toggleRecording() {
        if (recordController.isRecording()) {
            recordController.stopRecording();
            return;
        }
        if (takingPicture || !camera.isPreviewing()) {
            return;
        }
        BaseVideoRecorder.RecordParams params = new BaseVideoRecorder.RecordParams(VideoPaths.getVideoDir())
                .setMaxOutputVideoDuration(MAX_VIDEO_DURATION)
                .setRecordMutelyWhenAudioPermissionDenied(true);
        MakeupDataParser.ParseResult renderResult = makeupPanel.getSelectionModel().getRenderResult();
        new VideoWatermarkHelper().setVideoWatermark(params,
                renderResult == null ? null : renderResult.getWatermark(), camera.getPreviewParams());
        SelfieTrackEvents.SelfieEvent.onEvent();
        bottomFragment.setRecording(true);
        recordController.startRecording(params);
        if (!recordController.isRecording()) {
            bottomFragment.setRecording(false);
        }
    }

    @Override
    public void onMakeupClick() {
        if (makeupPanel.isPanelVisible()) {
            makeupPanel.hidePanel(true);
        } else {
            makeupPanel.showPanel(true);
        }
    }

    /**
     * Decodes the picture and has the makeup renderer render it.
     */
    protected void onPictureTaken(MTCamera.PictureData data) {
        final Bitmap original = CameraUtils.decodeBitmap(data.data, MAX_PICTURE_SIZE, data.rotation, data.needMirror,
                data.cropRect);
        if (original == null) {
            takingPicture = false;
            Toast.makeText(this, R.string.take_picture_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        makeupRenderer.renderPicture(original, new SelfieMakeupRenderer.Callback() {
            @Override
            public void onRendered(Bitmap result) {
                if (!isFinishing()) {
                    onPictureRendered(original, result);
                }
            }
        });
    }

    /**
     * Stores the picture and the renderer's result with the chosen makeup and opens the save
     * screen.
     */
    private void onPictureRendered(Bitmap original, Bitmap result) {
        MakeupSelection selection = makeupPanel.getSelectionModel();
        boolean applied = makeupPanel.hasCurrentMakeup();
        ThemeMakeupConcrete concrete = selection.getConcrete();

        SaveStateManager manager = SaveStateManager.getInstance();
        manager.reset();
        SaveStateManager.ImageBitmaps bitmaps = new SaveStateManager.ImageBitmaps();
        bitmaps.setOriginal(original);
        bitmaps.setResult(result);
        bitmaps.setHasResult(applied);
        manager.setBitmaps(bitmaps);
        SaveStateManager.MakeupParams params = new SaveStateManager.MakeupParams();
        params.setConcrete(concrete);
        manager.setMakeupParams(params);
        SaveStateManager.FaceInfo faceInfo = new SaveStateManager.FaceInfo();
        faceInfo.setFaceCount(1);
        if (concrete != null) {
            faceInfo.setMakeupId(concrete.getMakeupId());
        }
        manager.setFaceInfo(faceInfo);
        manager.setDetectState(new SaveStateManager.DetectState());
        manager.setMakeupApplied(applied);
        onPictureSaved();
    }

    /**
     * Stores the recorded video with the chosen makeup and opens the save and share screen, which
     * plays and saves the video found under the face info's id. No face detection runs on a
     * video, which puts that screen in its video mode.
     */
    protected void onVideoRecorded(String videoPath) {
        SaveStateManager manager = SaveStateManager.getInstance();
        manager.reset();
        SaveStateManager.MakeupParams params = new SaveStateManager.MakeupParams();
        params.setConcrete(makeupPanel.getSelectionModel().getConcrete());
        manager.setMakeupParams(params);
        SaveStateManager.FaceInfo faceInfo = new SaveStateManager.FaceInfo();
        faceInfo.setFaceCount(1);
        faceInfo.setMakeupId(videoPath);
        manager.setFaceInfo(faceInfo);
        SaveStateManager.DetectState detectState = new SaveStateManager.DetectState();
        detectState.setDetectEnabled(false);
        manager.setDetectState(detectState);
        manager.setMakeupApplied(makeupPanel.hasCurrentMakeup());
        SelfieCameraShareActivity.launch(this, REQUEST_SAVE);
    }

    /**
     * Opens the save and share screen for the stored picture.
     */
    protected void onPictureSaved() {
        SelfieCameraShareActivity.launch(this, REQUEST_SAVE);
    }

    @Override
    public void onSelectionChanged(MakeupSelection curMakeup) {
        SelectedMakeupHolder.getInstance().setConcrete(curMakeup.getConcrete());
        // "None" has no configs and loads none.
        makeupRenderer.setMakeup(curMakeup.hasConfigs() ? curMakeup.render() : null);
    }

    @Override
    public void onMakeupClosed() {
        makeupPanel.hide();
    }

    @Override
    public void onMaterialRequested() {
        makeupPanel.updateExtra(cameraExtra.mThemeMakeupExtra);
    }

    @Override
    public void onAlphaChanged(int alpha) {
        makeupAlpha = alpha;
    }

    public int getMakeupAlpha() {
        return makeupAlpha;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        CameraExtra extra = intent.getParcelableExtra(CameraExtra.class.getSimpleName());
        if (extra != null) {
            cameraExtra = extra;
            makeupPanel.updateExtra(extra.mThemeMakeupExtra);
        }
    }

    /**
     * Starts the camera, or first asks once for the camera permission.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            camera.onStart();
        } else if (!cameraPermissionRequested) {
            cameraPermissionRequested = true;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
    }

    /**
     * Starts the camera once the permission is answered; refused, the camera reports
     * CAMERA_PERMISSION_DENIED and the permission page opens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            camera.onStart();
        }
    }

    /**
     * Opens the page explaining how to grant the camera permission.
     */
    protected void openPermissionPage(String url) {
        CommonWebViewExtra extra = new CommonWebViewExtra();
        extra.mUrl = url;
        extra.mTitle = getString(R.string.set_permission_title);
        AppModuleRouter.startCommonWebViewActivity(this, extra);
    }

    @Override
    protected void onResume() {
        super.onResume();
        takingPicture = false;
        makeupRenderer.setRemoveSpotsEnabled(SelfieBeautyPrefs.isRemoveSpotsEnabled());
        camera.onResume();
        makeupPanel.onResume();
    }

    @Override
    protected void onPause() {
        if (recordController.isRecording()) {
            recordController.stopRecording();
        }
        camera.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        camera.onStop();
        makeupPanel.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        camera.onDestroy();
        makeupPanel.onDestroyFragment();
        makeupPanel.release();
        makeupRenderer.release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            onCaptureClick(bottomFragment.getMode());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (makeupPanel != null && makeupPanel.isPanelVisible()) {
            makeupPanel.hidePanel(true);
            return;
        }
        super.onBackPressed();
    }
}
