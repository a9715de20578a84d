// Stand-in for the maker's camera SDK: the node pipeline of one camera. It listens to the camera
// as a node and passes each open, size, layout, preview and close step on to the observers that
// joined it, in the order they joined.
package com.renvozo.library.camera.nodes;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.library.camera.core.CameraHost;
import com.renvozo.library.camera.listener.CameraNode;
import com.renvozo.library.camera.listener.CameraStateListener;
import com.renvozo.library.camera.listener.CameraStatusListener;
import com.renvozo.library.camera.listener.NodeHost;
import com.renvozo.library.camera.nodes.observer.CameraConfigObserver;
import com.renvozo.library.camera.nodes.observer.CameraEventObserver;
import com.renvozo.library.camera.nodes.observer.CameraLayoutObserver;
import com.renvozo.library.camera.nodes.observer.CameraSizeObserver;
import com.renvozo.library.camera.nodes.observer.CameraStatusObserver;
import com.renvozo.library.camera.nodes.observer.PreviewRectObserver;
import com.renvozo.library.camera.nodes.observer.RecordSceneObserver;
import com.renvozo.library.camera.nodes.observer.core.NodesObserver;
import com.renvozo.library.renderarch.arch.data.scene.RecordScene;

import java.util.ArrayList;

public class NodesPipeline implements CameraStateListener, CameraStatusListener {
    private final ArrayList<NodesObserver> mObservers = new ArrayList<>();
    private NodeHost mHost;
    private MTCamera mCamera;
    private CameraHost mCameraHost;

    /**
     * Puts the observer into the pipeline of the camera behind this host, creating the pipeline
     * (and adding it to the host) on first use. The observers already in the host join too.
     */
    public static NodesPipeline attach(NodeHost host, NodesObserver observer) {
        NodesPipeline pipeline = null;
        for (CameraNode node : host.a()) {
            if (node instanceof NodesPipeline) {
                pipeline = (NodesPipeline) node;
                break;
            }
        }
        if (pipeline == null) {
            pipeline = new NodesPipeline();
            for (CameraNode node : new ArrayList<>(host.a())) {
                if (node instanceof NodesObserver && node != observer) {
                    pipeline.addObserver((NodesObserver) node);
                }
            }
            host.a(pipeline);
        }
        pipeline.addObserver(observer);
        return pipeline;
    }

