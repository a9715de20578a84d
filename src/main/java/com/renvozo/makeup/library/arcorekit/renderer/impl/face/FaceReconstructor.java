/*
 * Prepares face-reconstruction input for the AR kernel. Detected faces become 2D meshes, one face
 * at a time becomes 3D mesh data, and the resulting counts and native pointers are copied into
 * kernel parameter objects. The 3D path caches three reconstructions on its first call and keeps
 * reading triangle counts and texture coordinates from them afterwards. Each prepare method
 * refills and returns the same parameter object every time, so one call's settings replace the
 * previous call's. updateFaceInfo hands per-face points and sizes to the 3D interface, and
 * loadModel loads its model once from assets.
 */
package com.renvozo.makeup.library.arcorekit.renderer.impl.face;

import android.content.Context;
import android.graphics.PointF;
import android.os.SystemClock;

import com.renvozo.libmt3dface.MTFace2DInterface;
import com.renvozo.libmt3dface.MTFace3DInterface;
import com.renvozo.libmt3dface.data.MTFace2DMesh;
import com.renvozo.libmt3dface.data.MTFace3DReconstructData;
import com.renvozo.libmt3dface.data.MTFaceInfo;
import com.renvozo.makeup.library.arcorekit.detection.FaceDetectionResult;
import com.renvozo.makeup.library.arcorekit.util.ARCoreKitLog;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelFace2DReconstructorInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelFace3DReconstructorInterfaceJNI;

/**
 * <p>
 * 封装了人脸重建的各个环节
 */
public class FaceReconstructor {

    private static final String TAG = "a";

    private ARKernelFace3DReconstructorInterfaceJNI jni3d = new ARKernelFace3DReconstructorInterfaceJNI();
    /**
     * A fixed pool of ten 2D interfaces, one per face slot; fillFace2D ignores any faces after the
     * tenth.
     */
    private MTFace2DInterface[] faceInterfaces = new MTFace2DInterface[10];
    /**
     * The 2.5D and background paths use separate parameter objects, so filling one does not
     * overwrite the other's per-face settings.
     */
    private ARKernelFace2DReconstructorInterfaceJNI jni2dMain = new ARKernelFace2DReconstructorInterfaceJNI();
    private ARKernelFace2DReconstructorInterfaceJNI jni2dBackground = new ARKernelFace2DReconstructorInterfaceJNI();
    private MTFace3DInterface face3d;
    /**
     * Volatile so that a load finished on one thread is seen by another thread calling loadModel.
     */
    private volatile boolean modelLoaded;

    /**
     * Assigned on the first fillFace3D call and never reassigned by this class; later frames take
     * triangle counts and texture coordinates from them.
     */
    private MTFace3DReconstructData dataV1, dataV2, dataNoLips;

    /**
     * Creates all ten 2D interfaces up front, so fillFace2D can index the pool directly.
     */
    public FaceReconstructor(Context context) {
        face3d = new MTFace3DInterface(context);
        for (int i = 0; i < faceInterfaces.length; i++) {
            faceInterfaces[i] = new MTFace2DInterface(context);
        }
    }

