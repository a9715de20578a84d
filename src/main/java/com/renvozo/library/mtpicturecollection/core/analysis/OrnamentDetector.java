/*
 * Detects accessories in a bitmap with the AI engine's ornament module and reports them as scored
 * accessory codes. execute checks for a live bitmap and that every accessory model is available,
 * then builds a fresh engine. It gives the engine file paths for models missing from assets,
 * registers the ornament module and runs one frame. Each detected ornament becomes a ScoredValue,
 * with the engine score as its confidence and a remapped type code, and the list goes to
 * AccessoriesReporter. Once the run has been set up, a finally block records the elapsed time in
 * the statistic report on every path.
 */
package com.renvozo.library.mtpicturecollection.core.analysis;

import android.content.Context;
import android.graphics.Bitmap;

import com.renvozo.library.mtpicturecollection.core.analysis.bean.AnalysisResult;
import com.renvozo.library.mtpicturecollection.core.analysis.bean.ScoredValue;
import com.renvozo.library.mtpicturecollection.core.analysis.bean.ValueHolder;
import com.renvozo.library.mtpicturecollection.core.entity.ModelType;
import com.renvozo.library.mtpicturecollection.core.report.AccessoriesReporter;
import com.renvozo.library.mtpicturecollection.core.report.ReportContext;
import com.renvozo.library.mtpicturecollection.job.detect.AiImageCache;
import com.renvozo.library.mtpicturecollection.util.PictureLog;
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.MTOrnamentModule.MTOrnament;
import com.renvozo.mtlab.MTAiInterface.MTOrnamentModule.MTOrnamentOption;
import com.renvozo.mtlab.MTAiInterface.MeituAiEngine;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class OrnamentDetector implements ModelDetectorTask {
    @Override
    public boolean execute(Context context, ValueHolder<Bitmap> frame, ArrayList<AnalysisResult> results, DetectConfig detectConfig) {
        Bitmap bitmap = frame.getValue();
        // A null or recycled bitmap skips everything and falls through to the final return false,
        // and no timing is recorded in that case.
        if(null != bitmap && !bitmap.isRecycled()) {
            if (PictureLog.isEnabled()) {
                PictureLog.info("LabAnalysisUtils", "===== AI引擎 配饰算法开始 ====");
            }
            Map<String, String> models = ModelType.AccessoryModels.models;
            for (Map.Entry<String, String> entry : models.entrySet()) {
                // Every accessory model must pass the availability check; the first missing one
                // returns false before an engine is created.
                if (!AnalysisCacheUtils.isModelAvailable(context, "MTAiModel/OrnamentModel", entry.getValue())) {
                    PictureLog.warn("LabAnalysisUtils", "AI引擎 配饰模型不完整");
                    return false;
                }
            }

            long currentTimeMillis = System.currentTimeMillis();
            MeituAiEngine accessoryEngine = new MeituAiEngine(context, 0);
            for (Map.Entry<String, String> entry : models.entrySet()) {
                // Each model missing from assets is given a path under the model directory, and
                // every such call uses the same engine key.
                if (!AnalysisCacheUtils.existsInAssets(context, "MTAiModel/OrnamentModel", entry.getValue())) {
                    accessoryEngine.setSingleModelPath("MTAIENGINE_MODEL_ORNAMENT_DETECT", new File(AnalysisCacheUtils.getModelDir(), entry.getValue()).getPath());
                }
            }
            MTOrnamentOption ornamentOption = new MTOrnamentOption();
            ornamentOption.option = 1L;
            // 10: ornament module
            accessoryEngine.registerModule(10, ornamentOption);

            MTAiEngineEnableOption accessoryOption = new MTAiEngineEnableOption();
            // The enable option copies the registered option value 1, so the run requests the same
            // option that the module was registered with.
            accessoryOption.ornamentOption.option = ornamentOption.option;
            MTAiEngineImage orn = AiImageCache.obtainAiImage(frame);
            MTAiEngineFrame mtAiEngineFrame = new MTAiEngineFrame();
            mtAiEngineFrame.colorImage = orn;
            try {
                MTAiEngineResult result = accessoryEngine.run(mtAiEngineFrame, accessoryOption);
                // A missing result or ornament result returns false, which still passes through
                // the finally block that records the time.
                if (result == null || result.ornamentResult == null) {
                    return false;
                }
                MTOrnament[] ornament = result.ornamentResult.ornaments;
                if (ornament != null && ornament.length > 0) {
                    ArrayList<ScoredValue> list = new ArrayList<>();
                    for (MTOrnament o : ornament) {
                        ScoredValue value = new ScoredValue();
                        value.confidence = o.score;
                        // Maps the engine's ornament type to the collection's accessory code
                        switch (o.type) {
                            case 0:
                                value.value = 0;
                                break;
                            case 1:
                                value.value = 1;
                                break;
                            case 2:
                                value.value = 3;
                                break;
                            case 3:
                                value.value = 4;
                                break;
                            case 4:
                                value.value = 6;
                                break;
                            case 5:
                                value.value = 2;
                                break;
                            case 6:
                                value.value = 5;
                                break;
                        }
                        list.add(value);
                    }
                    // Returns true only here, when at least one ornament was found and reported.
                    AccessoriesReporter.reportAccessories(list);
                    return true;
                }
                // A null or empty ornament array logs a null result and leaves the try, so the
                // method returns false.
                if (PictureLog.isEnabled()) {
                    PictureLog.info("LabAnalysisUtils", "----- AI引擎 配饰算法执行结果：null");
                }
            } finally {
                // Elapsed time is measured from just before the engine is built, so it covers
                // setting model paths and registering the module as well as the run itself.
                ReportContext.getCollection().getStatisticReport().setOrnament(System.currentTimeMillis() - currentTimeMillis);
                if (PictureLog.isEnabled()) {
                    PictureLog.info("LabAnalysisUtils", "----- AI引擎 配饰算法执行耗时:" + (System.currentTimeMillis() - currentTimeMillis) + " -----");
                }
            }
        }
        return false;
    }

    @Override
    public void release() {

    }

    @Override
    public boolean mustDetectFaceData() {
        return false;
    }
}
