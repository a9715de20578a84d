/*
 * Runs face detection on a bitmap and, when a face is found, runs face-recognition feature
 * extraction, each with its own short-lived engine instance. execute() checks the bitmap and face
 * availability, makes sure every downloaded model file it needs exists, runs the detection module,
 * puts the largest face into the result list and then hands off to the nested FR executor, whose
 * outcome becomes the return value. Model file locations are kept in static maps, filled under the
 * class lock and shared by all instances; models found under assets are left out of those maps.
 * Face points, FR features, face rect, FR version and timing are also written to ReportContext
 * along the way.
 */
package com.renvozo.library.mtpicturecollection.core.analysis;

import android.content.Context;
import android.graphics.Bitmap;

import com.renvozo.library.mtpicturecollection.core.analysis.bean.AnalysisResult;
import com.renvozo.library.mtpicturecollection.core.analysis.bean.ValueHolder;
import com.renvozo.library.mtpicturecollection.core.entity.ModelType;
import com.renvozo.library.mtpicturecollection.core.report.ReportContext;
import com.renvozo.library.mtpicturecollection.job.detect.AiImageCache;
import com.renvozo.library.mtpicturecollection.util.FaceSelector;
import com.renvozo.library.mtpicturecollection.util.PictureLog;
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFace;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceOption;
import com.renvozo.mtlab.MTAiInterface.MeituAiEngine;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineImage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 基础检测流程
 * 包括：人脸检测、特征采集等工作
 *
 */

public class BasicDetectorExecutor implements ModelDetectorTask {
    /**
     * 模型文件, 优先使用的是assets下的模型文件
     */
    private static final Map<String, File> fdfaBasicFiles = new HashMap<>();

    /**
     * 基础模型文件
     */
    public static final Map<String, File> baseFiles = new HashMap<>();

    /**
     * 基础模型检测标志
     */
    private static volatile boolean allBasicModelsPresent;

    /**
     * Passed on to the nested FR executor, which hands it the raw FR engine result; may be null,
     * in which case the FR step simply skips the notification.
     */
    private final DetectResultListener callback;

    /**
     * Fills baseFiles with the on-disk path of each detection model that is not bundled under
     * assets. The work only happens while the map is empty, so the first call that adds any entry
     * fixes the light/heavy choice for the process. If every model is in assets, the map stays
     * empty and the asset lookups repeat on each call.
     */
    public static void ensureBaseModelFiles(Context context, boolean lightModel) {
        synchronized (BasicDetectorExecutor.class) {
            // The lock plus emptiness test keeps concurrent callers from filling the map twice;
            // callers that read baseFiles afterwards rely on this call having finished.
            if (baseFiles.isEmpty()) {
                ModelType.init();
                File file;
                // Only one alignment model goes into the map: id 1135 under the light key or id
                // 1132 under the heavy key. The remaining four models are added in both cases.
                if (lightModel) {
                    if (!AnalysisCacheUtils.existsInAssets(context, "MTAiModel/FaceDetectModel", ModelType.getModelName("1135"))) {
                        file = new File(AnalysisCacheUtils.getModelDir(), ModelType.getModelName("1135"));
                        baseFiles.put("MTAIENGINE_MODEL_FACE_FA_LIGHT", file);
                        PictureLog.info("LabAnalysisUtils","baseFiles.put file " + file.getPath());
                    }
                } else {
                    if (!AnalysisCacheUtils.existsInAssets(context, "MTAiModel/FaceDetectModel", ModelType.getModelName("1132"))) {
                        file = new File(AnalysisCacheUtils.getModelDir(), ModelType.getModelName("1132"));
                        baseFiles.put("MTAIENGINE_MODEL_FACE_FA_HEAVY", file);
                        PictureLog.info("LabAnalysisUtils","baseFiles.put file " + file.getPath());
                    }
                }

                // Each block below follows one rule: a model bundled under assets needs no path,
                // because the engine finds it through the model directory. Otherwise its expected
                // path in the download directory is recorded so that its existence can be checked
                // later.
                if (!AnalysisCacheUtils.existsInAssets(context, "MTAiModel/FaceDetectModel", ModelType.getModelName("1136"))) {
                    file = new File(AnalysisCacheUtils.getModelDir(), ModelType.getModelName("1136"));
                    baseFiles.put("MTAIENGINE_MODEL_FACE_QUALITY", file);
                    PictureLog.info("LabAnalysisUtils","baseFiles.put file " + file.getPath());
                }

                if (!AnalysisCacheUtils.existsInAssets(context, "MTAiModel/FaceDetectModel", ModelType.getModelName("1110"))) {
                    file = new File(AnalysisCacheUtils.getModelDir(), ModelType.getModelName("1110"));
                    baseFiles.put("MTAIENGINE_MODEL_FACE_FD", file);
                    PictureLog.info("LabAnalysisUtils","baseFiles.put file " + file.getPath());
                }

                if (!AnalysisCacheUtils.existsInAssets(context, "MTAiModel/FaceDetectModel", ModelType.getModelName("1134"))) {
                    file = new File(AnalysisCacheUtils.getModelDir(), ModelType.getModelName("1134"));
                    baseFiles.put("MTAIENGINE_MODEL_FACE_REFINE_EYES", file);
                    PictureLog.info("LabAnalysisUtils","baseFiles.put file " + file.getPath());
                }

                if (!AnalysisCacheUtils.existsInAssets(context, "MTAiModel/FaceDetectModel", ModelType.getModelName("1133"))) {
                    file = new File(AnalysisCacheUtils.getModelDir(), ModelType.getModelName("1133"));
                    baseFiles.put("MTAIENGINE_MODEL_FACE_REFINE_MOUTH", file);
                    PictureLog.info("LabAnalysisUtils","baseFiles.put file " + file.getPath());
                }
            }
        }
    }

