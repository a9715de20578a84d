package com.renvozo.library.mtpicturecollection.core.analysis;

import android.content.Context;
import android.graphics.Bitmap;

import com.renvozo.library.mtpicturecollection.core.analysis.bean.AnalysisResult;
import com.renvozo.library.mtpicturecollection.core.analysis.bean.ValueHolder;

import java.util.ArrayList;

/**
 *  模型检测任务
 */
public interface ModelDetectorTask {

    /**
     *  模型执行
     * @param context 执行环境.
     * @param image 图片数据.
     * @param result 结果输出.
     * @param config 配置.
     *
     * @return true 执行完成，false 执行失败
     */
    boolean execute(final Context context,
                    final ValueHolder<Bitmap> image,
                    final ArrayList<AnalysisResult> result,
                    final DetectConfig config);

    /**
     *  资源释放
     */
    void release();

    /**
     *  必须是人脸的内容
     */
    boolean mustDetectFaceData();
}
