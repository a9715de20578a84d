/*
 * Runs a camera screen where the user picks which of four rotations of a test shot looks upright,
 * and stores that choice for each camera facing. Once the camera reports ready, a start dialog
 * offers a capture. The resulting picture arrives through the lifecycle listener, which swaps the
 * start dialog for a four-thumbnail selection dialog. Confirming saves selectedIndex under the
 * current facing key and finishes the host activity with RESULT_OK; closing or cancelling finishes
 * it with RESULT_CANCELED. The keys "FRONT_FACING" and "BACK_FACING" must match across
 * createCameraSettings, showSelectDialog and saveCameraFacing, since they name both the camera to
 * open and the stored correction slot.
 */
package com.renvozo.usercenter.setting.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.util.CameraUtils;
import com.renvozo.library.renderarch.arch.render.RendererManager;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.makeup.library.camerakit.DefaultCameraSettings;
import com.renvozo.makeup.library.camerakit.callback.CameraLifecycleListener;
import com.renvozo.makeup.library.camerakit.callback.CameraListener;
import com.renvozo.makeupcamera.BaseCameraFragment;
import com.renvozo.makeupcamera.util.CameraConfigUtils;
import com.renvozo.makeupcore.analytics.stats.EventLogger;
import com.renvozo.makeupcore.dialog.BaseDialog;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.modular.router.AppModuleRouter;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;
import com.renvozo.makeupcore.widget.toast.ToastHelper;
import com.renvozo.usercenter.R;

public class CorrectCameraFragment extends BaseCameraFragment {

    public static final String TAG = "a";

    private RelativeLayout bottomLayout;
    /**
     * Start dialog, built lazily on the first camera-ready event and reused afterwards.
     */
    private CommonAlertDialog alertDialog;

    /**
     * Selection dialog, rebuilt for every captured picture.
     */
    private Dialog pictureDialog;
    private ImageView selectFrame1;
    private ImageView selectFrame2;
    private ImageView selectFrame3;
    private ImageView selectFrame4;
    /**
     * Which of the four thumbnails (0 to 3) is chosen; seeded from the stored correction for the
     * facing and written back by saveCameraFacing.
     */
    private int selectedIndex = 0;

    /**
     * Read by finishWithResult to pick RESULT_OK or RESULT_CANCELED; each caller of
     * finishWithResult sets it just before the call.
     */
    private boolean resultOk = true;

    /**
     * Builds the fragment with its camera options packed into arguments through createArguments.
     */
    public static CorrectCameraFragment newInstance(CameraExtra extra) {
        CorrectCameraFragment fragmentCamera = new CorrectCameraFragment();
        Bundle auguments = createArguments(extra);
        fragmentCamera.setArguments(auguments);
        return fragmentCamera;
    }

