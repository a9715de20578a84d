package com.renvozo.makeupcamera;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.library.camera.component.FocusComponent;
import com.renvozo.library.camera.component.GestureComponent;
import com.renvozo.library.renderarch.arch.render.RenderProxy;
import com.renvozo.library.renderarch.arch.render.RendererManager;
import com.renvozo.makeup.R;
import com.renvozo.makeup.library.camerakit.callback.CameraListener;
import com.renvozo.makeup.library.camerakit.callback.GestureAdapter;
import com.renvozo.makeupcamera.component.CaptureComponent;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.widget.toast.ToastHelper;

/**
 * Base of the camera fragments. It builds the camera from the subclass's settings and
 * listeners, drives it with the fragment's lifecycle, and offers capture by volume key.
 */
public abstract class BaseCameraFragment extends Fragment {

    protected static final String ARG_CAMERA_EXTRA = CameraExtra.class.getSimpleName();
    private static final int REQUEST_CAMERA_PERMISSION = 1;

    protected CameraExtra cameraExtra;
    protected MTCamera camera;
    protected MTCamera.CameraInfo cameraInfo;
    protected MTCameraLayout cameraLayout;
    protected FocusComponent focusComponent;
    protected GestureComponent gestureComponent;
    protected final RenderProxy renderProxy = new RenderProxy();
    protected final RendererManager rendererManager = new RendererManager();
    protected int screenWidth;
    protected int screenHeight;
    private boolean cameraPermissionRequested;

    /**
     * What the capture button asks of this fragment.
     */
    protected final CaptureComponent.Host captureHost = new CaptureComponent.Host() {
        @Override
        public boolean isCameraReady() {
            return BaseCameraFragment.this.isCameraReady();
        }

        @Override
        public boolean isBusy() {
            return BaseCameraFragment.this.isBusy();
        }
    };

    public static Bundle createArguments(CameraExtra cameraExtra) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_CAMERA_EXTRA, cameraExtra);
        return bundle;
    }

    protected abstract int getLayoutId();

    protected abstract int getCameraLayoutId();

    protected abstract int getFocusViewId();

    protected abstract MTCamera.CameraSettings createCameraSettings();

    protected abstract RendererManager.Renderer[] createRenderers();

    protected abstract void configureCamera(MTCamera.Builder builder);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        cameraExtra = args == null ? null : (CameraExtra) args.getParcelable(ARG_CAMERA_EXTRA);
        if (cameraExtra == null) {
            cameraExtra = new CameraExtra();
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cameraLayout = (MTCameraLayout) view.findViewById(getCameraLayoutId());
        focusComponent = new FocusComponent(view.findViewById(getFocusViewId()));
        gestureComponent = new GestureComponent(10);
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int height = bottom - top;
                if (height > 0 && height != screenHeight) {
                    int delta = height - screenHeight;
                    screenHeight = height;
                    screenWidth = right - left;
                    onPreviewSizeChanged(delta);
                }
            }
        });
        if (camera != null) {
            camera.onDestroy();
        }
        initCameraSettings();
        onSetup();
    }

    /**
     * Builds the camera: settings, renderers, then the subclass's listeners.
     */
    protected void initCameraSettings() {
        MTCamera.Builder builder = new MTCamera.Builder(getView());
        builder.setCameraSettings(createCameraSettings());
        rendererManager.setRenderers(createRenderers());
        builder.addCameraListener(new CameraListener() {
            @Override
            public void b(String error) {
                if ("CAMERA_PERMISSION_DENIED".equals(error)) {
                    openPermissionPage(getString(R.string.camera_permission_guide_url));
                }
            }

            @Override
            public void onDisplayAreaChanged() {
                if (cameraLayout != null && camera != null) {
                    cameraLayout.setPreviewParams(camera.getPreviewParams());
                }
            }
        });
        builder.addGestureListener(new GestureAdapter() {
            @Override
            public void a(float scale) {
                gestureComponent.onScale(scale);
            }
        });
        configureCamera(builder);
        camera = builder.build();
        camera.onCreate(null);
        if (cameraLayout != null) {
            cameraLayout.setPreviewParams(camera.getPreviewParams());
            cameraLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        focusComponent.focusAt(event.getX(), event.getY());
                    }
                    return camera.dispatchTouchEvent(event);
                }
            });
        }
    }

    /**
     * Called once the camera is built.
     */
    protected void onSetup() {
    }

    /**
     * Starts the camera, or first asks once for the camera permission.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (camera == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            camera.onStart();
        } else if (!cameraPermissionRequested) {
            cameraPermissionRequested = true;
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
    }

    /**
     * Starts the camera once the permission is answered; refused, the camera reports
     * CAMERA_PERMISSION_DENIED and the permission page opens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION && camera != null) {
            camera.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (camera != null) {
            camera.onResume();
        }
    }

    @Override
    public void onPause() {
        if (camera != null) {
            camera.onPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (camera != null) {
            camera.onStop();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (camera != null) {
            camera.onDestroy();
        }
        super.onDestroy();
    }

    public void updateCameraExtra(CameraExtra cameraExtra) {
        if (cameraExtra != null) {
            this.cameraExtra = cameraExtra;
        }
    }

    protected boolean isCameraReady() {
        return camera != null && camera.isPreviewing();
    }

    /**
     * True while the camera cannot take a new request: not open yet, or switching.
     */
    protected boolean isBusy() {
        return camera == null || !camera.isCameraOpened() || camera.isSwitchingCamera();
    }

    protected boolean isCorrectMode() {
        return false;
    }

    protected boolean isVolumeKeyEnabled() {
        return false;
    }

    protected void onVolumeKeyTakePicture() {
    }

    /**
     * Called when the fragment's height changes, with the change in pixels.
     */
    protected void onPreviewSizeChanged(int size) {
    }

    /**
     * Opens the page explaining how to grant the camera permission.
     */
    protected void openPermissionPage(String url) {
    }

    /**
     * The listener told when the camera error dialog closes; null finishes nothing.
     */
    protected DialogInterface.OnDismissListener getDialogDismissListener() {
        return null;
    }

    protected void onTakePictureError(MTCamera camera) {
        if (getActivity() != null) {
            ToastHelper.show(R.string.take_picture_fail);
        }
    }

    /**
     * Volume keys take a picture when the subclass allows it.
     *
     * @return true when the key was used.
     */
    public boolean dispatchFragmentKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        if (isVolumeKeyEnabled() && (code == KeyEvent.KEYCODE_VOLUME_DOWN || code == KeyEvent.KEYCODE_VOLUME_UP)) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onVolumeKeyTakePicture();
            }
            return true;
        }
        return false;
    }

    /**
     * @return true when the fragment handled back.
     */
    public boolean handleBackPressed() {
        return camera != null && camera.isSwitchingCamera();
    }
}
