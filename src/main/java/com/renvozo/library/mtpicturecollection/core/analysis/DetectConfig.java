package com.renvozo.library.mtpicturecollection.core.analysis;

/**
 *  检测配置
 */

public interface DetectConfig {

    /**
     *  转换人脸检测选项
     * @param mode 原始选项.
     * @return 转换后的选项
     */
    long transformFaceOption(long mode);

    boolean multiFaceDetectEnable();
}