    private void fillFace3D(int faceId, int reconstructType, int videoFormat, boolean isWithLips, boolean isExportTexure,
                            long cameraParamHandle, ARKernelFace3DReconstructorInterfaceJNI jni) {
        MTFace3DReconstructData data;
        // On the first call this builds the V1, with-lips and without-lips data once. For example,
        // type 0 gives V1 type 0 and V2/no-lips type 2, and type 3 gives V1 type 1. Later calls
        // reconstruct with the V2 type from the same mapping.
        if (dataV1 == null) {
            // 0/2 与 1/3 各自映射为 V1 用的类型和 V2 用的类型
            int v1Type;
            switch (reconstructType) {
                case 0:
                case 2:
                    reconstructType = 2;
                    v1Type = 0;
                    break;
                case 1:
                case 3:
                    reconstructType = 3;
                    v1Type = 1;
                    break;
                default:
                    v1Type = reconstructType;
                    break;
            }
            dataV1 = face3d.a(faceId, v1Type, videoFormat, cameraParamHandle, isWithLips, isExportTexure);
            // Both the with-lips and the without-lips results are built whatever isWithLips is,
            // because the triangle counts of both are set below on every call.
            dataV2 = face3d.a(faceId, reconstructType, videoFormat, cameraParamHandle, true, isExportTexure);
            dataNoLips = face3d.a(faceId, reconstructType, videoFormat, cameraParamHandle, false, isExportTexure);

            // On this first call, the current frame's data is one of the two cached results,
            // chosen by isWithLips.
            if (isWithLips) {
                data = dataV2;
            } else {
                data = dataNoLips;
            }
        } else {
            // Types 0 and 1 become 2 and 3, as in the first-call mapping; any other type is used
            // as given, so 5 stays 5.
            if (reconstructType == 0 || reconstructType == 1) {
                reconstructType += 2;
            }
            data = face3d.a(faceId, reconstructType, videoFormat, cameraParamHandle, isWithLips, isExportTexure);
        }
        // A null result returns early and leaves the parameters from the previous call in place.
        if (data == null) {
            return;
        }

        // Only slot 0 is filled, for the single faceId, and the without-cache flag is set on it.
        jni.setFaceCount(1);
        jni.setIsWithoutCache(true);
        jni.setFaceID(0, faceId);
        // The data is reported as present only when the vertex, NDC-matrix and camera-parameter
        // pointers are all nonzero.
        jni.setHasFace3DReconstructorData(0, data.Mesh3D.ptrReconstructVertexs != 0 && data.Posture.ptrMatToNDC != 0
                && data.Posture.ptrCameraParam != 0);
        // Triangle counts and both texture-coordinate sets come from the cached first-call data,
        // while vertices, indices, normals and posture come from this call's data.
        jni.setMeshTriangleNum(0, dataV2.Mesh3D.nTriangle);
        jni.setMeshTriangleWithoutLips(0, dataNoLips.Mesh3D.nTriangle);
        jni.setTextureCoordinatesV1(0, dataV1.Mesh3D.ptrTextureCoordinates);
        jni.setTextureCoordinatesV2(0, dataV2.Mesh3D.ptrTextureCoordinates);
        jni.setMeshVertexNum(0, data.Mesh3D.nVertex);
        jni.setReconstructVertexs(0, data.Mesh3D.ptrReconstructVertexs);
        jni.setTriangleIndex(0, data.Mesh3D.ptrTriangleIndex);
        jni.setVertexNormals(0, data.Mesh3D.ptrVertexNormals);
        jni.setCameraParam(0, data.Posture.ptrCameraParam);
        jni.setMatToNDC(0, data.Posture.ptrMatToNDC);
    }

    private void fillFace2D(MTFace2DInterface.Reconstruct2DMode reconstructMode, FaceDetectionResult result,
                            ARKernelFace2DReconstructorInterfaceJNI jni) {
        // A null result or face array returns before the parameter object is touched, so its
        // previous contents remain.
        if (result == null || result.getFaces() == null) {
            return;
        }
        if (jni == null) {
            return;
        }
        FaceDetectionResult.DetectedFace[] faces = result.getFaces();
        // The face count is capped at the pool size, so 12 detected faces set a count of 10.
        jni.setFaceCount(Math.min(faces.length, faceInterfaces.length));
        int reconstructType;
        // Both 2.5D modes map to kernel type 0 and both background modes map to type 1. Any other
        // mode is logged and stops here, after the face count has already been set.
        switch (reconstructMode) {
            case MT_FACE_25D_V1:
            case MT_FACE_25D_V2:
                // 0代表2.5D人脸重建模式
                reconstructType = 0;
                break;
            case MT_FACE_2D_BACKGROUND:
            case MT_FACE_2D_MUITIBACKGROUND:
                // 1代表2D标准背景中人脸重建
                reconstructType = 1;
                break;
            default:
                ARCoreKitLog.error(TAG, "nonsupport Reconstruct2DMode:" + reconstructMode);
                return;
        }
        jni.setFace2DReconstructorType(reconstructType);
        // One buffer is sized from the first face's point count and reused for every face.
        float[] face2dPoints = null;
        for (int index = 0; index < faces.length; index++) {
            if (index >= faceInterfaces.length) {
                break;
            }
            MTFace2DInterface faceInterface = faceInterfaces[index];
            FaceDetectionResult.DetectedFace face = faces[index];
            jni.setFaceID(index, face.getFaceId());
            if (face2dPoints == null) {
                face2dPoints = new float[face.getPoints().length * 2];
            }
            for (int i = 0; i < face.getPoints().length; i++) {
                // Each point is multiplied by the image size; for example, x 0.25 with a width of
                // 720 gives 180.
                face2dPoints[i * 2] = face.getPoints()[i].x * result.getWidth();
                face2dPoints[i * 2 + 1] = face.getPoints()[i].y * result.getHeight();
            }
            // Each face uses the pooled interface at the same index as its kernel slot, so no two
            // faces share an interface.
            MTFace2DMesh mesh = faceInterface.a(face2dPoints, result.getWidth(), result.getHeight(),
                    face.getReconstructParam(), face.getReconstructOption(), reconstructMode);

            jni.setReconstructStandTextureCoordinates(index, faceInterface.a(reconstructMode));
            jni.setReconstructVertexs(index, mesh.ptrVertexs);
            jni.setReconstructTextureCoordinates(index, mesh.ptrTextureCoordinates);
            jni.setVertexNum(index, mesh.nVertex);
            jni.setReconstructTriangleIndex(index, mesh.ptrTriangleIndex);
            jni.setTriangleNum(index, mesh.nTriangle);
        }
    }

