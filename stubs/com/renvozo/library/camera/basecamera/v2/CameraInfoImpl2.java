// Stand-in for the maker's camera SDK (camera2 helpers): what one device camera offers, read from
// its CameraCharacteristics (facing, flash, focus modes, sizes, fps ranges, exposure, zoom,
// focus and metering areas), and the values in use.
package com.renvozo.library.camera.basecamera.v2;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Range;
import android.util.Rational;
import android.util.Size;

import com.renvozo.library.camera.MTCamera;

import java.util.ArrayList;
import java.util.List;

public class CameraInfoImpl2 extends MTCamera.CameraParam {
    public final CameraCharacteristics characteristics;
    public String flashMode;
    public String focusMode;
    public MTCamera.PreviewSize previewSize;
    public MTCamera.PictureSize pictureSize;
    public float zoom = 1f;
    public int exposure;
    public int[] previewFps;
    public int displayOrientation;
    public int displayRotation;

    private final String mCameraId;
    private final String mFacing;
    private final List<String> mFlashModes = new ArrayList<>();
    private final List<String> mFocusModes = new ArrayList<>();
    private final List<MTCamera.PreviewSize> mPreviewSizes = new ArrayList<>();
    private final List<MTCamera.PictureSize> mPictureSizes = new ArrayList<>();
    private final List<int[]> mFpsRanges = new ArrayList<>();
    private final int mMinExposure;
    private final int mMaxExposure;
    private final float mMaxZoom;
    private final boolean mFocusAreaSupported;
    private final boolean mMeteringAreaSupported;

    public CameraInfoImpl2(String cameraId, CameraCharacteristics characteristics) {
        this.characteristics = characteristics;
        mCameraId = cameraId;
        Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
        if (facing != null && facing == CameraMetadata.LENS_FACING_FRONT) {
            mFacing = "FRONT_FACING";
        } else if (facing != null && facing == CameraMetadata.LENS_FACING_BACK) {
            mFacing = "BACK_FACING";
        } else {
            mFacing = "EXTERNAL";
        }
        mFlashModes.add("off");
        Boolean flash = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        if (flash != null && flash) {
            mFlashModes.add("on");
            mFlashModes.add("auto");
            mFlashModes.add("torch");
        }
        int[] afModes = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        if (afModes != null) {
            for (int mode : afModes) {
                String name = focusModeName(mode);
                if (name != null) {
                    mFocusModes.add(name);
                }
            }
        }
        if (mFocusModes.isEmpty()) {
            mFocusModes.add("fixed");
        }
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (map != null) {
            Size[] preview = map.getOutputSizes(SurfaceTexture.class);
            if (preview != null) {
                for (Size s : preview) {
                    mPreviewSizes.add(new MTCamera.PreviewSize(s.getWidth(), s.getHeight()));
                }
            }
            Size[] jpeg = map.getOutputSizes(ImageFormat.JPEG);
            if (jpeg != null) {
                for (Size s : jpeg) {
                    mPictureSizes.add(new MTCamera.PictureSize(s.getWidth(), s.getHeight()));
                }
            }
        }
        Range<Integer>[] fps = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        if (fps != null) {
            for (Range<Integer> r : fps) {
                mFpsRanges.add(new int[]{r.getLower(), r.getUpper()});
            }
        }
        Range<Integer> ev = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        Rational step = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);
        mMinExposure = ev == null || step == null ? 0 : ev.getLower();
        mMaxExposure = ev == null || step == null ? 0 : ev.getUpper();
        Float maxZoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        mMaxZoom = maxZoom == null ? 1f : maxZoom;
        Integer afRegions = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
        Integer aeRegions = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
        mFocusAreaSupported = afRegions != null && afRegions > 0;
        mMeteringAreaSupported = aeRegions != null && aeRegions > 0;
        flashMode = "off";
        focusMode = mFocusModes.contains("continuous-picture") ? "continuous-picture" : mFocusModes.get(0);
        previewSize = mPreviewSizes.isEmpty() ? null : mPreviewSizes.get(0);
        pictureSize = mPictureSizes.isEmpty() ? MTCamera.PictureSize.DEFAULT : mPictureSizes.get(0);
    }

    private static String focusModeName(int mode) {
        switch (mode) {
            case CameraMetadata.CONTROL_AF_MODE_AUTO:
                return "auto";
            case CameraMetadata.CONTROL_AF_MODE_MACRO:
                return "macro";
            case CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO:
                return "continuous-video";
            case CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE:
                return "continuous-picture";
            case CameraMetadata.CONTROL_AF_MODE_EDOF:
                return "edof";
            case CameraMetadata.CONTROL_AF_MODE_OFF:
                return "fixed";
            default:
                return null;
        }
    }

    /** Forgets the values of the last session; the device's offers stay. */
    public void reset() {
        zoom = 1f;
        exposure = 0;
        previewFps = null;
    }

    @Override
    public String getCameraId() {
        return mCameraId;
    }

    @Override
    public String getFacing() {
        return mFacing;
    }

    @Override
    public List<int[]> getSupportedPreviewFpsRanges() {
        return mFpsRanges;
    }

    @Override
    public List<String> getSupportedFlashModes() {
        return mFlashModes;
    }

    @Override
    public List<String> getSupportedFocusModes() {
        return mFocusModes;
    }

    public List<MTCamera.PreviewSize> getSupportedPreviewSizes() {
        return mPreviewSizes;
    }

    public List<MTCamera.PictureSize> getSupportedPictureSizes() {
        return mPictureSizes;
    }

    @Override
    public String getFlashMode() {
        return flashMode;
    }

    @Override
    public String getFocusMode() {
        return focusMode;
    }

    @Override
    public MTCamera.PreviewSize getPreviewSize() {
        return previewSize;
    }

    @Override
    public MTCamera.PictureSize getPictureSize() {
        return pictureSize;
    }

    @Override
    public boolean isZoomSupported() {
        return mMaxZoom > 1f;
    }

    public float getMaxZoom() {
        return mMaxZoom;
    }

    public boolean isExposureSupported() {
        return mMinExposure != 0 || mMaxExposure != 0;
    }

    public int getMinExposure() {
        return mMinExposure;
    }

    public int getMaxExposure() {
        return mMaxExposure;
    }

    public boolean isFocusAreaSupported() {
        return mFocusAreaSupported;
    }

    public boolean isMeteringAreaSupported() {
        return mMeteringAreaSupported;
    }
}
