package com.renvozo.makeup.library.arcorekit.renderer;

import com.renvozo.makeup.library.arcorekit.Lifecycle;
import com.renvozo.makeup.library.arcorekit.detection.FaceDetectionResult;

/**
 * <p>
 * 渲染器接口
 */
public interface ArRenderer extends Lifecycle {

    /**
     * 设置渲染屏幕大小
     *
     * @param surfaceWidth  surface宽
     * @param surfaceHeight surface高
     * @param rotateReal    旋转角度
     */
    void setViewport(int surfaceWidth, int surfaceHeight, int rotateReal);

    /**
     * 设置人脸数据
     *
     * @param result 人脸数据
     */
    void setFaceData(FaceDetectionResult result);

    /**
     * 获取renderer渲染完成后输出的纹理数据
     *
     * @param viewportWidth  渲染窗口宽
     * @param viewportHeight 渲染窗口高
     * @param inputWidth     输入数据宽
     * @param inputHeight    输入数据高
     * @param rotate         摄像头旋转角度
     * @param isMirror       是否镜像
     * @return 输出数据大小
     */
    int computeSize(int viewportWidth, int viewportHeight, int inputWidth, int inputHeight, int rotate, int isMirror);

    /**
     * 该renderer的初始化(即加载必要的人脸模型)是否完成
     *
     * @return 是否初始化完成
     */
    boolean isReady();

    /**
     * The default in AbstractArRenderer does nothing, so a renderer reacts to offset changes only
     * if it overrides this. The viewport size comes with the delta on every call.
     */
    void setOffset(int deltaOffset, int viewportWidth, int viewportHeight);

    void dispatchHairMaskTexture(int textureId, int width, int height);

    void dispatchEraserMaskTexture(int textureId, int width, int height);
}
