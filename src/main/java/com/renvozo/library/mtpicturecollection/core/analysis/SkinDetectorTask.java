/*
 * Runs the on-device skin analysis on a picture and copies each engine finding into the shared
 * skin report. execute takes the requested model codes and virtual types from the AlgModel list.
 * detectSkin then checks which model files are present, points the engine at model files kept
 * outside the assets, builds the skin option bit mask and face settings, registers the modules,
 * runs the engine once and unregisters them. Face data already stored in the first AnalysisResult
 * is either handed to the engine or replaced by the largest face the engine found. Each collectX
 * method reads the first MTSkin of that one result into typed report objects, and execute counts
 * how many succeeded.
 */
package com.renvozo.library.mtpicturecollection.core.analysis;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.collection.SparseArrayCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvozo.library.mtpicturecollection.core.analysis.bean.AnalysisResult;
import com.renvozo.library.mtpicturecollection.core.analysis.bean.ValueHolder;
import com.renvozo.library.mtpicturecollection.core.entity.AlgModel;
import com.renvozo.library.mtpicturecollection.core.entity.AlgModelGrouper;
import com.renvozo.library.mtpicturecollection.core.entity.ModelType;
import com.renvozo.library.mtpicturecollection.core.report.ReportContext;
import com.renvozo.library.mtpicturecollection.job.detect.AiImageCache;
import com.renvozo.library.mtpicturecollection.result.FaceRectangle;
import com.renvozo.library.mtpicturecollection.result.StringScore;
import com.renvozo.library.mtpicturecollection.result.skin.BlackheadResult;
import com.renvozo.library.mtpicturecollection.result.skin.ForeheadWrinkleResult;
import com.renvozo.library.mtpicturecollection.result.skin.PandaEyeResult;
import com.renvozo.library.mtpicturecollection.result.skin.PoreResult;
import com.renvozo.library.mtpicturecollection.result.skin.SensitivityResult;
import com.renvozo.library.mtpicturecollection.result.skin.ShinyResult;
import com.renvozo.library.mtpicturecollection.result.skin.SkinSpotResult;
import com.renvozo.library.mtpicturecollection.result.skin.WrinkleResult;
import com.renvozo.library.mtpicturecollection.util.FaceSelector;
import com.renvozo.library.mtpicturecollection.util.MathUtils;
import com.renvozo.library.mtpicturecollection.util.PictureLog;
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFace;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceOption;
import com.renvozo.mtlab.MTAiInterface.MTSkinModule.MTSkin;
import com.renvozo.mtlab.MTAiInterface.MTSkinModule.MTSkinOption;
import com.renvozo.mtlab.MTAiInterface.MTSkinModule.MTSkinResult;
import com.renvozo.mtlab.MTAiInterface.MTSkinModule.attribute.MTPandaEye;
import com.renvozo.mtlab.MTAiInterface.MeituAiEngine;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** 肤质 */
public class SkinDetectorTask implements ModelDetectorTask {

    /**
     * Log tag passed to every PictureLog call in this class.
     */
    private static final String TAG = "LabAnalysisUtils";

    /**
     * Requested algorithm models as given to the constructor; execute derives both the model-code
     * set and the virtual-type set from it, and a null or empty list makes execute return false
     * before any work.
     */
    private final List<AlgModel> models;
    /**
     * Listener handed the raw engine result at the end of execute; while it is null nothing is
     * delivered.
     */
    private DetectResultListener resultCallback;

    /**
     * Keeps the list reference it is given; later changes to that list are seen by the next
     * execute.
     */
    public SkinDetectorTask(List<AlgModel> models) {
        this.models = models;
    }