    long getFace3DHandle() {
        return face3d.c();
    }

    long getMeshHandle(int reconstructType) {
        return face3d.a(reconstructType);
    }

    long getFaceParamHandle(int width, float fovy, int rotate) {
        return face3d.a(width, fovy, rotate);
    }

    /**
     * Always fills in the 2.5D V2 mode, using the main parameter object.
     */
    ARKernelFace2DReconstructorInterfaceJNI prepare25DFace2D(FaceDetectionResult result) {
        fillFace2D(MTFace2DInterface.Reconstruct2DMode.MT_FACE_25D_V2, result, jni2dMain);
        return jni2dMain;
    }

    ARKernelFace3DReconstructorInterfaceJNI prepareFace3D(int faceId, int reconstructType, int videoFormat, boolean isWithLips,
                                                          boolean isExportTexure, long cameraParamHandle) {
        fillFace3D(faceId, reconstructType, videoFormat, isWithLips, isExportTexure, cameraParamHandle, jni3d);
        return jni3d;
    }

    void loadModel(Context context) {
        // Returns at once after a successful load. Because modelLoaded takes the load's result, a
        // failed load is tried again on the next call.
        if (modelLoaded) {
            return;
        }
        // The elapsed load time is logged in milliseconds.
        long start = SystemClock.elapsedRealtime();
        modelLoaded = face3d.a(context.getAssets());
        ARCoreKitLog.debug(TAG, "face3d load model cost time:" + (SystemClock.elapsedRealtime() - start) + "ms");
    }

    void updateFaceInfo(FaceDetectionResult result, int viewportWidth, int viewportHeight, boolean isMirror) {
        if (result == null) {
            return;
        }

        FaceDetectionResult.DetectedFace[] faces = result.getFaces();
        if (faces == null) {
            return;
        }

        // One entry per face with no cap, unlike the ten-slot 2D pool.
        MTFaceInfo[] faceInfos = new MTFaceInfo[faces.length];

        for (int faceIndex = 0; faceIndex < faces.length; faceIndex++) {
            MTFaceInfo faceInfo = new MTFaceInfo();
            FaceDetectionResult.DetectedFace face = faces[faceIndex];
            PointF[] facePoints = face.getPoints();
            // Only the first 106 points are copied, and only when the face has at least that many;
            // otherwise Face2DPoints is left unset. The points are copied as given, without the
            // image-size scaling used in fillFace2D.
            if (facePoints.length >= 106) {
                faceInfo.Face2DPoints = new float[106 * 2];
                for (int index = 0, i = 0; index < 106; index++, i += 2) {
                    faceInfo.Face2DPoints[i] = facePoints[index].x;
                    faceInfo.Face2DPoints[i + 1] = facePoints[index].y;
                }
            }
            faceInfo.FaceID = face.getFaceId();
            // The rect's width and height are truncated, so 199.8 becomes 199.
            faceInfo.FaceWidth = (int) face.getFaceRect().width();
            faceInfo.FaceHeight = (int) face.getFaceRect().height();
            faceInfos[faceIndex] = faceInfo;
        }

        face3d.a(faceInfos, viewportWidth, viewportHeight, isMirror);
    }

    /**
     * Fills in the standard-background mode, using its own parameter object.
     */
    ARKernelFace2DReconstructorInterfaceJNI prepareBackground2D(FaceDetectionResult result) {
        fillFace2D(MTFace2DInterface.Reconstruct2DMode.MT_FACE_2D_BACKGROUND, result, jni2dBackground);
        return jni2dBackground;
    }
}
