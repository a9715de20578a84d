/*
 * Runs a makeup-recognition pass over a face picture and stores the per-part findings for
 * reporting. execute checks its preconditions and enables one makeup model bit for each requested
 * item code whose model file is available. It runs the engine only when the brow, eye and mouth
 * bits are all set. Engine results become a map of JSON values keyed by facial part, which is
 * handed to ReportContext, and the elapsed time is recorded in the statistic report whether or not
 * results were produced. A fresh engine is built for each call, and its modules are unregistered
 * before the method returns.
 */
package com.renvozo.library.mtpicturecollection.core.analysis;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.gson.JsonObject;
import com.renvozo.library.mtpicturecollection.core.analysis.bean.AnalysisResult;
import com.renvozo.library.mtpicturecollection.core.analysis.bean.ValueHolder;
import com.renvozo.library.mtpicturecollection.core.entity.AlgModel;
import com.renvozo.library.mtpicturecollection.core.entity.AlgModelGrouper;
import com.renvozo.library.mtpicturecollection.core.entity.ModelType;
import com.renvozo.library.mtpicturecollection.core.report.ReportContext;
import com.renvozo.library.mtpicturecollection.core.report.ValueJsonFactory;
import com.renvozo.library.mtpicturecollection.job.detect.AiImageCache;
import com.renvozo.library.mtpicturecollection.util.PictureLog;
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceOption;
import com.renvozo.mtlab.MTAiInterface.MTMakeupModule.MTMakeupOption;
import com.renvozo.mtlab.MTAiInterface.MeituAiEngine;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds the model list given at construction and keeps no engine between calls, which is why
 * release has nothing to free.
 */
public class MakeupDetector implements ModelDetectorTask {
    /**
     * Models requested for this task; their codes decide which parts are enabled, and their
     * virtual types decide whether the lip series is reported.
     */
    private final List<AlgModel> models;

    public MakeupDetector(List<AlgModel> models) {
        this.models = models;
    }

    @Override
    public void release() {}

    /**
     * Builds {"value": key, "confidence": val}; for example, a left eyebrow flagged true with
     * confidence 0.87 gives value "1" and confidence 0.87.
     */
    private static JsonObject valueWithConfidence(String key, float val) {
        JsonObject object = new JsonObject();
        object.addProperty("value", key);
        object.addProperty("confidence", Float.valueOf(val));
        return object;
    }