    public void addObserver(NodesObserver observer) {
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
            observer.bindPipeline(this);
        }
    }

    public ArrayList<NodesObserver> getObservers() {
        return mObservers;
    }

    public MTCamera getCamera() {
        return mCamera;
    }

    public CameraHost getCameraHost() {
        return mCameraHost;
    }

    /**
     * Tells the record scene observers that the frames for the scene are ready.
     */
    public void dispatchRecordSceneDone(RecordScene scene) {
        for (RecordSceneObserver o : observers(RecordSceneObserver.class)) {
            o.onRecordSceneDone(scene);
        }
    }

    private <T> ArrayList<T> observers(Class<T> type) {
        ArrayList<T> list = new ArrayList<>();
        for (NodesObserver o : new ArrayList<>(mObservers)) {
            if (type.isInstance(o)) {
                list.add(type.cast(o));
            }
        }
        return list;
    }

    @Override
    public void a(NodeHost host) {
        mHost = host;
        mCamera = host.getCamera();
        final View view = mCamera == null ? null : mCamera.getHostView();
        mCameraHost = new CameraHost() {
            @Override
            public Context getContext() {
                return view == null ? null : view.getContext();
            }
        };
    }

    // CameraStatusListener

    @Override
    public void a(MTCamera camera, MTCamera.PictureData pictureData) {
    }

    @Override
    public void a(MTCamera camera) {
        mCamera = camera;
        for (CameraStatusObserver o : observers(CameraStatusObserver.class)) {
            o.afterCameraOpen();
            o.onCameraOpened(mCameraHost);
        }
        for (CameraEventObserver o : observers(CameraEventObserver.class)) {
            o.onCameraStateEvent(MTCamera.StateEvent.OPENED);
        }
    }

    @Override
    public void b(MTCamera camera) {
    }

    @Override
    public void c(MTCamera camera) {
    }

    // CameraStateListener

    @Override
    public void b(String error) {
        for (CameraEventObserver o : observers(CameraEventObserver.class)) {
            o.onCameraErrorEvent(MTCamera.ErrorEvent.DEVICE_ERROR);
        }
    }

    @Override
    public void a(String fileNameAndAbsolutePath) {
    }

    /** The display area changed: the visible part of the frame is handed out again. */
    @Override
    public void n() {
        if (mCamera != null && mCamera.getCameraInfo() != null) {
            dispatchCropRect(mCamera.getCameraInfo());
        }
    }

    @Override
    public void h() {
    }

    @Override
    public void o() {
    }

    @Override
    public void i() {
        for (CameraStatusObserver o : observers(CameraStatusObserver.class)) {
            o.beforeStartPreview();
            o.afterStartPreview();
        }
        for (CameraEventObserver o : observers(CameraEventObserver.class)) {
            o.onCameraStateEvent(MTCamera.StateEvent.PREVIEW_STARTED);
        }
    }

    @Override
    public void j() {
    }

    @Override
    public void a(MTCamera.CameraState oldState, MTCamera.CameraState newState) {
        for (CameraConfigObserver o : observers(CameraConfigObserver.class)) {
            o.onCameraStateSwitched(oldState, newState);
        }
        boolean wasPreviewing = oldState == MTCamera.CameraState.PREVIEWING
                || oldState == MTCamera.CameraState.CAPTURING;
        if (wasPreviewing && (newState == MTCamera.CameraState.PAUSED || newState == MTCamera.CameraState.IDLE)) {
            for (CameraStatusObserver o : observers(CameraStatusObserver.class)) {
                o.beforeStopPreview();
                o.afterStopPreview();
                o.onCameraPreviewStopped(mCameraHost);
            }
            for (CameraEventObserver o : observers(CameraEventObserver.class)) {
                o.onCameraStateEvent(MTCamera.StateEvent.PREVIEW_STOPPED);
            }
        }
        if (newState == MTCamera.CameraState.IDLE && oldState != MTCamera.CameraState.IDLE) {
            for (CameraStatusObserver o : observers(CameraStatusObserver.class)) {
                o.beforeCameraClose();
                o.afterCameraClose();
                o.onCameraClosedWithState(mCameraHost, null);
            }
        }
        // A paused camera that resumes is opened again for the nodes: what they released when the
        // preview stopped is set up anew.
        if (oldState == MTCamera.CameraState.PAUSED && newState == MTCamera.CameraState.PREVIEWING
                && mCamera != null && mCamera.getCameraInfo() != null) {
            a(mCamera);
            a(mCamera, mCamera.getCameraInfo());
        }
    }

    @Override
    public void k() {
    }

    @Override
    public void p() {
    }

    @Override
    public void a(MTCamera.CameraState state) {
        for (CameraConfigObserver o : observers(CameraConfigObserver.class)) {
            o.onCameraStateChanged(state);
        }
    }

    @Override
    public void a(MTCamera.CameraInfo cameraInfo) {
        for (CameraConfigObserver o : observers(CameraConfigObserver.class)) {
            o.onCameraConfigChanged(cameraInfo);
        }
    }

    /**
     * The camera opened: camera, sizes, visible part and layout are handed out, then
     * onCameraOpenedWithState.
     */
    @Override
    public void a(MTCamera camera, MTCamera.CameraInfo cameraInfo) {
        mCamera = camera;
        for (CameraConfigObserver o : observers(CameraConfigObserver.class)) {
            o.setCamera(camera, cameraInfo);
        }
        for (CameraSizeObserver o : observers(CameraSizeObserver.class)) {
            o.onPreviewSizeChanged(cameraInfo.getPreviewSize());
            o.onPictureSizeChanged(cameraInfo.getPictureSize());
        }
        dispatchCropRect(cameraInfo);
        MTCameraLayout layout = findLayout(camera.getHostView());
        if (layout != null) {
            Rect frame = new Rect(0, 0, layout.getWidth(), layout.getHeight());
            for (CameraLayoutObserver o : observers(CameraLayoutObserver.class)) {
                o.setCameraLayout(layout);
                o.onLayoutChanged(layout, frame, frame);
            }
        }
        for (CameraStatusObserver o : observers(CameraStatusObserver.class)) {
            o.onCameraOpenedWithState(mCameraHost, null);
        }
    }

    @Override
    public void l() {
    }

    @Override
    public void m() {
    }

    /**
     * The visible part of the preview frame for the preview's aspect ratio, in portrait terms (x
     * along the frame's short side, y along its long side): the middle band of the long side,
     * the whole frame for full screen.
     */
    private void dispatchCropRect(MTCamera.CameraInfo info) {
        MTCamera.PreviewSize size = info.getPreviewSize();
        MTCamera.AspectRatio ratio = info.getCurrentRatioType();
        RectF crop = new RectF(0, 0, 1, 1);
        if (size != null && size.width > 0 && size.height > 0 && ratio != null
                && ratio != MTCamera.AspectRatio.FULL_SCREEN) {
            float frameRatio = (float) Math.max(size.width, size.height) / Math.min(size.width, size.height);
            float target = ratio.toFloat();
            if (frameRatio > target) {
                float part = target / frameRatio;
                crop = new RectF(0, (1 - part) / 2, 1, (1 + part) / 2);
            }
        }
        int w = size == null ? 0 : size.width;
        int h = size == null ? 0 : size.height;
        Rect rect = new Rect(Math.round(crop.left * w), Math.round(crop.top * h),
                Math.round(crop.right * w), Math.round(crop.bottom * h));
        for (PreviewRectObserver o : observers(PreviewRectObserver.class)) {
            o.onCropRectChanged(crop, false, rect, true, new Rect(0, 0, w, h));
        }
    }

    private static MTCameraLayout findLayout(View view) {
        if (view instanceof MTCameraLayout) {
            return (MTCameraLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                MTCameraLayout found = findLayout(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