    /**
     * Builds one engine run from the requested codes: each feature adds its bit to mtSkinOption
     * only when its models can be found, and external model paths must be set on the engine before
     * registerModule and run, or the engine would not see them. The face module is registered only
     * when the engine has to detect the face itself, and both modules are unregistered after the
     * run so the engine holds no skin or face module once this returns. The run's largest face is
     * also written back into result.
     */
    @WorkerThread
    private MTAiEngineResult detectSkin(@NonNull Context context, @NonNull MeituAiEngine mtAiEngine, AnalysisResult result, MTAiEngineImage inputImage, Collection<String> imgModels, Collection<String> virtualModels) {
        // 图像算法 算法配置
        MTSkinOption mtSkinOption = new MTSkinOption();
        // Set on every run before any feature bit is added; the feature bits below are ORed onto
        // this base value.
        mtSkinOption.option |= 0x100000000L;

        MTAiEngineEnableOption mtAiEngineEnableOption = new MTAiEngineEnableOption();

        //skin依赖的traingulation人脸数据处理
        MTFace face = (MTFace) result.getFace();
        // With a face from the earlier detection step, its points are handed in so the skin module
        // reuses them. Without one, bit 1 of faceOption.option asks the engine to find the face
        // itself, and that same bit later decides whether the face module gets registered.
        if (face != null) {
            //skin手动传输
            mtAiEngineEnableOption.facePointsList = new ArrayList<>(1);
            mtAiEngineEnableOption.facePointsList.add(result.getFacePoints());
        } else {
            //skin内部检测
            mtAiEngineEnableOption.faceOption.option = 1L;
            if (PictureLog.isEnabled()) {
                PictureLog.info(TAG, "--- 重新检测人脸 ---");
            }
        }

        // 前置项 痣模型存在
        if (imgModels.contains("3010")) {
            // Same pattern for each single-model feature below: a model bundled in the assets
            // folder needs no path, otherwise the file named by the code's entry in
            // ModelType.SkinModels.models is looked up in the model directory and, if present,
            // registered under the engine's key. The feature bit is added only when the model was
            // found in one of the two places, so a missing file just leaves that feature out of
            // the run.
            boolean nevus;
            if (AnalysisCacheUtils.existsInAssets(context, "MTAiModel/SkinAnalysisModel", ModelType.SkinModels.models.get("3010"))) {
                nevus = true;
            } else {
                File modelFile = new File(AnalysisCacheUtils.getModelDir(), ModelType.SkinModels.models.get("3010"));
                nevus = modelFile.exists();
                if (nevus) {
                    mtAiEngine.setSingleModelPath("MTAIENGINE_MODEL_SKIN_NEVUS", modelFile.getPath());
                }
            }
            if (nevus) {
                // 痣
                mtSkinOption.option |= 2L;
            }
        }
        // 前置项 痘痘模型存在
        if (imgModels.contains("3000")) {
            // Acne follows the same asset-or-directory lookup as the mole block above, and its bit
            // is set only if the model was found.
            boolean acne;
            if (AnalysisCacheUtils.existsInAssets(context, "MTAiModel/SkinAnalysisModel", ModelType.SkinModels.models.get("3000"))) {
                acne = true;
            } else {
                File modelFile = new File(AnalysisCacheUtils.getModelDir(), ModelType.SkinModels.models.get("3000"));
                acne = modelFile.exists();
                if (acne) {
                    mtAiEngine.setSingleModelPath("MTAIENGINE_MODEL_SKIN_ACNE_FRONT", modelFile.getPath());
                }
            }
            if (acne) {
                //痘痘
                mtSkinOption.option |= 8L;
            }
        }
        // 前置项 痘印模型存在
        if (imgModels.contains("3110")) {
            // Acne marks follow the same lookup as the blocks above.
            boolean acnemark;
            if (AnalysisCacheUtils.existsInAssets(context, "MTAiModel/SkinAnalysisModel", ModelType.SkinModels.models.get("3110"))) {
                acnemark = true;
            } else {
                File modelFile = new File(AnalysisCacheUtils.getModelDir(), ModelType.SkinModels.models.get("3110"));
                acnemark = modelFile.exists();
                if (acnemark) {
                    mtAiEngine.setSingleModelPath("MTAIENGINE_MODEL_SKIN_ACNEMARK_FRONT", modelFile.getPath());
                }
            }
            if (acnemark) {
                //痘印
                mtSkinOption.option |= 0x100000L;
            }
        }
        // 黑眼圈模型存在
        if (imgModels.contains("3132")) {
            // Dark-circle detection follows the same lookup; its result is read back by
            // collectPandaEye.
            boolean pandaeye;
            if (AnalysisCacheUtils.existsInAssets(context, "MTAiModel/SkinAnalysisModel", ModelType.SkinModels.models.get("3132"))) {
                pandaeye = true;
            } else {
                File modelFile = new File(AnalysisCacheUtils.getModelDir(), ModelType.SkinModels.models.get("3132"));
                pandaeye = modelFile.exists();
                if (pandaeye) {
                    mtAiEngine.setSingleModelPath("MTAIENGINE_MODEL_SKIN_PANDAEYE_FINEGRAINED_CLASSIFER_BACK", modelFile.getPath());
                }
            }
            if (pandaeye) {
                //黑眼圈检测
                mtSkinOption.option |= 0x800000L;
            }
        }
        // 鱼尾纹模型存在
        if (imgModels.contains("3040")) {
            // Crow's-feet detection follows the same lookup; collectCrowFeet reads its left and
            // right results.
            boolean crowFeet;
            if (AnalysisCacheUtils.existsInAssets(context, "MTAiModel/SkinAnalysisModel", ModelType.SkinModels.models.get("3040"))) {
                crowFeet = true;
            } else {
                File modelFile = new File(AnalysisCacheUtils.getModelDir(), ModelType.SkinModels.models.get("3040"));
                crowFeet = modelFile.exists();
                if (crowFeet) {
                    mtAiEngine.setSingleModelPath("MTAIENGINE_MODEL_SKIN_CROWSFEET_FRONT", modelFile.getPath());
                }
            }
            if (crowFeet) {
                //鱼尾纹
                mtSkinOption.option |= 0x4000L;
            }
        }
        // 法令纹模型存在
        if (imgModels.contains("3050")) {
            // Nasolabial folds follow the same lookup; collectNasolabialFold reads the result.
            boolean nasolabialFolds;
            if (AnalysisCacheUtils.existsInAssets(context, "MTAiModel/SkinAnalysisModel", ModelType.SkinModels.models.get("3050"))) {
                nasolabialFolds = true;
            } else {
                File modelFile = new File(AnalysisCacheUtils.getModelDir(), ModelType.SkinModels.models.get("3050"));
                nasolabialFolds = modelFile.exists();
                if (nasolabialFolds) {
                    mtAiEngine.setSingleModelPath("MTAIENGINE_MODEL_SKIN_NASOLABIALFOLDS_FRONT", modelFile.getPath());
                }
            }
            if (nasolabialFolds) {
                //法令纹
                mtSkinOption.option |= 0x10000L;
            }
        }
        // 抬头纹模型存在
        if (imgModels.contains("3130")) {
            // Forehead wrinkles follow the same lookup; collectForeheadWrinkle reads the result.
            boolean foreheadWrinkle;
            if (AnalysisCacheUtils.existsInAssets(context, "MTAiModel/SkinAnalysisModel", ModelType.SkinModels.models.get("3130"))) {
                foreheadWrinkle = true;
            } else {
                File modelFile = new File(AnalysisCacheUtils.getModelDir(), ModelType.SkinModels.models.get("3130"));
                foreheadWrinkle = modelFile.exists();
                if (foreheadWrinkle) {
                    mtAiEngine.setSingleModelPath("MTAIENGINE_MODEL_SKIN_FOREHEAD_FRONT", modelFile.getPath());
                }
            }
            if (foreheadWrinkle) {
                // 抬头纹
                mtSkinOption.option |= 0x1000L;
            }
        }
        // 肤色模型存在
        if (imgModels.contains("3140")) {
            // Skin tone follows the same lookup. prepareSkinToneModels later needs the same model
            // and may set the same engine path a second time.
            boolean skinTone;
            if (AnalysisCacheUtils.existsInAssets(context, "MTAiModel/SkinAnalysisModel", ModelType.SkinModels.models.get("3140"))) {
                skinTone = true;
            } else {
                File modelFile = new File(AnalysisCacheUtils.getModelDir(), ModelType.SkinModels.models.get("3140"));
                skinTone = modelFile.exists();
                if (skinTone) {
                    mtAiEngine.setSingleModelPath("MTAIENGINE_MODEL_SKIN_SKINTONE", modelFile.getPath());
                }
            }
            if (skinTone) {
                //肤色检测
                mtSkinOption.option |= 4L;
            }
        }

        // 前置项 肤质色斑模型存在
        if (imgModels.contains("3136") && imgModels.contains("3137")
                && AnalysisCacheUtils.isModelAvailable(context, "MTAiModel/SkinAnalysisModel", ModelType.SkinModels.models.get("3136"))
                && AnalysisCacheUtils.isModelAvailable(context, "MTAiModel/SkinAnalysisModel", ModelType.SkinModels.models.get("3137"))) {
            // Both flaw models were requested and reported available, so the flaw bit is set even
            // when neither file is in the model directory. In that case no path is overridden and
            // the engine is expected to use its bundled copies.
            File fd2File = new File(AnalysisCacheUtils.getModelDir(), ModelType.SkinModels.models.get("3136"));
            File ffcFile = new File(AnalysisCacheUtils.getModelDir(), ModelType.SkinModels.models.get("3137"));
            if (fd2File.exists()) {
                mtAiEngine.setSingleModelPath("MTAIENGINE_MODEL_SKIN_FLAW_FD2_BACK", fd2File.getPath());
            }
            if (ffcFile.exists()) {
                mtAiEngine.setSingleModelPath("MTAIENGINE_MODEL_SKIN_FLAW_FFC_BACK", ffcFile.getPath());
            }
            //色斑检测
            mtSkinOption.option |= 0x80L;
            // 降低色斑检测图片大小
            mtAiEngineEnableOption.skinOption.skinImageSize = 400;
            mtAiEngineEnableOption.skinOption.skinStainThreshold = 0.285f;
        }

        // 前置项 毛孔模型存在
        if (imgModels.contains("3134") && imgModels.contains("3135")
                && AnalysisCacheUtils.isModelAvailable(context, "MTAiModel/SkinAnalysisModel", ModelType.SkinModels.models.get("3134"))
                && AnalysisCacheUtils.isModelAvailable(context, "MTAiModel/SkinAnalysisModel", ModelType.SkinModels.models.get("3135"))) {
            // Pores need both the cheek and the forehead model. Each one gets an external path
            // only when it is not in the assets and its file exists, while the pore bit depends
            // only on the availability check above.
            String cheekModel = ModelType.SkinModels.models.get("3134");
            if (!AnalysisCacheUtils.existsInAssets(context, "MTAiModel/SkinAnalysisModel", cheekModel)) {
                File cheekFile = new File(AnalysisCacheUtils.getModelDir(), cheekModel);
                if (cheekFile.exists()) {
                    mtAiEngine.setSingleModelPath("MTAIENGINE_MODEL_SKIN_PORES_CHEEK_FRONT", cheekFile.getPath());
                }
            }
            String forheadModel = ModelType.SkinModels.models.get("3135");
            if (!AnalysisCacheUtils.existsInAssets(context, "MTAiModel/SkinAnalysisModel", forheadModel)) {
                File forheadFile = new File(AnalysisCacheUtils.getModelDir(), forheadModel);
                if (forheadFile.exists()) {
                    mtAiEngine.setSingleModelPath("MTAIENGINE_MODEL_SKIN_PORES_FRONTHEAD_FRONT", forheadFile.getPath());
                }
            }
            // 毛孔
            mtSkinOption.option |= 0x40000L;
        }

        // 基础模型
        boolean baseModelFilesExist = true;
        // The base model files must all exist for blackheads, front skin type, sensitivity and
        // oiliness. One missing file clears the flag and all four are left out. An empty baseFiles
        // map leaves the flag true.
        BasicDetectorExecutor.ensureBaseModelFiles(context, false);
        for (File file : BasicDetectorExecutor.baseFiles.values()) {
            if (!file.exists()) {
                baseModelFilesExist = false;
                break;
            }
        }

        // Blackheads need the virtual type 108 plus the base models; collectBlackHead is chosen by
        // the same virtual type in execute.
        if (virtualModels.contains("108")) {
            if (baseModelFilesExist) {
                // 黑头
                mtSkinOption.option |= 0x200L;
            }
        }
        // 前置项 色斑红斑褶皱模型skin类型
        if (isFrontSkinEnabled(imgModels, virtualModels)) {
            // The && order means prepareFaceAgeModels, which changes engine paths and face
            // options, runs only when the base files exist. Both masks are added only when it
            // returns true.
            if (baseModelFilesExist && prepareFaceAgeModels(context, mtAiEngine, result, imgModels, mtAiEngineEnableOption)) {
                mtSkinOption.option |= 0x40291L;
                mtSkinOption.option |= 0x400000L;
            }
        }
        // Like the front skin check, prepareSkinToneModels is reached only after the enable check
        // and the base-file check pass, so it makes no engine changes otherwise.
        if (isSensitiveEnabled(imgModels, virtualModels) && baseModelFilesExist &&
                prepareSkinToneModels(context, mtAiEngine, result, imgModels, mtAiEngineEnableOption)) {
            // 罗萨斯基
            mtSkinOption.option |= 0x80000e0L;
        }
        // Oiliness needs virtual type 107 and the base models; execute calls collectShiny under
        // the same virtual type.
        if (virtualModels.contains("107")) {
            if (baseModelFilesExist) {
                // 油光
                mtSkinOption.option |= 0x10L;
            }
        }

        // Bit 1 can come from three places: no earlier face, prepareFaceAgeModels adding 9 (bits 1
        // and 8) or prepareSkinToneModels adding 0x11 (bits 1 and 0x10). Only when none of them
        // set it does the skin module rely on the given face points. For example, a known face
        // without an age value still ends up on the detection path through the 9 from
        // prepareFaceAgeModels.
        boolean setFaceModeOutside = (mtAiEngineEnableOption.faceOption.option & 1L) == 0L;
        boolean enableFaceAge = false;
        if (setFaceModeOutside) {
            if (PictureLog.isEnabled()) {
                PictureLog.debug(TAG, "face depend on outside");
            }
            // 依赖外部人脸检测器,不进行人脸检测
            mtSkinOption.option |= 0x4000000L;
        } else {
            if (PictureLog.isEnabled()) {
                PictureLog.debug(TAG, "detect face again");
            }
            // Records that module 0 is registered here, so it is unregistered after the run.
            enableFaceAge = true;
            // 重新启用人脸模块
            MTFaceOption mtFaceOption = new MTFaceOption();
            mtFaceOption.mode = 2;
            mtFaceOption.option = 1L;
            // Copies the age and gender request bits into the face module. Tracing: age only gives
            // faceOption 9 and a module option of 1|8 = 9, gender only gives 0x11, and both give
            // 0x19.
            if ((mtAiEngineEnableOption.faceOption.option & 8L) != 0L) {
                mtFaceOption.option |= 8L;
            }
            if ((mtAiEngineEnableOption.faceOption.option & 0x10L) != 0L) {
                mtFaceOption.option |= 0x10L;
            }
            mtAiEngine.registerModule(0, mtFaceOption);
        }

        // 自动释放模型
        mtAiEngineEnableOption.skinOption.autoReleaseModel = true;
        // 设置模型加载模式
        mtAiEngineEnableOption.skinOption.modelLoadMode = 1;

        // Module id 5 must match the unregisterModule(5) call after the run. Registration happens
        // after every setSingleModelPath call above, so all path overrides are in place before the
        // engine loads its models.
        mtAiEngine.registerModule(5, mtSkinOption);

        // 算法结果标志
        mtAiEngineEnableOption.skinOption.option = mtSkinOption.option;

        // Only the color image is filled in the frame; face input comes from the enable options
        // set above.
        MTAiEngineFrame mtAiEngineFrame = new MTAiEngineFrame();
        mtAiEngineFrame.colorImage = inputImage;

        // The single run covers every enabled feature, and each collector in execute reads its own
        // field of this one result, which may be null.
        MTAiEngineResult mtAiEngineResult = mtAiEngine.run(mtAiEngineFrame, mtAiEngineEnableOption);
        // Replaces the AnalysisResult face only when the engine returned at least one face, so a
        // failed run keeps the earlier face.
        applyFaceResult(mtAiEngineResult, result);

        // 解注册主算法
        mtAiEngine.unregisterModule(5);

        // Module 0 is unregistered only when this call registered it, so a face module set up
        // elsewhere is left alone.
        if (enableFaceAge) {
            // 解注册 人脸模块
            mtAiEngine.unregisterModule(0);
        }

        return mtAiEngineResult;

    }

