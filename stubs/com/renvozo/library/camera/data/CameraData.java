// Stand-in for the maker's camera SDK: a snapshot of the open camera (id, facing, sizes, modes,
// display orientation).
package com.renvozo.library.camera.data;

import com.renvozo.library.camera.MTCamera;

public class CameraData {
    public final String cameraId;
    public final String facing;
    public final MTCamera.PreviewSize previewSize;
    public final MTCamera.PictureSize pictureSize;
    public final String flashMode;
    public final String focusMode;
    public final int displayOrientation;

    public CameraData(MTCamera.CameraParam param, int displayOrientation) {
        this.cameraId = param == null ? null : param.getCameraId();
        this.facing = param == null ? null : param.getFacing();
        this.previewSize = param == null ? null : param.getPreviewSize();
        this.pictureSize = param == null ? null : param.getPictureSize();
        this.flashMode = param == null ? null : param.getFlashMode();
        this.focusMode = param == null ? null : param.getFocusMode();
        this.displayOrientation = displayOrientation;
    }
}
