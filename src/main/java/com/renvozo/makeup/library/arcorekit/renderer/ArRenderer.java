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
     * @param textureWidth    输入纹理宽
     * @param textureHeight   输入纹理高
     * @param inputTextureId  输入纹理id
     * @param outputTextureId 输出纹理id
     * @param fboWidth        帧缓冲宽
     * @param fboHeight       帧缓冲高
     * @return 输出纹理id
     */
    int render(int textureWidth, int textureHeight, int inputTextureId, int outputTextureId, int fboWidth, int fboHeight);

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