    /**
     * 检测FDFA模型文件是否齐全
     *
     * @return 是否齐全
     */
    public static boolean checkFdfaModelsExist(Context context) {
        // Unlike ensureBaseModelFiles, this collects both alignment models (1135 and 1132) into
        // its own map, so it reports true only when all six detection models are available.
        synchronized (BasicDetectorExecutor.class) {
            // The flag is set only when every model is in assets, so this shortcut skips all file
            // I/O from then on. Downloaded models are re-checked on each call, because the files
            // may appear or be deleted.
            if (allBasicModelsPresent) {
                /* Return true if all basic models are present and been checked */
                return true;
            }

            // The map is built once. Later calls reuse the recorded paths and only test whether
            // the files exist.
            if (fdfaBasicFiles.isEmpty()) {
                File file;
                if (!AnalysisCacheUtils.existsInAssets(context, "MTAiModel/FaceDetectModel", ModelType.getModelName("1135"))) {
                    file = new File(AnalysisCacheUtils.getModelDir(), ModelType.getModelName("1135"));
                    fdfaBasicFiles.put("MTAIENGINE_MODEL_FACE_FA_LIGHT", file);
                    PictureLog.info("LabAnalysisUtils", "fdfaBasicFiles.put file " + file.getPath());
                }

                if (!AnalysisCacheUtils.existsInAssets(context, "MTAiModel/FaceDetectModel", ModelType.getModelName("1132"))) {
                    file = new File(AnalysisCacheUtils.getModelDir(), ModelType.getModelName("1132"));
                    fdfaBasicFiles.put("MTAIENGINE_MODEL_FACE_FA_HEAVY", file);
                    PictureLog.info("LabAnalysisUtils", "baseFiles.put file " + file.getPath());
                }

                if (!AnalysisCacheUtils.existsInAssets(context, "MTAiModel/FaceDetectModel", ModelType.getModelName("1136"))) {
                    file = new File(AnalysisCacheUtils.getModelDir(), ModelType.getModelName("1136"));
                    fdfaBasicFiles.put("MTAIENGINE_MODEL_FACE_QUALITY", file);
                    PictureLog.info("LabAnalysisUtils", "baseFiles.put file " + file.getPath());
                }

                if (!AnalysisCacheUtils.existsInAssets(context, "MTAiModel/FaceDetectModel", ModelType.getModelName("1110"))) {
                    file = new File(AnalysisCacheUtils.getModelDir(), ModelType.getModelName("1110"));
                    fdfaBasicFiles.put("MTAIENGINE_MODEL_FACE_FD", file);
                    PictureLog.info("LabAnalysisUtils", "baseFiles.put file " + file.getPath());
                }

                if (!AnalysisCacheUtils.existsInAssets(context, "MTAiModel/FaceDetectModel", ModelType.getModelName("1134"))) {
                    file = new File(AnalysisCacheUtils.getModelDir(), ModelType.getModelName("1134"));
                    fdfaBasicFiles.put("MTAIENGINE_MODEL_FACE_REFINE_EYES", file);
                    PictureLog.info("LabAnalysisUtils", "baseFiles.put file " + file.getPath());
                }

                if (!AnalysisCacheUtils.existsInAssets(context, "MTAiModel/FaceDetectModel", ModelType.getModelName("1133"))) {
                    file = new File(AnalysisCacheUtils.getModelDir(), ModelType.getModelName("1133"));
                    fdfaBasicFiles.put("MTAIENGINE_MODEL_FACE_REFINE_MOUTH", file);
                    PictureLog.info("LabAnalysisUtils", "baseFiles.put file " + file.getPath());
                }

                // An empty map here means none of the six models needs a file on disk.
                if (fdfaBasicFiles.isEmpty()) {
                    /* It means all files are in assets, need't check anymore */
                    allBasicModelsPresent = true;
                }
            }

            if (allBasicModelsPresent) {
                return true;
            }

            // Returns false as soon as one recorded file is missing, e.g. if only the 1133 file is
            // absent the result is false.
            for (Map.Entry<String, File> entry : fdfaBasicFiles.entrySet()) {
                if (!entry.getValue().exists()) {
                    return false;
                }
            }
        }

        // Reached when every downloaded model file is present.
        return true;
    }