    //设置skin模型的path
    private static void setSingleModelPaths(Context context, MeituAiEngine mtAiEngine, String[] engineModels, String[] skinModels) {
        // engineModels and skinModels are parallel arrays paired by index, and skinModels must be
        // at least as long as engineModels. Bundled models get no path. Every other model gets the
        // model-directory path without a file check, so callers confirm availability with
        // isModelAvailable before calling this.
        for (int i = 0; i < engineModels.length; i++) {
            String engineModel = engineModels[i];
            String skinModel = skinModels[i];
            boolean exists = AnalysisCacheUtils.existsInAssets(context, "MTAiModel/SkinAnalysisModel", skinModel);
            if (!exists) {
                File modelFile = new File(AnalysisCacheUtils.getModelDir(), skinModel);
                mtAiEngine.setSingleModelPath(engineModel, modelFile.getPath());
            }
        }
    }

    /**
     * Keeps only the largest face when several are found, which matches the single-face handling
     * everywhere else in this class.
     */
    private static void applyFaceResult(MTAiEngineResult result, AnalysisResult analysisData) {
        if (result != null && result.faceResult != null
                && result.faceResult.faces != null
                && result.faceResult.faces.length > 0) {
            analysisData.setFace(FaceSelector.findLargestFace(result.faceResult.faces));
        }
    }

    //人脸依赖模型的配置 -age gender
    private static boolean prepareFaceAgeModels(Context context, MeituAiEngine mtAiEngine, AnalysisResult analysisResult, Collection<String> models, MTAiEngineEnableOption mtAiEngineEnableOption) {
        // Checks every prerequisite first and returns false before touching the engine when any is
        // missing, so a false result leaves paths and face options as they were. Only after all
        // checks pass does it set the six skin paths and then either pass the known age and gender
        // or ask the engine to detect the age. The return value decides whether detectSkin adds
        // the front skin bits.
        MTFace face = (MTFace) analysisResult.getFace();

        // The age model and the age code 1000 are needed only when there is no known age to pass
        // in.
        if (face == null || face.age == null) {
            if (!AnalysisCacheUtils.isModelAvailable(context, "MTAiModel/FaceDetectModel", ModelType.FaceModels.models.get("1000"))) {
                if (PictureLog.isEnabled()) {
                    PictureLog.warn(TAG, "年龄模型文件不存在");
                }
                return false;
            }
            if (!models.contains("1000")) {
                if (PictureLog.isEnabled()) {
                    PictureLog.warn(TAG, "肤质依赖项：年龄检测未开启");
                }
                return false;
            }
        }

        // The flaw models are needed here even though they were already checked in detectSkin,
        // because this method is also the gate for the front skin bits.
        boolean imgFaceModelExist = AnalysisCacheUtils.isModelAvailable(context, "MTAiModel/SkinAnalysisModel", ModelType.SkinModels.models.get("3136"))
                && AnalysisCacheUtils.isModelAvailable(context, "MTAiModel/SkinAnalysisModel", ModelType.SkinModels.models.get("3137"));
        if (!imgFaceModelExist) {
            if (PictureLog.isEnabled()) {
                PictureLog.warn(TAG, "人脸模型文件不存在");
            }
            return false;
        }
        boolean imgEyeModelExist = AnalysisCacheUtils.isModelAvailable(context, "MTAiModel/SkinAnalysisModel", ModelType.SkinModels.models.get("3141"))
                && AnalysisCacheUtils.isModelAvailable(context, "MTAiModel/SkinAnalysisModel", ModelType.SkinModels.models.get("3142"));
        if (!imgEyeModelExist) {
            if (PictureLog.isEnabled()) {
                PictureLog.warn(TAG, "细纹依赖模型文件不存在");
            }
            return false;
        }

        // 前置项 毛孔模型存在
        boolean cheekPoreModelExist = AnalysisCacheUtils.isModelAvailable(context, "MTAiModel/SkinAnalysisModel", ModelType.SkinModels.models.get("3134"));
        // The forehead pore model is checked only when the cheek model is available, and either
        // one missing stops the method.
        boolean forheadPoreModelExist = cheekPoreModelExist
                && AnalysisCacheUtils.isModelAvailable(context, "MTAiModel/SkinAnalysisModel", ModelType.SkinModels.models.get("3135"));
        if (!cheekPoreModelExist || !forheadPoreModelExist) {
            if (PictureLog.isEnabled()) {
                PictureLog.warn(TAG, "毛孔依赖模型文件不存在");
            }
            return false;
        }

        // Paths are set only now, after every check has passed.
        setModelPaths(context, mtAiEngine, models);

        // Example: a face with age value 28 and gender top 0 gives faceAges [28] and faceGenders
        // [0]. A gender top of -1, or no gender, leaves faceGenders unset and sends only the age.
        if (face != null && face.age != null) {
            // face不为空，需要将年龄和性别信息传递给skin
            mtAiEngineEnableOption.faceAges = new int[1];
            mtAiEngineEnableOption.faceAges[0] = face.age.value;

            if (face.gender != null && face.gender.top > -1) {
                if (PictureLog.isEnabled()) {
                    PictureLog.info(TAG, "--- AI引擎 肤质性别:" + face.gender.top + " ---");
                }
                mtAiEngineEnableOption.faceGenders = new int[1];
                mtAiEngineEnableOption.faceGenders[0] = face.gender.top;
            }
        } else {
            // Reached when there is no face or it carries no age. The age model path is overridden
            // only when it is not bundled.
            String ageModel = ModelType.FaceModels.models.get("1000");
            boolean exists = AnalysisCacheUtils.existsInAssets(context, "MTAiModel/FaceDetectModel", ageModel);
            if (!exists) { // 启用外置模型
                File modelFile = new File(AnalysisCacheUtils.getModelDir(), ageModel);
                mtAiEngine.setSingleModelPath("MTAIENGINE_MODEL_FACE_AGE", modelFile.getPath());
            }
            // 9 sets bit 1, which makes detectSkin register the face module, and bit 8, which is
            // copied into that module's option.
            mtAiEngineEnableOption.faceOption.option |= 9L;
        }
        return true;
    }