    @Override
    public boolean execute(Context context, ValueHolder<Bitmap> bitmapValueHolder, ArrayList<AnalysisResult> analysisResults, DetectConfig detectConfig) {
        // Returns false, meaning nothing was analysed, when there are no models or no earlier
        // analysis results.
        if (models.isEmpty()) return false;
        if (analysisResults.isEmpty()) return false;
        // A switch state of 0 skips the pass but returns true, so the caller treats it as done
        // without any engine work.
        if (SwitchRegistry.getSwitchState("4") == 0) {
            return true;
        }
        Bitmap bitmap = bitmapValueHolder.getValue();
        // A missing or recycled bitmap cannot be fed to the engine.
        if (bitmap == null) return false;
        if (bitmap.isRecycled()) return false;
        if (PictureLog.isEnabled()) {
            PictureLog.info("LabAnalysisUtils", "--- AI引擎 妆容算法开始 ---");
        }

        // Only entries of the MakeupModels table whose code appears in this collection are
        // considered in the loop below.
        Collection<String> codes = AlgModelGrouper.collectModelCodes(models);
        Map<String, String> itemMap = ModelType.MakeupModels.models;
        // Start time for the duration that is logged and recorded in the finally block; it
        // includes engine creation and model setup.
        long currentTimeMillis = System.currentTimeMillis();

        // A new engine is built on every call. The modules registered on it are unregistered in
        // the finally block below, or the face module alone when the run is skipped.
        MeituAiEngine engine = new MeituAiEngine(context, 0);

        // The face module is registered with fixed settings, and its option value is copied into
        // the run's enable option further down.
        MTFaceOption faceOption = new MTFaceOption();
        faceOption.mode = 2;
        faceOption.option = 1L;
        engine.registerModule(0, faceOption);

        MTMakeupOption makeupOption = new MTMakeupOption();
        // Tracks which parts received a model; the engine run needs all three.
        boolean browEnable = false, eyeEnable = false, mouthEnable = false;

        // Each table entry maps an item code to a model file name. Codes 4030, 4040 and 4050 set
        // bits 1, 2 and 4 of the makeup option, so all three together give 7.
        for (Map.Entry<? extends String, ? extends String> item : itemMap.entrySet()) {
            String itemCode = item.getKey();
            if (codes.contains(itemCode)) {
                String fileName;
                if ("4030".equals(itemCode)) {
                    fileName = item.getValue();
                    // An unavailable model skips only that part and leaves its flag false, and
                    // that alone prevents the whole run later.
                    if (!AnalysisCacheUtils.isModelAvailable(context, "MTAiModel/MakeupRecognitionModel", fileName)) {
                        PictureLog.warn("LabAnalysisUtils", "AI引擎 妆容眉毛模型不完整");
                        continue;
                    }
                    makeupOption.option |= 1L;
                    if (PictureLog.isEnabled()) {
                        PictureLog.info("LabAnalysisUtils", "--- AI引擎: MT_MAKEUP_ENABLE_BROW ---");
                    }
                    // A model bundled in assets needs no path; otherwise its absolute path inside
                    // the model directory is passed to the engine for that part.
                    if (!AnalysisCacheUtils.existsInAssets(context, "MTAiModel/MakeupRecognitionModel", fileName)) {
                        fileName = new File(AnalysisCacheUtils.getModelDir(), fileName).getPath();
                        engine.setSingleModelPath("MTAIENGINE_MODEL_MAKEUP_BROW", fileName);
                    }
                    browEnable = true;
                } else if ("4040".equals(itemCode)) {
                    fileName = item.getValue();
                    if (AnalysisCacheUtils.isModelAvailable(context, "MTAiModel/MakeupRecognitionModel", fileName)) {
                        makeupOption.option |= 2L;
                        if (PictureLog.isEnabled()) {
                            PictureLog.info("LabAnalysisUtils", "--- AI引擎: MT_MAKEUP_ENABLE_EYE ---");
                        }
                        if (!AnalysisCacheUtils.existsInAssets(context, "MTAiModel/MakeupRecognitionModel", fileName)) {
                            fileName = new File(AnalysisCacheUtils.getModelDir(), fileName).getPath();
                            engine.setSingleModelPath("MTAIENGINE_MODEL_MAKEUP_EYE", fileName);
                        }
                        eyeEnable = true;
                    } else {
                        PictureLog.warn("LabAnalysisUtils", "AI引擎 妆容眼影模型不完整");
                    }
                } else if ("4050".equals(itemCode)) {
                    fileName = item.getValue();
                    if (AnalysisCacheUtils.isModelAvailable(context, "MTAiModel/MakeupRecognitionModel", fileName)) {
                        makeupOption.option |= 4L;
                        if (PictureLog.isEnabled()) {
                            PictureLog.info("LabAnalysisUtils", "--- AI引擎: MT_MAKEUP_ENABLE_MOUTH  ---");
                        }

                        if (!AnalysisCacheUtils.existsInAssets(context, "MTAiModel/MakeupRecognitionModel", fileName)) {
                            fileName = new File(AnalysisCacheUtils.getModelDir(), fileName).getPath();
                            engine.setSingleModelPath("MTAIENGINE_MODEL_MAKEUP_MOUTH", fileName);
                        }
                        mouthEnable = true;
                    } else {
                        PictureLog.warn("LabAnalysisUtils", "AI引擎 妆容唇彩模型不完整");
                    }
                }

            }

        }


        // Without all three parts, the makeup module is never registered and the method returns
        // false. The do/while(false) lets each failed result check break out to the return, while
        // the finally block still unregisters both modules and records the time.
        if (browEnable && eyeEnable && mouthEnable) {
            do {

                engine.registerModule(14, makeupOption);


                MTAiEngineEnableOption enableOption = new MTAiEngineEnableOption();
                enableOption.makeupOption.option = makeupOption.option;
                enableOption.faceOption.option = faceOption.option;

                // The engine image comes from AiImageCache for the holder's bitmap rather than
                // being built here.
                MTAiEngineImage colorImage = AiImageCache.obtainAiImage(bitmapValueHolder);
                MTAiEngineFrame frame = new MTAiEngineFrame();
                frame.colorImage = colorImage;
                try {
                    MTAiEngineResult engineResult = engine.run(frame, enableOption);

                    // The lip colour series is added only when these virtual types include "104".
                    Collection<String> key = AlgModelGrouper.collectVirtualTypes(models);
                    // Any null or empty makeup result ends the pass with no report stored, yet the
                    // method still returns true.
                    if (engineResult == null) break;
                    if (engineResult.makeupResult == null) break;
                    if (engineResult.makeupResult.isMakeup == null) break;
                    if (engineResult.makeupResult.isMakeup.length <=0) break;
                    HashMap<String, JsonObject> datas = new HashMap<>();

                    // Positions 0 to 4 of isMakeup are reported under the left eyebrow, right
                    // eyebrow, left eye, right eye and lip keys, in that order.
                    boolean eyeBrowLeft = engineResult.makeupResult.isMakeup[0];
                    boolean eyeBrowRight = engineResult.makeupResult.isMakeup[1];
                    boolean eyeLeft = engineResult.makeupResult.isMakeup[2];
                    boolean eyeRight = engineResult.makeupResult.isMakeup[3];
                    boolean lip = engineResult.makeupResult.isMakeup[4];

                    // Per-part results are only reported when a confidence exists for every part
                    if (engineResult.makeupResult.confidence != null && engineResult.makeupResult.confidence.length == engineResult.makeupResult.isMakeup.length) {
                        // Each confidence is paired with the flag at the same index, and the flag
                        // becomes value "1" when true and "0" when false.
                        float eyeBrowLeftSum = engineResult.makeupResult.confidence[0];
                        float eyeBrowRightSum = engineResult.makeupResult.confidence[1];
                        float eyeLeftSum = engineResult.makeupResult.confidence[2];
                        float eyeRightSum = engineResult.makeupResult.confidence[3];
                        float lipSum = engineResult.makeupResult.confidence[4];

                        if (browEnable) {
                            datas.put("eyebrow_left_makeup", valueWithConfidence(eyeBrowLeft ? "1" : "0", eyeBrowLeftSum));
                            datas.put("eyebrow_right_makeup", valueWithConfidence(eyeBrowRight ? "1" : "0", eyeBrowRightSum));
                        }

                        if (eyeEnable) {
                            datas.put("eye_left_makeup", valueWithConfidence(eyeLeft ? "1" : "0", eyeLeftSum));
                            datas.put("eye_right_makeup", valueWithConfidence(eyeRight ? "1" : "0", eyeRightSum));
                        }

                        if (mouthEnable) {
                            datas.put("lip_makeup", valueWithConfidence(lip ? "1" : "0", lipSum));
                        }
                    }

                    if (browEnable && eyeEnable && mouthEnable) {
                        if (engineResult.makeupResult != null
                                && !key.isEmpty() && key.contains("104")) {

                            // Engine lip colour codes 10..15 map to series 0..5, anything else to 6
                            int mouthColor = engineResult.makeupResult.mouthColor;
                            // For example, mouthColor 12 gives 2, while 9 or 16 fall through and
                            // keep 6.
                            int resultColor = 6;

                            if (mouthColor == 10) {
                                resultColor = 0;
                            } else if (mouthColor == 11) {
                                resultColor = 1;
                            } else if (mouthColor == 12) {
                                resultColor = 2;
                            } else if (mouthColor == 13) {
                                resultColor = 3;
                            } else if (mouthColor == 14) {
                                resultColor = 4;
                            } else if (mouthColor == 15) {
                                resultColor = 5;
                            }
                            // Stored without a confidence, unlike the per-part entries above.
                            datas.put("lip_series_makeup", ValueJsonFactory.create(resultColor));
                        }
                    }

                    if (PictureLog.isEnabled()) {
                        PictureLog.info("LabAnalysisUtils", "妆容数据结果:" + datas.toString());
                    }
                    // The map is stored even when it is empty, for example when confidences are
                    // missing and "104" is absent from the virtual types.
                    ReportContext.setMakeupReport(datas);
                    break;
                } finally {
                    // Runs on every exit from the try, including breaks and exceptions, so both
                    // modules are always removed from the engine on this path.
                    engine.unregisterModule(0);
                    engine.unregisterModule(14);
                    if (PictureLog.isEnabled()) {
                        PictureLog.debug("LabAnalysisUtils", String.format(Locale.getDefault(), "-- AI引擎 妆容或者唇妆色系检测耗时:%d ms --", new Object[]{System.currentTimeMillis() - currentTimeMillis}));
                    }
                    // The duration is recorded whether or not a report was stored.
                    ReportContext.getCollection().getStatisticReport().setMakeup(System.currentTimeMillis() - currentTimeMillis);
                }
            } while(false);


            // True here means the engine was run, not that a report was produced.
            return true;
        } else {
            // Only the face module was registered on this path, so it is the only one removed.
            engine.unregisterModule(0);
            return false;
        }
    }

    @Override
    public boolean mustDetectFaceData() {
        // Returns true for every instance, independent of the models held.
        return true;
    }

}