    public BasicDetectorExecutor(final DetectResultListener callback) {
        this.callback = callback;
    }

    @Override
    public boolean execute(Context context,
                           ValueHolder<Bitmap> image,
                           ArrayList<AnalysisResult> result,
                           DetectConfig config) {
        // 判断图片是否可用
        final Bitmap bitmap = image.getValue();
        // A null or recycled bitmap cannot be turned into an engine image, so the task fails
        // before any engine is created.
        if (bitmap == null || bitmap.isRecycled() || !ModelAvailability.isFaceAvailable()) {
            return false;
        }
        if (PictureLog.isEnabled()) {
            PictureLog.debug("LabAnalysisUtils", "--- AI引擎检测FDFA 开始 ---");
        }
        // Always asks for the heavy alignment model. If an earlier call already filled the map
        // with the light model, that choice is kept.
        ensureBaseModelFiles(context, false);
        /* 保证检测模型都存在 */
        for (File file : baseFiles.values()) {
            // Fails fast if any downloaded model is missing, before any engine work starts. Models
            // bundled under assets are not in the map and are not checked here.
            if (!file.exists()) {
                if (PictureLog.isEnabled()) {
                    PictureLog.warn("LabAnalysisUtils", "模型文件不存在:" + file.getName());
                }
                return false;
            }
        }
        // The list is an output parameter: earlier entries are dropped, so on success it holds
        // just the detected face. The FR step adds nothing to it.
        if (result.size() != 0) {
            result.clear();
        }
        long startTime = System.currentTimeMillis();
        // A new engine is created for each call, and its module is unregistered in the finally
        // block, so no engine state carries over between runs.
        MeituAiEngine baseDetectEngine = new MeituAiEngine(context, 0);
        baseDetectEngine.setModelDirectory("MTAiModel");
        // 启用检测模型
        MTFaceOption face = new MTFaceOption();
        face.mode = 2;
        face.option = 1L;
        // The caller's DetectConfig may add or remove bits from the base option before the module
        // is registered.
        face.option = config.transformFaceOption(face.option);
        // 注册模型
        baseDetectEngine.registerModule(0, face);
        try {
            // 执行检测
            MTAiEngineEnableOption fdfaOption = new MTAiEngineEnableOption();
            fdfaOption.faceOption.option = 1L;
            fdfaOption.faceOption.option = config.transformFaceOption(face.option);
            // The bitmap is wrapped into the engine's native image type, and the frame carries it
            // as the colour image for run().
            MTAiEngineImage nativeImage = AiImageCache.obtainAiImage(image);
            MTAiEngineFrame frame = new MTAiEngineFrame();
            frame.colorImage = nativeImage;
            MTAiEngineResult fdfaRet = baseDetectEngine.run(frame, fdfaOption);
            // Each level is checked for null because the engine can return a partial result. An
            // empty faces array is treated the same as no result.
            if (fdfaRet != null && fdfaRet.faceResult != null && fdfaRet.faceResult.faces != null && fdfaRet.faceResult.faces.length > 0) {
                // Only the largest face is kept, so with several faces in the image the result
                // list still gets exactly one entry.
                MTFace f = FaceSelector.findLargestFace(fdfaRet.faceResult.faces);
                AnalysisResult faceResult = new AnalysisResult<>(f, f.facePoints);
                faceResult.setRect(f.faceBounds);
                // The landmarks are published to the shared report before FR runs, so they are
                // recorded even when FR later fails.
                ReportContext.setFacePoints(f.facePoints);
                result.add(faceResult);
                // FR runs inside this try, so its time counts toward the face-detect duration
                // recorded in the finally block.
                FRDetectorExecutor frDetector = new FRDetectorExecutor(callback);
                boolean frResult = frDetector.execute(context,image,result,config);
                if(PictureLog.isEnabled()){
                    PictureLog.info("LabAnalysisUtils","人脸检测完成，人脸结果:" + result.size()+"个人脸.");
                }
                // The return value is the FR outcome: if FR fails, execute returns false even
                // though the result list already holds the detected face.
                return frResult;
            } else {
                if (PictureLog.isEnabled()) {
                    String msg;
                    if (fdfaRet == null) {
                        msg = "detectorResult is null";
                    } else if (fdfaRet.faceResult == null) {
                        msg = "detectorResult.faceResult is null";
                    } else if (fdfaRet.faceResult.faces == null) {
                        msg = "detectorResult.faceResult.faces is null ";
                    } else {
                        msg = "detectorResult.faceResult.faces.length = " + fdfaRet.faceResult.faces.length;
                    }
                    PictureLog.warn("LabAnalysisUtils", msg);
                }
            }
        }finally {
            // Runs on every path, including early returns and exceptions, so the engine module is
            // always unregistered and the timing is always recorded.
            if (PictureLog.isEnabled()) {
                long consuming = System.currentTimeMillis() - startTime;
                PictureLog.debug("LabAnalysisUtils", "-- AI引擎: FDFA检测耗时:" + consuming + "ms --");
            }
            baseDetectEngine.unregisterModule(0);
            // The statistic is stored even when detection found no face, so it reflects attempts
            // as well as successes.
            ReportContext.getCollection().getStatisticReport().setFaceDetect(System.currentTimeMillis() - startTime);
        }
        // Reached only when the engine found no face.
        return false;
    }