    //肤质模型进行设置
    private static void setModelPaths(Context context, MeituAiEngine mtAiEngine, Collection<String> models) {
        // Six model names paired in order with the six engine keys below. The order of the two
        // arrays must match, since setSingleModelPaths pairs them by index.
        String imgFaceModelExist = ModelType.SkinModels.models.get("3136");
        String imgFfcModelExist = ModelType.SkinModels.models.get("3137");
        String imgEyeModelExist = ModelType.SkinModels.models.get("3141");
        String imgEyeFineLineModelExist = ModelType.SkinModels.models.get("3142");
        // 毛孔模型
        String imgCheekModelExist = ModelType.SkinModels.models.get("3134");
        String imgForeheadeModelExist = ModelType.SkinModels.models.get("3135");


        String[] engineModels = {"MTAIENGINE_MODEL_SKIN_FLAW_FD2_BACK",
                "MTAIENGINE_MODEL_SKIN_FLAW_FFC_BACK",
                "MTAIENGINE_MODEL_SKIN_EYEWRINKLE",
                "MTAIENGINE_MODEL_SKIN_EYEFINELINE",
                "MTAIENGINE_MODEL_SKIN_PORES_CHEEK_FRONT",
                "MTAIENGINE_MODEL_SKIN_PORES_FRONTHEAD_FRONT"};

        String[] skinModels = {imgFaceModelExist,
                imgFfcModelExist,
                imgEyeModelExist,
                imgEyeFineLineModelExist,
                imgCheekModelExist,
                imgForeheadeModelExist};
        setSingleModelPaths(context, mtAiEngine, engineModels, skinModels);
    }

    /**
     * Returns true whenever the engine produced at least one skin, whether or not a mole attribute
     * is present. Only a missing result or an empty skins array gives false, and execute counts
     * the true results.
     */
    private static boolean collectNevus(MTAiEngineResult mtAiEngineResult) {
        if (PictureLog.isEnabled()) {
            PictureLog.info(TAG, "--- AI引擎 痣检测 ---");
        }
        if (mtAiEngineResult == null || mtAiEngineResult.skinResult == null
                || mtAiEngineResult.skinResult.skins == null || mtAiEngineResult.skinResult.skins.length <= 0) {
            return false;
        }
        // Only the first skin is read, matching the single face used for the run.
        MTSkin mtSkin = mtAiEngineResult.skinResult.skins[0];
        if (mtSkin.nevus != null) {
            // The confidence is the mean of the per-rectangle confidences and defaults to 1.0 when
            // there are none. Example: [0.8, 0.6] gives 0.7.
            float confidence = 1.0f;
            if (mtSkin.nevus.nevus_rect_conf != null && mtSkin.nevus.nevus_rect_conf.length > 0) {
                float sum = 0.0f;
                for (float val : mtSkin.nevus.nevus_rect_conf) {
                    sum += val;
                }
                confidence = sum / mtSkin.nevus.nevus_rect_conf.length;
            }

            SkinSpotResult skinSpotResult = new SkinSpotResult();
            skinSpotResult.setValue(String.valueOf(mtSkin.nevus.nevus_count));
            skinSpotResult.setConfidence(confidence);
            // Each engine RectF becomes a FaceRectangle of left, top, width and height. Example:
            // left 10, top 20, right 30, bottom 50 gives width 20 and height 30.
            if (mtSkin.nevus.nevus_rects != null && mtSkin.nevus.nevus_rects.length > 0) {
                FaceRectangle[] faceRectangles = new FaceRectangle[mtSkin.nevus.nevus_rects.length];
                for (int i = 0; i < faceRectangles.length; ++i) {
                    RectF rectF = mtSkin.nevus.nevus_rects[i];
                    FaceRectangle rectangle = new FaceRectangle();
                    rectangle.setLeft(rectF.left);
                    rectangle.setTop(rectF.top);
                    rectangle.setWidth(rectF.width());
                    rectangle.setHeight(rectF.height());
                    faceRectangles[i] = rectangle;
                }
                skinSpotResult.setRectangles(faceRectangles);
            }
            // Writes into the shared report collection, replacing any mole result stored there
            // before.
            ReportContext.getCollection().getSkinReport().setMole(skinSpotResult);
        }
        return true;
    }

    /**
     * The flaw features need both flaw codes; detectSkin and execute use this same test, so the
     * flaw bit and collectFlaw follow the same condition.
     */
    private boolean hasFlawModels(Collection<String> imgModels) {
        return imgModels.contains("3136")
                && imgModels.contains("3137");
    }

    /** 前置skinType 红斑 色斑 褶皱 */
    private boolean isFrontSkinEnabled(Collection<String> imgModels, Collection<String> virtualModels) {
        // Front skin type is on only with virtual type 105 together with both flaw codes, both
        // pore codes and virtual types 108 and 107. When 105 is present but any of these is
        // missing, it logs and returns false.
        if (virtualModels.contains("105")) {
            if (!(hasFlawModels(imgModels) && hasPoreModels(imgModels)
                    && virtualModels.contains("108")
                    && virtualModels.contains("107"))) {
                PictureLog.debug(TAG, "肤质前置依赖项未开启");
                return false;
            }
            return true;
        }
        return false;
    }