    /**
     * Shows the four orientation candidates for a captured picture; returns early when the
     * activity is gone or finishing, so no dialog is shown on a finishing window.
     */
    private void showSelectDialog(MTCamera.PictureData cameraData, boolean isFront) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        pictureDialog = new BaseDialog(getActivity(), R.style.MDDialog_Compat_Alert);
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.setting_correct_camera_picture_select_dialog, null);
        // Both flags are off, so back presses and outside taps cannot dismiss it; only the close
        // and OK buttons leave it, and each finishes the activity.
        pictureDialog.setCanceledOnTouchOutside(false);
        pictureDialog.setCancelable(false);
        pictureDialog.show();
        pictureDialog.setContentView(rootView);
        rootView.findViewById(R.id.btn_correct_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pictureDialog.dismiss();
                resultOk = false;
                // Leaves without saving, so the stored correction for this facing stays as it was.
                finishWithResult();
            }
        });
        rootView.findViewById(R.id.btn_correct_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pictureDialog.dismiss();
                resultOk = true;
                // Saves before finishing, so the new index is already stored when the caller sees
                // RESULT_OK.
                saveCameraFacing();
                finishWithResult();
            }
        });

        ImageView imgView1 = (ImageView) rootView.findViewById(R.id.imgView_1);
        selectFrame1 = (ImageView) rootView.findViewById(R.id.imgView_1_select_frame);
        ImageView imgView2 = (ImageView) rootView.findViewById(R.id.imgView_2);
        selectFrame2 = (ImageView) rootView.findViewById(R.id.imgView_2_select_frame);
        ImageView imgView3 = (ImageView) rootView.findViewById(R.id.imgView_3);
        selectFrame3 = (ImageView) rootView.findViewById(R.id.imgView_3_select_frame);
        ImageView imgView4 = (ImageView) rootView.findViewById(R.id.imgView_4);
        selectFrame4 = (ImageView) rootView.findViewById(R.id.imgView_4_select_frame);

        // 110 dp converted to pixels, used as the thumbnail decode size.
        int size = DeviceUtils.dpToPx(110f);

        boolean mirrorPreview = cameraData.needMirror;
        // Thumbnail 0 is the picture as decoded, with its rotation, mirror flag and crop rect
        // passed in; the other three are rotations of it.
        Bitmap bitmap1 = CameraUtils.decodeBitmap(cameraData.data, size, cameraData.rotation, cameraData.needMirror, cameraData.cropRect);
        Bitmap bitmap2;
        // Slots 1 and 3 hold the quarter turns, and for a mirrored front picture they swap: slot 1
        // gets 270 degrees instead of 90 and slot 3 gets 90 instead of 270. Slot 2 is always 180.
        if (isFront && mirrorPreview) {
            bitmap2 = BitmapUtils.rotate(bitmap1, 270f);
        } else {
            bitmap2 = BitmapUtils.rotate(bitmap1, 90f);
        }
        Bitmap bitmap3 = BitmapUtils.rotate(bitmap1, 180f);
        Bitmap bitmap4;
        if (isFront && mirrorPreview) {
            bitmap4 = BitmapUtils.rotate(bitmap1, 90f);
        } else {
            bitmap4 = BitmapUtils.rotate(bitmap1, 270f);
        }


        imgView1.setImageBitmap(bitmap1);
        imgView2.setImageBitmap(bitmap2);
        imgView3.setImageBitmap(bitmap3);
        imgView4.setImageBitmap(bitmap4);

        String defaultSetting = "BACK_FACING";
        if (isFront) {
            defaultSetting = "FRONT_FACING";
        }
        // Preselects the index last saved for this facing, so reopening the screen highlights the
        // current correction.
        selectedIndex = CameraUtils.getCorrectionIndex(getContext(), defaultSetting);
        updateSelectFrame(selectedIndex);
        // Each thumbnail click only moves the highlight; nothing is stored until OK is pressed.
        imgView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = 0;
                updateSelectFrame(selectedIndex);
            }
        });
        imgView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = 1;
                updateSelectFrame(selectedIndex);
            }
        });
        imgView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = 2;
                updateSelectFrame(selectedIndex);
            }
        });
        imgView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = 3;
                updateSelectFrame(selectedIndex);
            }
        });
    }

    /**
     * Shows the frame of the indexed thumbnail and hides the other three; an index outside 0 to 3
     * hides all four. INVISIBLE keeps each frame's layout space, so the thumbnails do not shift.
     */
    private void updateSelectFrame(int index) {
        if (index == 0) {
            selectFrame1.setVisibility(View.VISIBLE);
        } else {
            selectFrame1.setVisibility(View.INVISIBLE);
        }
        if (index == 1) {
            selectFrame2.setVisibility(View.VISIBLE);
        } else {
            selectFrame2.setVisibility(View.INVISIBLE);
        }
        if (index == 2) {
            selectFrame3.setVisibility(View.VISIBLE);
        } else {
            selectFrame3.setVisibility(View.INVISIBLE);
        }
        if (index == 3) {
            selectFrame4.setVisibility(View.VISIBLE);
        } else {
            selectFrame4.setVisibility(View.INVISIBLE);
        }
    }

    private void adjustBottomHeight() {
        int bottomHeightSrc = getResources().getDimensionPixelSize(R.dimen.camera_bottom_height);
        // Space left below a 4:3 preview that fills the width. Multiplying before dividing keeps
        // integer precision: for a 1080 x 2160 screen, 2160 - 4320 / 3 = 720.
        int bottomHeightAdjust = screenHeight - screenWidth * 4 / 3;
        // Takes the larger of the dimension resource and that leftover. With a 400 px resource and
        // a 720 px leftover the panel is 720; a leftover below 400 leaves it at 400.
        int bottomHeight = bottomHeightSrc + (bottomHeightAdjust - bottomHeightSrc < 0 ? 0 : bottomHeightAdjust - bottomHeightSrc);
        ViewGroup.LayoutParams params = bottomLayout.getLayoutParams();
        params.height = bottomHeight;
        bottomLayout.setLayoutParams(params);
    }

    @Override
    protected void openPermissionPage(String schemeUrl) {
        CommonWebViewExtra callback = new CommonWebViewExtra();
        callback.mUrl = schemeUrl;
        callback.mTitle = getString(R.string.set_permission_title);
        AppModuleRouter.startCommonWebViewActivity(getActivity(), callback);
    }

    @Override
    protected MTCamera.CameraSettings createCameraSettings() {
        String cameraFacing;
        // Opens the facing the caller asked for; the same key later selects which stored
        // correction the picture dialog reads.
        if (cameraExtra.mIsFrontOpen) {
            cameraFacing = "FRONT_FACING";
        } else {
            cameraFacing = "BACK_FACING";
        }
        // Preview and picture are both 1920 x 1440, which matches the 4:3 ratio set on the
        // builder.
        DefaultCameraSettings.Options cameraConfig = new DefaultCameraSettings.Options.Builder(MTCamera.AspectRatio.RATIO_4_3)
                .setPreviewSize(new MTCamera.Size(1920, 1440))
                .setPictureSize(new MTCamera.Size(1920, 1440))
                .setPictureQuality(50)
                .setPreviewQuality(50)
                .build();
        return new DefaultCameraSettings(cameraFacing, cameraConfig);
    }

    @Override
    protected boolean isCorrectMode() {
        return true;
    }

    @Override
    protected RendererManager.Renderer[] createRenderers() {
        // A single renderer, the one supplied by the base class's render proxy.
        return new RendererManager.Renderer[]{renderProxy.getRenderer()};
    }

    @Override
    protected int getCameraLayoutId() {
        return R.id.camera_layout;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.setting_correct_camera_fragment;
    }

    @Override
    protected int getFocusViewId() {
        return R.id.camera_focus_view;
    }

    @Override
    protected void onSetup() {
    }

    @Override
    protected void onPreviewSizeChanged(int width) {
        // Recomputes the bottom panel after the base class handles the new preview width.
        super.onPreviewSizeChanged(width);
        adjustBottomHeight();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.camera_bottom_rl);
        // Sizes the bottom panel at creation too, before any preview-size change arrives.
        bottomLayout.setBackgroundResource(R.color.camera_bg_color);
        adjustBottomHeight();
    }

    @Override
    protected void configureCamera(MTCamera.Builder setting) {
        // Registers the two listeners below, which drive the start-dialog and picture-dialog flow.
        setting.addCameraListener(cameraListener);
        setting.addLifecycleListener(cameraCallback);
    }

    private CameraListener cameraListener = new CameraListener() {
        @Override
        public void onCameraReady() {
            // The ready signal is the trigger for offering the capture.
            showStartDialog();
        }

        @Override
        public void handleCameraConfig(MTCamera camera, MTCamera.CameraInfo info) {
            super.handleCameraConfig(camera, info);
            // Keeps the configured camera info in the base field after the default handling.
            cameraInfo = info;
        }

        @Override
        public void processMessage(String message) {
            // Any camera message closes the start dialog.
            dismissStartDialog();
        }
    };

    private CameraLifecycleListener cameraCallback = new CameraLifecycleListener() {
        @Override
        public void onCameraStateChanged(MTCamera camera, MTCamera.PictureData cameraData) {
            // Any exception while decoding thumbnails or building the dialog is printed and routed
            // to onTakePictureError instead of leaving the callback.
            try {
                dismissStartDialog();
                showSelectDialog(cameraData, camera.isFrontFacing());
            } catch (Exception e) {
                e.printStackTrace();
                onTakePictureError(camera);
            }
        }

        @Override
        public void onCameraClosed(MTCamera camera) {
            // Reports a failed capture with a toast and logs an error event.
            ToastHelper.show(R.string.take_picture_fail);
            EventLogger.logError("其他");
        }
    };

    private void showStartDialog() {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        // Built once; later calls show the same instance again.
        if (alertDialog == null) {
            alertDialog = new CommonAlertDialog.Builder(getActivity())
                    .setCanceledOnTouchOutside(false)
                    .setIcon(R.drawable.dialog_icon_camera_adjust)
                    .setTitle(R.string.correct_camera)
                    .setMessage(R.string.correct_camera_start_tip1)
                    .setPositiveButton(R.string.correct_camera_start, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Starts a capture only while isBusy() reports false; the picture
                            // comes back through onCameraStateChanged.
                            if (!isBusy()) {
                                camera.takePicture(CameraConfigUtils.getTakePictureOption());
                            }
                        }
                    }, false)
                    .setNegativeButton(R.string.cancel, null)
                    .create();
            // Cancelling the start dialog ends the screen with RESULT_CANCELED.
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    resultOk = false;
                    finishWithResult();
                }
            });
        }
        alertDialog.show();
    }

    private void dismissStartDialog() {
        // Skips the dismiss once the activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing())
            return;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Stores selectedIndex under the key of the facing the camera has at save time.
     */
    private void saveCameraFacing() {
        String cameraFacing;
        if (camera.isFrontFacing()) {
            cameraFacing = "FRONT_FACING";
        } else {
            cameraFacing = "BACK_FACING";
        }
        CameraUtils.saveCorrectionIndex(getContext(), cameraFacing, selectedIndex);
    }

    private void finishWithResult() {
        // Does nothing if the activity is already gone or finishing, so a second exit path cannot
        // set the result again.
        if (getActivity() == null || getActivity().isFinishing())
            return;
        getActivity().setResult(resultOk ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        getActivity().finish();
    }

    /**
     * Finishes the host activity on any dismiss it is attached to, as long as the fragment is
     * still attached.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (getActivity() == null) {
                return;
            }
            getActivity().finish();
        }
    };

    @Override
    protected DialogInterface.OnDismissListener getDialogDismissListener() {
        return dismissListener;
    }
}