    @Override
    public void release() {

    }

    /**
     * This task always needs face data.
     */
    @Override
    public boolean mustDetectFaceData() {
        return true;
    }

    /**
     * Second stage: loads the FR model, runs it on the same image, and publishes the largest
     * face's recognition features, bounds and version to ReportContext. It is used only from
     * BasicDetectorExecutor.execute, after a face has been found.
     */
    private static class FRDetectorExecutor implements ModelDetectorTask {

        private final DetectResultListener mCallback;

        FRDetectorExecutor(final DetectResultListener callback) {
            mCallback = callback;
        }

        @Override
        public void release() {

        }

        @Override
        public boolean mustDetectFaceData() {
            return true;
        }

        @Override
        public boolean execute(Context context,
                               ValueHolder<Bitmap> image,
                               ArrayList<AnalysisResult> result,
                               DetectConfig config) {
            // When face detection is unavailable, the whole stage is skipped and false is
            // returned.
            if (ModelAvailability.isFaceAvailable()) {
                if (PictureLog.isEnabled()) {
                    PictureLog.debug("LabAnalysisUtils", "--- AI引擎检测FR 开始 ---");
                }
                // Model 1030 is looked up the same way as the detection models: from assets first,
                // then from the download directory.
                boolean existsInAssets = AnalysisCacheUtils.existsInAssets(context, "MTAiModel/FaceDetectModel", ModelType.getModelName("1030"));
                File modelFile = null;
                if (!existsInAssets) {
                    modelFile = new File(AnalysisCacheUtils.getModelDir(), ModelType.getModelName("1030"));
                    if (!modelFile.exists()) {
                        if (PictureLog.isEnabled()) {
                            PictureLog.debug("LabAnalysisUtils", "--- AI引擎检测FR失败，找不到模型文件 ---");
                        }
                        return false;
                    }
                }
                long startTime = System.currentTimeMillis();
                MeituAiEngine extraDetectEngine = new MeituAiEngine(context, 0);
                // A downloaded model is not under the assets model directory, so its absolute path
                // is registered under the FR key before the directory is set. modelFile is
                // non-null here because the not-in-assets branch above either assigned it or
                // returned.
                if (!existsInAssets) {
                    // 由于在SD卡的模型需要单独设置
                    extraDetectEngine.setSingleModelPath("MTAIENGINE_MODEL_FACE_FR", modelFile.getPath());
                }
                extraDetectEngine.setModelDirectory("MTAiModel");
                // 启用检测模型
                MTFaceOption extraOption = new MTFaceOption();
                extraOption.mode = 2;
                extraOption.option = 65537L;
                extraDetectEngine.registerModule(0, extraOption);
                try {
                    MTAiEngineEnableOption frOption = new MTAiEngineEnableOption();
                    frOption.faceOption.option = 65537L;
                    // The config may adjust the FR option just as it does for detection.
                    frOption.faceOption.option = config.transformFaceOption(frOption.faceOption.option);

                    MTAiEngineImage nativeImage = AiImageCache.obtainAiImage(image);
                    MTAiEngineFrame frame = new MTAiEngineFrame();
                    frame.colorImage = nativeImage;
                    MTAiEngineResult extraFace = extraDetectEngine.run(frame, frOption);
                    if (extraFace != null && extraFace.faceResult != null && extraFace.faceResult.faces != null && extraFace.faceResult.faces.length > 0) {
                        // The largest face is chosen the same way as in the detection stage, so
                        // both stages normally describe the same person.
                        MTFace frFace = FaceSelector.findLargestFace(extraFace.faceResult.faces);
                        // The recognition feature data is saved through the context, then the rect
                        // and version are published, in that order.
                        ReportContext.saveFrFeatures(context, frFace.frData);
                        if (PictureLog.isEnabled()) {
                            PictureLog.info("LabAnalysisUtils", "-- AI引擎 faceBounds :" + frFace.faceBounds.toShortString());
                        }
                        ReportContext.setFaceRect(frFace.faceBounds);
                        ReportContext.setFaceVersion(frFace.frVersion+"");
                        // The listener gets the whole engine result, including every detected
                        // face, not just the one that was picked.
                        if (mCallback != null) {
                            mCallback.onResult(extraFace);
                        }
                        // Returning inside try still runs the finally block, so the module is
                        // unregistered before the caller sees true.
                        return true;
                    }
                } finally {
                    // Only the module is unregistered here, and the FR timing is logged only, not
                    // stored in the statistics report.
                    extraDetectEngine.unregisterModule(0);
                    if (PictureLog.isEnabled()) {
                        long consuming = System.currentTimeMillis() - startTime;
                        PictureLog.info("LabAnalysisUtils", "-- AI引擎: FR检测耗时:" + consuming + "ms --");
                    }
                }
            }
            // False covers three cases: face detection unavailable, missing model file, or no face
            // in the FR result.
            return false;
        }
    }
}