    /** 敏感度skinType 罗萨斯基 检测 */
    private boolean isSensitiveEnabled(Collection<String> imgModels, Collection<String> virtualModels) {
        // Sensitivity is on with virtual type 106 and both flaw codes.
        if (virtualModels.contains("106")) {
            if (!(hasFlawModels(imgModels))) {
                PictureLog.debug(TAG, "敏感前置依赖项未开启");
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs its checks in order: skin tone model, the two flaw models, the four rosacea models,
     * then gender. It returns false before any engine change when one is missing, and on success
     * sets the paths and either passes the known gender or asks the engine to detect it.
     */
    private static boolean prepareSkinToneModels(Context context, MeituAiEngine mtAiEngine, AnalysisResult analysisResult, Collection<String> models, MTAiEngineEnableOption mtAiEngineEnableOption) {
        String path = ModelType.SkinModels.models.get("3140");
        boolean imgSkinColor = AnalysisCacheUtils.isModelAvailable(context, "MTAiModel/SkinAnalysisModel", path);
        if (!imgSkinColor) {
            if (PictureLog.isEnabled()) {
                PictureLog.warn(TAG, "缺失依赖模型:" + ModelType.SkinModels.models.get("3140"));
            }
            return false;
        }

        //前置项 肤质色斑/敏感模型共同依赖
        if (!(
                AnalysisCacheUtils.isModelAvailable(context, "MTAiModel/SkinAnalysisModel", ModelType.SkinModels.models.get("3136")) &&
                        AnalysisCacheUtils.isModelAvailable(context, "MTAiModel/SkinAnalysisModel", ModelType.SkinModels.models.get("3137"))
        )) {
            if (PictureLog.isEnabled()) {
                PictureLog.warn(TAG, "人脸模型文件不存在");
            }
            return false;
        }

        // 前置项 玫瑰痤疮相关模型存在
        if (!AnalysisCacheUtils.isModelAvailable(context, "MTAiModel/SkinAnalysisModel", ModelType.SkinModels.models.get("3145"))
                || !AnalysisCacheUtils.isModelAvailable(context, "MTAiModel/SkinAnalysisModel", ModelType.SkinModels.models.get("3143"))
                || !AnalysisCacheUtils.isModelAvailable(context, "MTAiModel/SkinAnalysisModel", ModelType.SkinModels.models.get("3144"))
                || !AnalysisCacheUtils.isModelAvailable(context, "MTAiModel/SkinAnalysisModel", ModelType.SkinModels.models.get("3146"))) {
            if (PictureLog.isEnabled()) {
                PictureLog.warn(TAG, "玫瑰痤疮模型文件不存在");
            }
            return false;
        }

        MTFace face = (MTFace) analysisResult.getFace();
        // The gender model and gender code 1010 are required only when no known gender is
        // available.
        if (face == null || face.gender == null) {
            if (!AnalysisCacheUtils.isModelAvailable(context, "MTAiModel/FaceDetectModel", ModelType.FaceModels.models.get("1010"))) {
                if (PictureLog.isEnabled()) {
                    PictureLog.warn(TAG, "性别模型文件不存在");
                }
                return false;
            }
            if (!models.contains("1010")) {
                if (PictureLog.isEnabled()) {
                    PictureLog.warn(TAG, "敏感依赖项：性别检测未开启");
                }
                return false;
            }
        }
        // Reuses the skin tone name from the first check; the path is overridden only when the
        // model is not bundled.
        boolean imgSkinTone = AnalysisCacheUtils.existsInAssets(context, "MTAiModel/SkinAnalysisModel", path);
        if (!imgSkinTone) { // 启用外置模型
            File modelFile = new File(AnalysisCacheUtils.getModelDir(), path);
            mtAiEngine.setSingleModelPath("MTAIENGINE_MODEL_SKIN_SKINTONE", modelFile.getPath());
        }

        // Index pairing: 3136 and 3137 go to the two flaw keys, then 3146 to chin, 3144 to cheek,
        // 3145 to forehead and 3143 to nose. Reordering either array would pair models with the
        // wrong keys.
        setSingleModelPaths(context, mtAiEngine,
                new String[]{"MTAIENGINE_MODEL_SKIN_FLAW_FD2_BACK", "MTAIENGINE_MODEL_SKIN_FLAW_FFC_BACK",
                        "MTAIENGINE_MODEL_SKIN_ROSACEA_CHIN_BACK", "MTAIENGINE_MODEL_SKIN_ROSACEA_CHEEK_BACK",
                        "MTAIENGINE_MODEL_SKIN_ROSACEA_FOREHEAD_BACK", "MTAIENGINE_MODEL_SKIN_ROSACEA_NOSE_BACK"},
                new String[]{ModelType.SkinModels.models.get("3136"),
                        ModelType.SkinModels.models.get("3137"),
                        ModelType.SkinModels.models.get("3146"),
                        ModelType.SkinModels.models.get("3144"),
                        ModelType.SkinModels.models.get("3145"),
                        ModelType.SkinModels.models.get("3143")});

        // A gender top of -1 means no usable value, so faceGenders is left as it is; when
        // prepareFaceAgeModels already filled it, that value stays.
        if (face != null && face.gender != null) {
            // face不为空，需要将性别信息传递给skin
            if (face.gender.top > -1) {
                mtAiEngineEnableOption.faceGenders = new int[1];
                mtAiEngineEnableOption.faceGenders[0] = face.gender.top;
            }
        } else {
            String genderModel = ModelType.FaceModels.models.get("1010");
            boolean exists = AnalysisCacheUtils.existsInAssets(context, "MTAiModel/FaceDetectModel", genderModel);
            if (!exists) {
                File modelFile = new File(AnalysisCacheUtils.getModelDir(), genderModel);
                mtAiEngine.setSingleModelPath("MTAIENGINE_MODEL_FACE_GENDER", modelFile.getPath());
            }
            // 0x11 sets bit 1, which makes the face module get registered, and bit 0x10, which
            // detectSkin copies into that module's option.
            mtAiEngineEnableOption.faceOption.option |= 0x11L;
        }
        return true;
    }

    /**
     * Same result guard and first-skin rule as collectNevus.
     */
    private static boolean collectAcne(MTAiEngineResult mtAiEngineResult) {
        if (PictureLog.isEnabled()) {
            PictureLog.info(TAG, "--- AI引擎 痘痘检测 ---");
        }
        if (mtAiEngineResult == null || mtAiEngineResult.skinResult == null
                || mtAiEngineResult.skinResult.skins == null || mtAiEngineResult.skinResult.skins.length <= 0) {
            return false;
        }
        MTSkin mtSkin = mtAiEngineResult.skinResult.skins[0];
        if (mtSkin.acne != null) {
            SkinSpotResult acneResult = new SkinSpotResult();
            acneResult.setValue(String.valueOf(mtSkin.acne.acne_count));
            // The confidence is the mean of acne_rect_conf, or 1.0 when that array is null or
            // empty. Rectangles are built only inside that branch, one per entry of acne_rects.
            float confidence = 1.0f;
            if (mtSkin.acne.acne_rect_conf != null && mtSkin.acne.acne_rect_conf.length > 0) {
                float sum = 0.0f;
                for (float conf : mtSkin.acne.acne_rect_conf) {
                    sum += conf;
                }
                confidence = sum / mtSkin.acne.acne_rect_conf.length;
                FaceRectangle[] faceRectangles = new FaceRectangle[mtSkin.acne.acne_rects.length];
                for (int i = 0; i < faceRectangles.length; ++i) {
                    RectF rectF = mtSkin.acne.acne_rects[i];
                    FaceRectangle rectangle = new FaceRectangle();
                    rectangle.setLeft(rectF.left);
                    rectangle.setTop(rectF.top);
                    rectangle.setWidth(rectF.width());
                    rectangle.setHeight(rectF.height());
                    faceRectangles[i] = rectangle;
                }
                acneResult.setRectangles(faceRectangles);
            }
            acneResult.setConfidence(confidence);
            ReportContext.getCollection().getSkinReport().setAcne(acneResult);
        }
        return true;
    }

    /**
     * Pores need both the cheek and the forehead code, as in detectSkin's pore block.
     */
    private boolean hasPoreModels(Collection<String> imgModels) {
        return imgModels.contains("3134")
                && imgModels.contains("3135");
    }

    private static boolean collectAcneMark(MTAiEngineResult mtAiEngineResult) {
        if (PictureLog.isEnabled()) {
            PictureLog.info(TAG, "--- AI引擎 痘印检测 ---");
        }
        if (mtAiEngineResult == null || mtAiEngineResult.skinResult == null
                || mtAiEngineResult.skinResult.skins == null || mtAiEngineResult.skinResult.skins.length <= 0) {
            return false;
        }
        MTSkin mtSkin = mtAiEngineResult.skinResult.skins[0];
        // Unlike moles and acne, an acne mark result is written only when the confidence array
        // exists. An empty array still gives confidence 1.0.
        if (mtSkin.acneMark != null && mtSkin.acneMark.acnemark_rect_conf != null) {
            float confidence = 1.0f;
            if (mtSkin.acneMark.acnemark_rect_conf.length > 0) {
                float sum = 0.0f;
                for (float conf : mtSkin.acneMark.acnemark_rect_conf) {
                    sum += conf;
                }
                confidence = sum / mtSkin.acneMark.acnemark_rect_conf.length;
            }

            SkinSpotResult acneMarkResult = new SkinSpotResult();
            acneMarkResult.setConfidence(confidence);
            acneMarkResult.setValue(String.valueOf(mtSkin.acneMark.acnemark_count));
            if (mtSkin.acneMark.acnemark_rects != null && mtSkin.acneMark.acnemark_rects.length > 0) {
                FaceRectangle[] faceRectangles = new FaceRectangle[mtSkin.acneMark.acnemark_rects.length];
                for (int i = 0; i < faceRectangles.length; ++i) {
                    RectF rectF = mtSkin.acneMark.acnemark_rects[i];
                    FaceRectangle rectangle = new FaceRectangle();
                    rectangle.setLeft(rectF.left);
                    rectangle.setTop(rectF.top);
                    rectangle.setWidth(rectF.width());
                    rectangle.setHeight(rectF.height());
                    faceRectangles[i] = rectangle;
                }
                acneMarkResult.setRectangles(faceRectangles);
            }
            ReportContext.getCollection().getSkinReport().setAcnemark(acneMarkResult);
        }
        return true;
    }

    /**
     * Returns true whenever a skin exists. The stored panda eye results carry the levels and types
     * as enum ordinals plus one anchor point per side taken from the stored face points.
     */
    private static boolean collectPandaEye(MTAiEngineResult mtAiEngineResult) {
        if (PictureLog.isEnabled()) {
            PictureLog.info(TAG, "--- AI引擎 通用后置黑眼圈 ---");
        }
        if (mtAiEngineResult == null || mtAiEngineResult.skinResult == null
                || mtAiEngineResult.skinResult.skins == null || mtAiEngineResult.skinResult.skins.length <= 0) {
            return false;
        }
        MTSkin mtSkin = mtAiEngineResult.skinResult.skins[0];
        if (mtSkin.pandaEye != null) {
            // The face points come from the face report rather than from this engine run, so they
            // reflect whatever face step filled that report.
            JsonArray facePoints = ReportContext.getCollection().getFaceReport().getFacePoints();
            ArrayList<ArrayList<PointF>> leftContours = new ArrayList<>();
            ArrayList<ArrayList<PointF>> rightContours = new ArrayList<>();
            try {
                // With at least 118 points the anchors are points 57 and 67, otherwise points 0
                // and 1. Any failure here, such as missing points or missing x and y, is caught,
                // and the contour lists stay empty, so the dark-circle result is still written
                // without anchor points.
                ArrayList<PointF> leftPoints = new ArrayList<>();
                ArrayList<PointF> rightPoints = new ArrayList<>();
                //依次取57号点和67号点
                if (facePoints.size() >= 118) {
                    JsonObject leftPoint = facePoints.get(57).getAsJsonObject();
                    JsonObject rightPoint = facePoints.get(67).getAsJsonObject();
                    leftPoints.add(new PointF(leftPoint.get("x").getAsFloat(), leftPoint.get("y").getAsFloat()));
                    rightPoints.add(new PointF(rightPoint.get("x").getAsFloat(), rightPoint.get("y").getAsFloat()));
                    leftContours.add(leftPoints);
                    rightContours.add(rightPoints);
                } else {
                    //依次取0号和1号点
                    JsonObject leftPoint = facePoints.get(0).getAsJsonObject();
                    JsonObject rightPoint = facePoints.get(1).getAsJsonObject();
                    leftPoints.add(new PointF(leftPoint.get("x").getAsFloat(), leftPoint.get("y").getAsFloat()));
                    rightPoints.add(new PointF(rightPoint.get("x").getAsFloat(), rightPoint.get("y").getAsFloat()));
                    leftContours.add(leftPoints);
                    rightContours.add(rightPoints);
                }

            } catch (Throwable throwable) {
                // 关键点缺失时忽略
            }
            // A side is reported only when the engine flags a dark circle there; otherwise its
            // previous report entry is left as it is.
            if (mtSkin.pandaEye.left_panda_eye) {
                PandaEyeResult leftPandInfo = new PandaEyeResult();
                //左黑眼圈 浓度
                if (mtSkin.pandaEye.left_level != null && mtSkin.pandaEye.left_level.length > 0) {
                    int[] levels = new int[mtSkin.pandaEye.left_level.length];
                    int index = 0;
                    // Levels are stored as enum ordinals in engine order; changing the engine enum
                    // order would change these numbers.
                    for (MTPandaEye.MTPandaEyeLevel value : mtSkin.pandaEye.left_level) {
                        levels[index] = value.ordinal();
                        ++index;
                    }
                    leftPandInfo.setLevel(levels);
                    leftPandInfo.setPathPoints(leftContours);
                }
                //左黑眼圈 类型
                if (mtSkin.pandaEye.left_type != null && mtSkin.pandaEye.left_type.length > 0) {
                    int[] types = new int[mtSkin.pandaEye.left_type.length];
                    int index = 0;
                    for (MTPandaEye.MTPandaEyeType value : mtSkin.pandaEye.left_type) {
                        types[index] = value.ordinal();
                        ++index;
                    }
                    leftPandInfo.setType(types);
                    // The anchor points are attached from the type branch only when the level
                    // branch did not already attach them, so a side with types but no levels still
                    // gets its contour.
                    if (leftPandInfo.getPathPoints() == null) {
                        leftPandInfo.setPathPoints(leftContours);
                    }
                }
                ReportContext.getCollection().getSkinReport().setLeftPandaeye(leftPandInfo);
            }

            if (mtSkin.pandaEye.right_panda_eye) {
                PandaEyeResult rightPandInfo = new PandaEyeResult();
                //右黑眼圈 浓度
                if (mtSkin.pandaEye.right_level != null && mtSkin.pandaEye.right_level.length > 0) {
                    int[] levels = new int[mtSkin.pandaEye.right_level.length];
                    int index = 0;
                    for (MTPandaEye.MTPandaEyeLevel value : mtSkin.pandaEye.right_level) {
                        levels[index] = value.ordinal();
                        ++index;
                    }
                    rightPandInfo.setLevel(levels);
                    rightPandInfo.setPathPoints(rightContours);
                }
                //右黑眼圈 类型
                if (mtSkin.pandaEye.right_type != null && mtSkin.pandaEye.right_type.length > 0) {
                    int[] types = new int[mtSkin.pandaEye.right_type.length];
                    int index = 0;
                    for (MTPandaEye.MTPandaEyeType value : mtSkin.pandaEye.right_type) {
                        types[index] = value.ordinal();
                        ++index;
                    }
                    rightPandInfo.setType(types);
                    if (rightPandInfo.getPathPoints() == null) {
                        rightPandInfo.setPathPoints(rightContours);
                    }
                }
                ReportContext.getCollection().getSkinReport().setRightPandaeye(rightPandInfo);
            }
        }
        return true;
    }

    /**
     * Same guard and first-skin rule as the other collectors.
     */
    private static boolean collectCrowFeet(MTAiEngineResult mtAiEngineResult) {
        if (PictureLog.isEnabled()) {
            PictureLog.info(TAG, "--- AI引擎 鱼尾纹检测 ---");
        }

        if (mtAiEngineResult == null || mtAiEngineResult.skinResult == null
                || mtAiEngineResult.skinResult.skins == null || mtAiEngineResult.skinResult.skins.length <= 0) {
            return false;
        }

        MTSkin mtSkin = mtAiEngineResult.skinResult.skins[0];
        if (mtSkin.crowFeet != null) {
            // Both sides are always written when crowFeet exists: value 1 with the path and area
            // for a detected side, otherwise value 0 with no path.
            WrinkleResult leftWrinkle = new WrinkleResult();
            //左鱼尾纹
            if (mtSkin.crowFeet.crowfeet_left) {
                leftWrinkle.setValue(1);
                leftWrinkle.setPathPoints(mtSkin.crowFeet.left_path_points);
                leftWrinkle.setAreaPercent(mtSkin.crowFeet.left_area_percent);
            } else {
                leftWrinkle.setValue(0);
            }
            ReportContext.getCollection().getSkinReport().setLeftCrowfeet(leftWrinkle);
            WrinkleResult rightWrinkle = new WrinkleResult();
            //右鱼尾纹
            if (mtSkin.crowFeet.crowfeet_right) {
                rightWrinkle.setValue(1);
                rightWrinkle.setPathPoints(mtSkin.crowFeet.right_path_points);
                rightWrinkle.setAreaPercent(mtSkin.crowFeet.right_area_percent);
            } else {
                rightWrinkle.setValue(0);
            }
            ReportContext.getCollection().getSkinReport().setRightCrowfeet(rightWrinkle);
        }
        return true;
    }

    private static boolean collectNasolabialFold(MTAiEngineResult mtAiEngineResult) {
        if (PictureLog.isEnabled()) {
            PictureLog.info(TAG, "--- AI引擎 法令纹检测 ---");
        }
        if (mtAiEngineResult == null || mtAiEngineResult.skinResult == null
                || mtAiEngineResult.skinResult.skins == null || mtAiEngineResult.skinResult.skins.length <= 0) {
            return false;
        }
        MTSkin mtSkin = mtAiEngineResult.skinResult.skins[0];
        // Same left and right scheme as crow's feet: value 1 with area and path, or 0 when the
        // side is not flagged.
        if (mtSkin.nasolabialFold != null) {
            WrinkleResult leftNasolabial = new WrinkleResult();
            //左法令纹
            if (mtSkin.nasolabialFold.nasolabialfold_left) {
                leftNasolabial.setValue(1);
                leftNasolabial.setAreaPercent(mtSkin.nasolabialFold.left_area_percent);
                leftNasolabial.setPathPoints(mtSkin.nasolabialFold.left_path_points);
            } else {
                leftNasolabial.setValue(0);
            }
            ReportContext.getCollection().getSkinReport().setLeftNasolabialFold(leftNasolabial);

            WrinkleResult rightNasolabial = new WrinkleResult();
            //右法令纹
            if (mtSkin.nasolabialFold.nasolabialfold_right) {
                rightNasolabial.setValue(1);
                rightNasolabial.setAreaPercent(mtSkin.nasolabialFold.right_area_percent);
                rightNasolabial.setPathPoints(mtSkin.nasolabialFold.right_path_points);
            } else {
                rightNasolabial.setValue(0);
            }
            ReportContext.getCollection().getSkinReport().setRightNasolabialFold(rightNasolabial);
        }
        return true;
    }

    private static boolean collectForeheadWrinkle(MTAiEngineResult mtAiEngineResult) {
        if (PictureLog.isEnabled()) {
            PictureLog.info(TAG, "--- AI引擎 抬头纹检测 ---");
        }
        if (mtAiEngineResult == null || mtAiEngineResult.skinResult == null
                || mtAiEngineResult.skinResult.skins == null || mtAiEngineResult.skinResult.skins.length <= 0) {
            return false;
        }
        MTSkin mtSkin = mtAiEngineResult.skinResult.skins[0];
        if (mtSkin.foreheadWrinkle != null) {
            //抬头纹
            float forehead_area = mtSkin.foreheadWrinkle.wrinkle_area_percent;
            // The engine's path list is stored as it is, with no conversion.
            ArrayList<ArrayList<PointF>> pathPoints = mtSkin.foreheadWrinkle.path_points;

            // The value is always "1" when the attribute exists; there is no not-detected case
            // here, unlike the wrinkle collectors.
            ForeheadWrinkleResult foreheadResult = new ForeheadWrinkleResult();
            foreheadResult.setValue("1");
            foreheadResult.setAreaPercent(forehead_area);
            foreheadResult.setPathPoints(pathPoints);

            ReportContext.getCollection().getSkinReport().setForeheadWrinkle(foreheadResult);
        }
        return true;
    }

    private static boolean collectSkinTone(MTAiEngineResult mtAiEngineResult) {
        if (PictureLog.isEnabled()) {
            PictureLog.info(TAG, "--- AI引擎 肤色检测 ---");
        }
        if (mtAiEngineResult == null || mtAiEngineResult.skinResult == null
                || mtAiEngineResult.skinResult.skins == null || mtAiEngineResult.skinResult.skins.length <= 0) {
            return false;
        }
        MTSkin mtSkin = mtAiEngineResult.skinResult.skins[0];

        // Each part is written only when its engine value is in range, so a tone with neither
        // gives true but writes nothing.
        if (mtSkin.skinTone != null) {
            String colorLevel = null;
            String colorHue = null;

            //肤色深度
            if (mtSkin.skinTone.skinBrightLvl > 0) {
                // A positive brightness level becomes "fs00" plus the number: 3 gives "fs003" and
                // 12 gives "fs0012". Zero or less is skipped.
                colorLevel = "fs00" + mtSkin.skinTone.skinBrightLvl;
            }

            // Any hue delta of 0 or more is kept: 0 gives "ch0" and 5 gives "ch5".
            if (mtSkin.skinTone.skinHueDelta > -1) {
                colorHue = "ch" + mtSkin.skinTone.skinHueDelta;
            }

            //肤色深度值
            if (!TextUtils.isEmpty(colorLevel)) {
                ReportContext.getCollection().getSkinReport().setColorLevel(new StringScore(1.0, colorLevel));

            }

            if (!TextUtils.isEmpty(colorHue)) {
                ReportContext.getCollection().getSkinReport().setColorHue(new StringScore(1.0, colorHue));

            }
        }
        return true;
    }

    private static boolean collectFlaw(MTAiEngineResult mtAiEngineResult) {

        if (PictureLog.isEnabled()) {
            PictureLog.info(TAG, "--- AI引擎 瑕疵(色斑等) ---");
        }
        if (mtAiEngineResult == null || mtAiEngineResult.skinResult == null
                || mtAiEngineResult.skinResult.skins == null || mtAiEngineResult.skinResult.skins.length <= 0) {
            return false;
        }
        MTSkin mtSkin = mtAiEngineResult.skinResult.skins[0];
        // Types and rectangles are paired by index, so they are used only when both arrays have
        // the same length; otherwise nothing is written and the method still returns true.
        if (mtSkin.flaw != null && mtSkin.flaw.skinFlawType != null &&
                mtSkin.flaw.skinFlawRect != null &&
                mtSkin.flaw.skinFlawType.length == mtSkin.flaw.skinFlawRect.length) {
            // 按瑕疵类型分组
            SparseArrayCompat<ArrayList<RectF>> rectArray = new SparseArrayCompat<>();
            // Groups rectangles by flaw type code. Example: types [0, 2, 0] give group 0 with two
            // rectangles, written as spots with value "2", and group 2 with one, written as red
            // spots with value "1". Only groups 0, 2, 4, 6 and 7 are reported; other codes are
            // grouped but dropped.
            for (int i = 0; i < mtSkin.flaw.skinFlawType.length; ++i) {
                int curType = mtSkin.flaw.skinFlawType[i];
                ArrayList<RectF> curRects = rectArray.get(curType);
                if (curRects == null) {
                    curRects = new ArrayList<>();
                    rectArray.put(curType, curRects);
                }
                curRects.add(mtSkin.flaw.skinFlawRect[i]);
            }
            // Every reported group gets confidence 1.0 and its rectangle count as the value, since
            // the engine gives no per-flaw confidence here.
            ArrayList<RectF> rectFS = rectArray.get(0);
            if (rectFS != null && !rectFS.isEmpty()) {
                FaceRectangle[] faceRectangles = new FaceRectangle[rectFS.size()];
                for (int i = 0; i < faceRectangles.length; ++i) {
                    RectF rectF = rectFS.get(i);
                    faceRectangles[i] = new FaceRectangle(rectF.left, rectF.top, rectF.width(), rectF.height());
                }
                SkinSpotResult spotResult = new SkinSpotResult();
                spotResult.setConfidence(1.0f);
                spotResult.setValue(String.valueOf(rectFS.size()));
                spotResult.setRectangles(faceRectangles);
                ReportContext.getCollection().getSkinReport().setSpot(spotResult);
            }

            rectFS = rectArray.get(2);
            if (rectFS != null && !rectFS.isEmpty()) {
                FaceRectangle[] faceRectangles = new FaceRectangle[rectFS.size()];
                for (int i = 0; i < faceRectangles.length; ++i) {
                    RectF rectF = rectFS.get(i);
                    faceRectangles[i] = new FaceRectangle(rectF.left, rectF.top, rectF.width(), rectF.height());
                }
                SkinSpotResult spotResult = new SkinSpotResult();
                spotResult.setConfidence(1.0f);
                spotResult.setValue(String.valueOf(rectFS.size()));
                spotResult.setRectangles(faceRectangles);
                ReportContext.getCollection().getSkinReport().setRedSpot(spotResult);
            }

            rectFS = rectArray.get(4);
            if (rectFS != null && !rectFS.isEmpty()) {
                FaceRectangle[] faceRectangles = new FaceRectangle[rectFS.size()];
                for (int i = 0; i < faceRectangles.length; ++i) {
                    RectF rectF = rectFS.get(i);
                    faceRectangles[i] = new FaceRectangle(rectF.left, rectF.top, rectF.width(), rectF.height());
                }
                SkinSpotResult spotResult = new SkinSpotResult();
                spotResult.setConfidence(1.0f);
                spotResult.setValue(String.valueOf(rectFS.size()));
                spotResult.setRectangles(faceRectangles);
                ReportContext.getCollection().getSkinReport().setBrownSpot(spotResult);
            }

            rectFS = rectArray.get(6);
            if (rectFS != null && !rectFS.isEmpty()) {
                FaceRectangle[] faceRectangles = new FaceRectangle[rectFS.size()];
                for (int i = 0; i < faceRectangles.length; ++i) {
                    RectF rectF = rectFS.get(i);
                    faceRectangles[i] = new FaceRectangle(rectF.left, rectF.top, rectF.width(), rectF.height());
                }
                SkinSpotResult spotResult = new SkinSpotResult();
                spotResult.setConfidence(1.0f);
                spotResult.setValue(String.valueOf(rectFS.size()));
                spotResult.setRectangles(faceRectangles);
                ReportContext.getCollection().getSkinReport().setBlackSpot(spotResult);
            }

            rectFS = rectArray.get(7);
            if (rectFS != null && !rectFS.isEmpty()) {
                FaceRectangle[] faceRectangles = new FaceRectangle[rectFS.size()];
                for (int i = 0; i < faceRectangles.length; ++i) {
                    RectF rectF = rectFS.get(i);
                    faceRectangles[i] = new FaceRectangle(rectF.left, rectF.top, rectF.width(), rectF.height());
                }
                SkinSpotResult spotResult = new SkinSpotResult();
                spotResult.setConfidence(1.0f);
                spotResult.setValue(String.valueOf(rectFS.size()));
                spotResult.setRectangles(faceRectangles);
                ReportContext.getCollection().getSkinReport().setFreckle(spotResult);
            }
        }
        return true;
    }

    private static boolean collectPore(MTAiEngineResult mtAiEngineResult) {
        if (PictureLog.isEnabled()) {
            PictureLog.info(TAG, "--- AI引擎 毛孔 ---");
        }
        if (mtAiEngineResult == null || mtAiEngineResult.skinResult == null
                || mtAiEngineResult.skinResult.skins == null || mtAiEngineResult.skinResult.skins.length <= 0) {
            return false;
        }
        MTSkin mtSkin = mtAiEngineResult.skinResult.skins[0];
        // Each region flag becomes 1 or 0 in the report.
        if (mtSkin.pore != null) {
            PoreResult poreInfo = new PoreResult();
            poreInfo.setBetweenBrow(mtSkin.pore.betweenBrow ? 1 : 0);
            poreInfo.setForehead(mtSkin.pore.forehead ? 1 : 0);
            poreInfo.setLeftCheek(mtSkin.pore.leftCheek ? 1 : 0);
            poreInfo.setRightCheek(mtSkin.pore.rightCheek ? 1 : 0);
            ReportContext.getCollection().getSkinReport().setPore(poreInfo);
        }
        return true;
    }

    private static boolean collectBlackHead(MTAiEngineResult mtAiEngineResult) {
        if (PictureLog.isEnabled()) {
            PictureLog.info(TAG, "--- AI引擎 黑头检测 ---");
        }
        // A missing result is logged as a failure, and success is logged even when the blackhead
        // attribute was absent.
        if (mtAiEngineResult == null || mtAiEngineResult.skinResult == null
                || mtAiEngineResult.skinResult.skins == null || mtAiEngineResult.skinResult.skins.length <= 0) {
            if (PictureLog.isEnabled()) {
                PictureLog.debug(TAG, "--- 黑头检测失败 ---");
            }
            return false;
        }
        MTSkin mtSkin = mtAiEngineResult.skinResult.skins[0];
        // The count, area share and path points are copied unchanged.
        if (mtSkin.blackHead != null) {
            BlackheadResult blackheadResult = new BlackheadResult();
            blackheadResult.setAreaPercent(mtSkin.blackHead.blackheads_area_percent);
            blackheadResult.setValue(mtSkin.blackHead.blackheads_count);
            blackheadResult.setPathPoints(mtSkin.blackHead.path_points);
            ReportContext.getCollection().getSkinReport().setBlackhead(blackheadResult);
        }
        if (PictureLog.isEnabled()) {
            PictureLog.debug(TAG, "--- 黑头检测成功 ---");
        }
        return true;
    }

    private static boolean collectSkinType(MTAiEngineResult mtAiEngineResult) {
        if (PictureLog.isEnabled()) {
            PictureLog.info(TAG, "--- AI引擎 肤质 ---");
        }
        if (mtAiEngineResult == null || mtAiEngineResult.skinResult == null
                || mtAiEngineResult.skinResult.skins == null || mtAiEngineResult.skinResult.skins.length <= 0) {
            return false;
        }
        MTSkin mtSkin = mtAiEngineResult.skinResult.skins[0];
        if (mtSkin.skinType != null) {
            String skinTypeStr = null;
            // Fixed code mapping: engine 1 to fz001, 2 to fz002, 0 to fz003 and 3 to fz004. Any
            // other value leaves skinTypeStr null, so no skin type is written.
            switch (mtSkin.skinType.skinType) {
                case 1:
                    skinTypeStr = "fz001";
                    break;
                case 2:
                    skinTypeStr = "fz002";
                    break;
                case 0:
                    skinTypeStr = "fz003";
                    break;
                case 3:
                    skinTypeStr = "fz004";
                    break;
                default:
                    break;
            }
            if (!TextUtils.isEmpty(skinTypeStr)) {
                ReportContext.getCollection().getSkinReport().setSkinType(new StringScore(1.0, skinTypeStr));
            }
        }

        return true;
    }

    private static boolean collectSensitivity(MTAiEngineResult mtAiEngineResult) {
        if (PictureLog.isEnabled()) {
            PictureLog.info(TAG, "--- AI 敏感检测 ---");
        }
        if (mtAiEngineResult == null || mtAiEngineResult.skinResult == null
                || mtAiEngineResult.skinResult.skins == null || mtAiEngineResult.skinResult.skins.length <= 0) {
            return false;
        }
        MTSkin mtSkin = mtAiEngineResult.skinResult.skins[0];
        // 敏感度
        if (mtSkin.skinSensitivity != null || mtSkin.skinSensitivityFront != null) {
            // One result merges both engine attributes, and either one being present is enough to
            // write it.
            SensitivityResult sensitivityResult = new SensitivityResult();

            if (mtSkin.skinSensitivityFront != null) {
                // A NaN area becomes 0 through MathUtils.nanToZero.
                sensitivityResult.setSensitiveArea(MathUtils.nanToZero(mtSkin.skinSensitivityFront.sensitiveArea));
                sensitivityResult.setSensitive(mtSkin.skinSensitivityFront.isSensitive ? 1 : 0);
            } else {
                // Without the front attribute the result is marked not sensitive and no area is
                // set.
                sensitivityResult.setSensitive(0);
            }

            // The score is set only when the second attribute exists; without it the score keeps
            // SensitivityResult's default.
            if (mtSkin.skinSensitivity != null) {
                sensitivityResult.setSensitiveScore(mtSkin.skinSensitivity.sensitiveScore);
            }
            ReportContext.getCollection().getSkinReport().setSensitivity(sensitivityResult);

        } else {
            // Unlike the other collectors, this returns false when a skin exists but carries
            // neither sensitivity attribute, so that case is not counted in execute.
            return false;
        }
        return true;
    }

    private static boolean collectShiny(MTAiEngineResult mtAiEngineResult) {
        if (PictureLog.isEnabled()) {
            PictureLog.info(TAG, "--- AI引擎 油光 ---");
        }
        if (mtAiEngineResult == null || mtAiEngineResult.skinResult == null
                || mtAiEngineResult.skinResult.skins == null || mtAiEngineResult.skinResult.skins.length <= 0) {
            return false;
        }
        MTSkin mtSkin = mtAiEngineResult.skinResult.skins[0];
        if (mtSkin.shiny != null) {
            ShinyResult shinyResult = new ShinyResult();
            shinyResult.setValue(mtSkin.shiny.shiny_count);
            if (mtSkin.shiny.shiny_rects != null && mtSkin.shiny.shiny_rects.length > 0) {
                FaceRectangle[] faceRectangles = new FaceRectangle[mtSkin.shiny.shiny_rects.length];
                for (int i = 0; i < mtSkin.shiny.shiny_rects.length; i++) {
                    RectF rectF = mtSkin.shiny.shiny_rects[i];
                    faceRectangles[i] = new FaceRectangle(rectF.left, rectF.top, rectF.width(), rectF.height());
                }
                shinyResult.setRectangles(faceRectangles);
            }
            // The area share is read from the engine field skiny_area_percent.
            shinyResult.setAreaPercent(mtSkin.shiny.skiny_area_percent);

            ReportContext.getCollection().getSkinReport().setShiny(shinyResult);
        }
        return true;
    }

    /**
     * Order of outcomes: no analysis data or no models gives false, switch "3" set to 0 gives true
     * with no engine run, and a null or recycled bitmap gives false. Otherwise the engine runs
     * once on the first AnalysisResult, each requested feature is collected, statistics and the
     * listener are updated, and the method returns true only if at least one collector reported
     * success.
     */
    @Override
    @WorkerThread
    public boolean execute(@NonNull Context context, @NonNull ValueHolder<Bitmap> bitmapHolder, @NonNull ArrayList<AnalysisResult> analysisResults, @NonNull DetectConfig config) {
        // 没有分析数据
        if (analysisResults.isEmpty() || models == null || models.isEmpty()) {
            return false;
        }

        // 皮肤检测开关关闭时直接视为成功
        if (SwitchRegistry.getSwitchState("3") == 0) {
            return true;
        }

        Bitmap bitmap = bitmapHolder.getValue();
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }

        // The model codes drive the single-model and flaw or pore features, while the virtual
        // types drive blackheads, oiliness, front skin type and sensitivity.
        Collection<String> imgModels = AlgModelGrouper.collectModelCodes(models);
        Collection<String> virtualModels = AlgModelGrouper.collectVirtualTypes(models);
        // Only the first analysis result is used; any others in the list are ignored.
        AnalysisResult result = analysisResults.get(0);

        long startMillis = System.currentTimeMillis();

        if (PictureLog.isEnabled()) {
            PictureLog.info(TAG, "--- AI引擎 皮肤算法开始 ---");
        }
        // A new engine is created for every call, so module registrations and model paths from one
        // call do not carry into the next.
        MeituAiEngine mtAiEngine = new MeituAiEngine(context, 0);
        MTAiEngineImage inputImage = AiImageCache.obtainAiImage(bitmapHolder);
        MTAiEngineResult mtAiEngineResult = detectSkin(context, mtAiEngine, result, inputImage, imgModels, virtualModels);

        // Each collector runs only for a requested feature, using the same tests that built the
        // option mask. A feature requested but left out of the run, for example because its model
        // file is missing, still reaches its collector and counts as valid whenever the engine
        // returned a skin.
        int validCount = 0;
        if (imgModels.contains("3010") && collectNevus(mtAiEngineResult)) {
            ++validCount;
        }
        if (imgModels.contains("3000") && collectAcne(mtAiEngineResult)) {
            ++validCount;
        }
        if (imgModels.contains("3110") && collectAcneMark(mtAiEngineResult)) {
            ++validCount;
        }
        if (imgModels.contains("3132") && collectPandaEye(mtAiEngineResult)) {
            ++validCount;
        }
        if (imgModels.contains("3040") && collectCrowFeet(mtAiEngineResult)) {
            ++validCount;
        }
        if (imgModels.contains("3050") && collectNasolabialFold(mtAiEngineResult)) {
            ++validCount;
        }
        if (imgModels.contains("3130") && collectForeheadWrinkle(mtAiEngineResult)) {
            ++validCount;
        }
        if (imgModels.contains("3140") && collectSkinTone(mtAiEngineResult)) {
            ++validCount;
        }
        // Flaw and pore features use the two-code tests, so requesting only one code of a pair
        // skips both the bit and the collector.
        if (hasFlawModels(imgModels) && collectFlaw(mtAiEngineResult)) {
            ++validCount;
        }
        if (hasPoreModels(imgModels) && collectPore(mtAiEngineResult)) {
            ++validCount;
        }
        if (virtualModels.contains("108") && collectBlackHead(mtAiEngineResult)) {
            ++validCount;
        }

        // Skin type and sensitivity reuse the enable checks from detectSkin. They do not repeat
        // the base-file and model preparation checks, so they can be collected when those failed.
        if (isFrontSkinEnabled(imgModels, virtualModels) && collectSkinType(mtAiEngineResult)) {
            ++validCount;
        }

        if (isSensitiveEnabled(imgModels, virtualModels) && collectSensitivity(mtAiEngineResult)) {
            ++validCount;
        }

        if (virtualModels.contains("107") && collectShiny(mtAiEngineResult)) {
            ++validCount;
        }

        long endMillis = System.currentTimeMillis();

        if (PictureLog.isEnabled()) {
            PictureLog.info(TAG, "---AI引擎 皮肤检测耗时:" + (endMillis - startMillis) + "ms ---");
        }

        // The engine's own runtime is recorded only when a skin exists, while the wall-clock time
        // below is recorded on every run that got this far.
        if (mtAiEngineResult != null && mtAiEngineResult.skinResult != null &&
                mtAiEngineResult.skinResult.skins != null && mtAiEngineResult.skinResult.skins.length > 0) {
            ReportContext.getCollection().getStatisticReport().getSkinStatistic().setSkinRuntime(mtAiEngineResult.skinResult.skins[0].skinRuntime);
        }
        ReportContext.getCollection().getStatisticReport().getSkinStatistic().setSkinAnalyze(endMillis - startMillis);
        if (resultCallback != null) {
            // A null engine result is replaced by one holding a single empty MTSkin, so the
            // listener never receives null or an empty skins array.
            if (mtAiEngineResult == null) {
                mtAiEngineResult = new MTAiEngineResult();
                mtAiEngineResult.skinResult = new MTSkinResult();

                mtAiEngineResult.skinResult.skins = new MTSkin[1];

                mtAiEngineResult.skinResult.skins[0] = new MTSkin();
            }
            resultCallback.onResult(mtAiEngineResult);
        }

        // True when at least one requested collector succeeded; if every requested collector
        // failed or none was requested, this is false.
        return validCount > 0;
    }

    /**
     * Nothing is kept between calls; each execute works with its own engine and locals.
     */
    @Override
    public void release() {
    }

    /**
     * Reports that this task needs face data, which detectSkin reads from the first AnalysisResult
     * to decide between passing face points and detecting the face again.
     */
    @Override
    public boolean mustDetectFaceData() {
        return true;
    }

    @NonNull
    @Override
    public String toString() {
        return "SkinDetectorTask";
    }
}
