/*
 * Runs hair analysis on a bitmap through the AI engine and reports what it finds. execute first
 * checks that results is non-empty, switch "6", a live bitmap and every hair model. It then builds
 * a fresh engine, gives it file paths for models missing from assets, registers the face, segment
 * and hair modules, and runs one frame. It reports the first detected hair's type, confidence and
 * colour means. A finally block unregisters the three modules and records the elapsed time whether
 * or not the run succeeds.
 */
package com.renvozo.library.mtpicturecollection.core.analysis;

import android.content.Context;
import android.graphics.Bitmap;

import com.renvozo.library.mtpicturecollection.core.analysis.bean.AnalysisResult;
import com.renvozo.library.mtpicturecollection.core.analysis.bean.ValueHolder;
import com.renvozo.library.mtpicturecollection.core.entity.ModelType;
import com.renvozo.library.mtpicturecollection.core.report.HairReporter;
import com.renvozo.library.mtpicturecollection.core.report.MeansReporter;
import com.renvozo.library.mtpicturecollection.core.report.ReportContext;
import com.renvozo.library.mtpicturecollection.job.detect.AiImageCache;
import com.renvozo.library.mtpicturecollection.util.PictureLog;
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceOption;
import com.renvozo.mtlab.MTAiInterface.MTHairModule.MTHair;
import com.renvozo.mtlab.MTAiInterface.MTHairModule.MTHairOption;
import com.renvozo.mtlab.MTAiInterface.MTSegmentModule.MTSegmentOption;
import com.renvozo.mtlab.MTAiInterface.MeituAiEngine;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class HairDetector implements ModelDetectorTask {

    /**
     * Only a model missing from the asset folder gets an explicit path, which is the file of the
     * same name under the model directory; modelKey names the engine slot that the path fills.
     */
    private void prepareModel(Context context, MeituAiEngine engine, String assetDir, String modelName, String modelKey) {
        if (!AnalysisCacheUtils.existsInAssets(context, assetDir, modelName)) {
            engine.setSingleModelPath(modelKey,
                    new File(AnalysisCacheUtils.getModelDir(), modelName).getPath());
        }
    }

    @Override
    public boolean execute(Context context, ValueHolder<Bitmap> frame, ArrayList<AnalysisResult> results, DetectConfig detectConfig) {
        // An empty results list ends the task with false before any other check, so hair analysis
        // runs only when the caller passes at least one result.
        if (results.isEmpty()) {
            return false;
        }
        // If a switch is registered under "6" and unchecked, detection is skipped but true is
        // returned. If no switch is registered, the state is -1 and detection goes on.
        if (SwitchRegistry.getSwitchState("6") == 0) {
            return true;
        }
        Bitmap bitmap = frame.getValue();
        if(null==bitmap || bitmap.isRecycled()) {
            PictureLog.error("LabAnalysisUtils", "AI引擎 发型检测失败，Bitmap is recycled ");
            return false;
        }
        PictureLog.debug("LabAnalysisUtils", "AI引擎 发型检测开始");
        for (Map.Entry<String, String> stringStringEntry : ModelType.HairModels.models.entrySet()) {
            // Model "6030" is checked in the segment model folder and every other hair model in
            // the classifier folder; any missing model returns false before an engine is created.
            if (!AnalysisCacheUtils.isModelAvailable(context, stringStringEntry.getKey().equals("6030") ? "MTAiModel/SegmentDetectModel" : "MTAiModel/HairClassifierModel", stringStringEntry.getValue())) {
                PictureLog.warn("LabAnalysisUtils", "AI引擎 发型模型不完整");
                return false;
            }
        }

        long currentTimeMillis = System.currentTimeMillis();
        MeituAiEngine hairDetectEngine = new MeituAiEngine(context, 0);
        // Each of the three hair models is looked up by its id in ModelType.HairModels and bound
        // to its own engine model key.
        prepareModel(context,hairDetectEngine,"MTAiModel/HairClassifierModel", ModelType.HairModels.models.get("6010"), "MTAIENGINE_MODEL_HAIR_CLASSIFIER_HCLF0");
        prepareModel(context,hairDetectEngine,"MTAiModel/HairClassifierModel", ModelType.HairModels.models.get("6020"), "MTAIENGINE_MODEL_HAIR_CLASSIFIER_HCLF1");
        prepareModel(context,hairDetectEngine,"MTAiModel/SegmentDetectModel", ModelType.HairModels.models.get("6030"), "MTAIENGINE_MODEL_PHOTOSEG_HAIR");

        // Module ids: 0 face, 4 segment, 12 hair
        MTFaceOption faceOption = new MTFaceOption();
        faceOption.mode = 2;
        faceOption.option = 1L;
        hairDetectEngine.registerModule(0, faceOption);

        MTSegmentOption segmentOption = new MTSegmentOption();
        segmentOption.mode = 0;
        segmentOption.option = 4L;
        hairDetectEngine.registerModule(4, segmentOption);

        MTHairOption hairOption = new MTHairOption();
        hairOption.option = 1l;

        hairDetectEngine.registerModule(12, hairOption);

        // The modules are already registered when this try starts, so the finally block
        // unregisters them and records the timing even if getting the image or running the engine
        // throws.
        try {
            MTAiEngineEnableOption basicEnableOption = new MTAiEngineEnableOption();
            basicEnableOption.faceOption.option = 1L;
            basicEnableOption.hairOption.option = 1l;
            basicEnableOption.segmentOption = segmentOption;
            MTAiEngineImage colorImage = AiImageCache.obtainAiImage(frame);
            MTAiEngineFrame mtAiEngineFrame = new MTAiEngineFrame();
            mtAiEngineFrame.colorImage = colorImage;
            MTAiEngineResult result = hairDetectEngine.run(mtAiEngineFrame, basicEnableOption);
            if (result != null) {
                if (result.hairResult != null) {
                    MTHair[] hairs = result.hairResult.hairs;
                    if (hairs != null && hairs.length > 0) {
                        // Only the first hair entry is reported; any further entries in the array
                        // are ignored.
                        MTHair hair = hairs[0];
                        HairReporter.reportHair(hair.typeIndex, hair.typeConfidence);
                        MeansReporter.reportMeans(hair.colorMeans);
                    }
                }
            }
        } finally {
            hairDetectEngine.unregisterModule(0);
            hairDetectEngine.unregisterModule(4);
            hairDetectEngine.unregisterModule(12);
            if (PictureLog.isEnabled()) {
                PictureLog.debug("LabAnalysisUtils", "-- AI引擎: 发型检测:" + (System.currentTimeMillis() - currentTimeMillis) + "ms --");
            }
            ReportContext.getCollection().getStatisticReport().setHair(System.currentTimeMillis() - currentTimeMillis);
        }
        // Returns true after the run even when the engine gave no result or no hairs, so true here
        // means detection was attempted, not that a hair was found.
        return true;
    }

    @Override
    public void release() {

    }

    @Override
    public boolean mustDetectFaceData() {
        return true;
    }
}
