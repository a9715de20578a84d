/*
 * Runs a series of on-device face attribute models over the bitmap of the first analysis entry and
 * writes what they find into the shared face report. execute creates one engine module and one
 * accumulating MTAiEngineResult, then calls one detect method for each requested model code. Each
 * detect method goes through runEngine, which registers the module, runs it, merges the largest
 * face into the accumulator and unregisters again. Results are copied to the accumulator, to the
 * AnalysisResult's face and to ReportContext. A face analysis step and fillAttributes then finish
 * the report before the optional listener sees the merged result.
 */
package com.renvozo.library.mtpicturecollection.core.analysis;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvozo.library.mtpicturecollection.core.analysis.bean.AnalysisResult;
import com.renvozo.library.mtpicturecollection.core.analysis.bean.ValueHolder;
import com.renvozo.library.mtpicturecollection.core.entity.AlgModel;
import com.renvozo.library.mtpicturecollection.core.entity.AlgModelGrouper;
import com.renvozo.library.mtpicturecollection.core.entity.ModelType;
import com.renvozo.library.mtpicturecollection.core.report.ReportContext;
import com.renvozo.library.mtpicturecollection.job.detect.AiImageCache;
import com.renvozo.library.mtpicturecollection.job.detect.FaceMeasurer;
import com.renvozo.library.mtpicturecollection.job.detect.FaceRatio;
import com.renvozo.library.mtpicturecollection.result.FloatScore;
import com.renvozo.library.mtpicturecollection.result.StringScore;
import com.renvozo.library.mtpicturecollection.result.skin.ConfidenceResult;
import com.renvozo.library.mtpicturecollection.result.face.ConfidenceScore;
import com.renvozo.library.mtpicturecollection.result.face.FaceAttributes;
import com.renvozo.library.mtpicturecollection.result.face.StringValue;
import com.renvozo.library.mtpicturecollection.statistic.FaceStatistic;
import com.renvozo.library.mtpicturecollection.util.FaceSelector;
import com.renvozo.library.mtpicturecollection.util.LabToaster;
import com.renvozo.library.mtpicturecollection.util.PictureLog;
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFace;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceOption;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute.MTFacialFeatureDL;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute.MTFacialFeatures;
import com.renvozo.mtlab.MTAiInterface.MeituAiEngine;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineImage;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

/**
 * 人脸五官算法检测任务
 */
public class FaceDetectorTask implements ModelDetectorTask {

    /**
     * Log tag used by every log call in this class.
     */
    private static final String TAG = "LabAnalysisUtils";
    /**
     * Asset category used to look up the face shape and eye bag models. The same value feeds both
     * the availability check and the assets check, so both look in the same place.
     */
    private static final String MODEL_FACE_ANALYSIS_PATH = "MTAiModel/FaceAnalysisModel";

    /**
     * Model descriptors given at construction. execute derives the requested model codes and the
     * virtual types from them, and returns false when the list is empty.
     */
    private final List<AlgModel> models;
    /**
     * Receives the merged accumulator at the end of a run that reached detection, and only when it
     * is non-null.
     */
    private DetectResultListener resultListener;

    public FaceDetectorTask(List<AlgModel> models) {
        this.models = models;
    }

    /**
     * Puts engine scores on a 0 to 1 scale by treating anything above 1 as a percentage. For
     * example 85 becomes 0.85, while 0.7 and exactly 1 pass through unchanged.
     */
    private float normalizeScore(float value) {
        return value > 1 ? value / 100 : value;
    }

    /**
     * 运行指定能力的算法，并合并DLModel数据
     */
    private MTAiEngineResult runEngine(String detectionName, MeituAiEngine module, MTFaceOption faceOption, AnalysisResult data, MTAiEngineImage imageFrameData, MTAiEngineResult lastResult) {
        // Records whether face points from an earlier stage can be handed to the engine. When they
        // can, the engine is not asked to detect the face again.
        boolean hasExternalFacePoints = false;
        MTAiEngineEnableOption enableOption = new MTAiEngineEnableOption();
        // External points are used only when the array is non-empty and the stored face is an
        // MTFace. A non-empty array next to a face of another type still falls back to detection.
        if (null != data.getFacePoints() && data.getFacePoints().length > 0 && data.getFace() instanceof MTFace) {
            enableOption.facePointsList = new ArrayList<>(1);
            enableOption.facePointsList.add(data.getFacePoints());
            hasExternalFacePoints = true;
            if (PictureLog.isEnabled()) {
                PictureLog.info(TAG, "-- AI引擎 " + detectionName + " 使用外部人脸点数据 --");
            }
        }
        // The extra bit is set before registerModule, so the registered option and the copy made
        // two lines below both carry it.
        if (!hasExternalFacePoints) {
            //若没有外部数据,则重新跑人脸数据
            faceOption.option |= 1L;
            if (PictureLog.isEnabled()) {
                PictureLog.info(TAG, "-- AI引擎 " + detectionName + " 重新跑人脸 --");
            }
        }
        // Registration also sets mode 2 on the option object. It must come before run, and the
        // matching unregister happens in the finally block below.
        registerModule(module, faceOption);
        // The enable option receives the final bit set, so run is asked for the same abilities
        // that were registered.
        enableOption.faceOption.option = faceOption.option;
        // Passes the same external points a second time, as a single MTFdFaFaceData entry inside
        // the face option, next to facePointsList above.
        if (hasExternalFacePoints && null != data.getFacePoints() && data.getFacePoints().length > 0) {
            MTFaceOption.MTFdFaFaceData faceData = new MTFaceOption.MTFdFaFaceData();
            faceData.facePoints = data.getFacePoints();
            enableOption.faceOption.fdfaFaceDatas = new ArrayList<>();
            enableOption.faceOption.fdfaFaceDatas.add(faceData);
        }
        MTAiEngineFrame frameData = new MTAiEngineFrame();
        frameData.colorImage = imageFrameData;
        long startRunTime = System.currentTimeMillis();
        // Stays null if run throws. The exception still propagates once the finally block has
        // unregistered the module.
        MTAiEngineResult result = null;
        try {
            result = module.run(frameData, enableOption);
            // Merging happens only when this run found at least one face. Otherwise lastResult is
            // left untouched and the face-less result is returned as it is.
            if (result != null && result.faceResult != null && result.faceResult.faces != null && result.faceResult.faces.length > 0) {
                //fill null fields in result
                if (lastResult.faceResult == null) {
                    // If the accumulator has no face result yet, it takes over this run's whole
                    // result object. Both largest-face lookups below then read the same array, so
                    // the merge has nothing to add.
                    lastResult.faceResult = result.faceResult;
                }
                // A null face array gets one empty placeholder face so that mergeFaceFields always
                // has a target. In execute this is how the first successful run fills the fresh,
                // empty MTFaceResult.
                if (lastResult.faceResult.faces == null) {
                    lastResult.faceResult.faces = new MTFace[1];
                    lastResult.faceResult.faces[0] = new MTFace();
                }
                // Only the largest face of each result is merged. Any other faces found by this
                // run are dropped.
                MTFace currTmp = FaceSelector.findLargestFace(result.faceResult.faces);
                MTFace lastTmp = FaceSelector.findLargestFace(lastResult.faceResult.faces);
                mergeFaceFields(currTmp, lastTmp);
            }
        } finally {
            // Unregistering in finally frees the module for the next detector even when run or the
            // merge throws.
            unregisterModule(module);
            if (PictureLog.isEnabled()) {
                PictureLog.error(TAG, "-- AI引擎 " + detectionName + " 耗时:" + (System.currentTimeMillis() - startRunTime) + "ms --");
            }
        }
        // Returns this run's own result, not the accumulator. Callers read their attribute from it
        // and copy it across themselves.
        return result;
    }


    /**
     * 获取人脸结果
     *
     * @param result 算法检测结果
     * @return 结果, 无人脸时为 null
     */
    private MTFace getFirstFace(MTAiEngineResult result) {
        // Despite the name, this returns the largest face from FaceSelector, not the first entry
        // in the array. A null result, a missing face result, a null face array or an empty array
        // gives null.
        return result != null && result.faceResult != null && result.faceResult.faces != null && result.faceResult.faces.length > 0
                ? FaceSelector.findLargestFace(result.faceResult.faces)
                : null;
    }

    /**
     * 眼袋检测
     */
    private void detectEyeBags(MTAiEngineResult mtAiEngineResult, Context context, MeituAiEngine module, AnalysisResult data, MTAiEngineImage imageFrameData) {
        PictureLog.debug(TAG, "眼袋检测");
        // The elapsed time is stored at the end only when the method falls through. The early
        // return for a missing model file skips the statistic.
        long startCheckEyebagStamp = System.currentTimeMillis();
        // 检查眼袋数据
        String modelName = ModelType.getModelName("1120");
        if (AnalysisCacheUtils.isModelAvailable(context, MODEL_FACE_ANALYSIS_PATH, modelName)) {
            MTFaceOption mtFaceOption = new MTFaceOption();
            boolean fromAssets = AnalysisCacheUtils.existsInAssets(context, MODEL_FACE_ANALYSIS_PATH, modelName);
            String sdCardFilePath = "";
            // A model that is not in the assets must exist as a file in the model directory. It is
            // then registered by path under the eye bag key before the run.
            if (!fromAssets) {
                File sdFaceFile = new File(AnalysisCacheUtils.getModelDir(), modelName);
                if (!sdFaceFile.exists()) {
                    return; //不存在就返回
                }
                mtFaceOption.option |= 0x1000000L;
                sdCardFilePath = sdFaceFile.getPath();
                module.setSingleModelPath("MTAIENGINE_MODEL_FACE_ANALYSIS_DL_EYE_BAG", sdCardFilePath);
            }
            // These bits are set whichever place the model was found in, so the registered
            // abilities are the same for the assets and the model directory.
            mtFaceOption.option |= 0x200000L;
            mtFaceOption.option |= 0x1000000L;
            MTAiEngineResult result = runEngine("眼袋检测", module, mtFaceOption, data, imageFrameData, mtAiEngineResult);
            // The eye bag is read from this run's largest face, not from the accumulator, and
            // nothing is written when the run found no face or no DL features.
            MTFace firstFace = getFirstFace(result);
            if (null != firstFace && null != firstFace.facialFeaturesDL) {
                MTFacialFeatureDL facialFeaturesDL = firstFace.facialFeaturesDL;
                if (null != facialFeaturesDL.eyeBag) {
                    //填充结果
                    if (mtAiEngineResult.faceResult == null) {
                        // With no accumulated face result, the whole new result is adopted, and it
                        // already carries the eye bag.
                        mtAiEngineResult.faceResult = result.faceResult;
                    } else {
                        // A null face array gets one empty placeholder face, so findLargestFace
                        // below always has something to return.
                        if (mtAiEngineResult.faceResult.faces == null) {
                            mtAiEngineResult.faceResult.faces = new MTFace[1];
                            mtAiEngineResult.faceResult.faces[0] = new MTFace();
                        }
                        MTFace mtFace = FaceSelector.findLargestFace(mtAiEngineResult.faceResult.faces);
                        // When the accumulated face has no DL features yet, it takes this run's
                        // object by reference. The eyeBag assignment after that writes a value
                        // into the object it came from, and both results share one object.
                        if (mtFace.facialFeaturesDL == null) {
                            mtFace.facialFeaturesDL = firstFace.facialFeaturesDL;
                        }
                        mtFace.facialFeaturesDL.eyeBag = facialFeaturesDL.eyeBag;
                    }
                    // The face held by the AnalysisResult gets the same eye bag. It either shares
                    // the whole DL object or has only its eyeBag field replaced.
                    if (data.getFace() instanceof MTFace) {
                        if (((MTFace) data.getFace()).facialFeaturesDL == null) {
                            ((MTFace) data.getFace()).facialFeaturesDL = facialFeaturesDL;
                        } else {
                            ((MTFace) data.getFace()).facialFeaturesDL.eyeBag = facialFeaturesDL.eyeBag;
                        }
                    }
                    // Both eye bag entries and the face point array are fetched from the report
                    // and updated in place. Case 1 needs the face points to be in the report
                    // already.
                    ConfidenceResult firstEyeBag = ReportContext.getCollection().getFaceReport().getLeftEyebag();
                    ConfidenceResult secondEyeBag = ReportContext.getCollection().getFaceReport().getRightEyebag();
                    JsonArray facePointArray = ReportContext.getCollection().getFaceReport().getFacePoints();
                    // top selects the outcome. 0 writes the no-eye-bag score to both sides. 1
                    // writes the has-eye-bag score plus one path point per side. Any other value
                    // leaves both report entries as they were.
                    switch (facialFeaturesDL.eyeBag.top) {
                        case 0:
                            firstEyeBag.setConfidence(facialFeaturesDL.eyeBag.eyeBagNoScore);
                            firstEyeBag.setValue(facialFeaturesDL.eyeBag.top);

                            secondEyeBag.setConfidence(facialFeaturesDL.eyeBag.eyeBagNoScore);
                            secondEyeBag.setValue(facialFeaturesDL.eyeBag.top);
                            break;
                        case 1:
                            firstEyeBag.setConfidence(facialFeaturesDL.eyeBag.eyeBagHaveScore);
                            firstEyeBag.setValue(facialFeaturesDL.eyeBag.top);

                            // Each side gets a list holding one single-point list. If reading a
                            // point throws, the lists stay empty but are still set, so the report
                            // then carries empty paths.
                            ArrayList<ArrayList<PointF>> srcList = new ArrayList<>();
                            ArrayList<ArrayList<PointF>> dstList = new ArrayList<>();
                            try {
                                ArrayList<PointF> pointSrc = new ArrayList<>(); // 眼袋位置数组填充
                                ArrayList<PointF> pointDst = new ArrayList<>();
                                // With at least 118 face points, the points at indices 57 and 67
                                // are used; otherwise the first two are. An array with fewer than
                                // two points, or a point without x or y, throws inside the try and
                                // is ignored.
                                if (facePointArray.size() >= 118) {
                                    JsonObject object1 = facePointArray.get(57).getAsJsonObject();
                                    JsonObject object2 = facePointArray.get(67).getAsJsonObject();
                                    pointSrc.add(new PointF(object1.get("x").getAsFloat(), object1.get("y").getAsFloat()));
                                    pointDst.add(new PointF(object2.get("x").getAsFloat(), object2.get("y").getAsFloat()));
                                } else {
                                    JsonObject object1 = facePointArray.get(0).getAsJsonObject();
                                    JsonObject object2 = facePointArray.get(1).getAsJsonObject();
                                    pointSrc.add(new PointF(object1.get("x").getAsFloat(), object1.get("y").getAsFloat()));
                                    pointDst.add(new PointF(object2.get("x").getAsFloat(), object2.get("y").getAsFloat()));
                                }
                                srcList.add(pointSrc);
                                dstList.add(pointDst);
                            } catch (Throwable ignored) {
                            }
                            // The left entry takes the source list and the right entry takes the
                            // destination list, each with the has-eye-bag score.
                            firstEyeBag.setPathPoints(srcList);
                            secondEyeBag.setPathPoints(dstList);
                            secondEyeBag.setConfidence(facialFeaturesDL.eyeBag.eyeBagHaveScore);
                            secondEyeBag.setValue(facialFeaturesDL.eyeBag.top);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // Records the time since the method started, including model lookup, engine run and report
        // writing.
        ReportContext.getCollection().getStatisticReport().getFaceStatistic().setFaceEyeBag(System.currentTimeMillis() - startCheckEyebagStamp);
    }

    /**
     * 脸型检测
     */
    private void detectFaceShape(MTAiEngineResult mtAiEngineResult, Collection<String> needCalculateKey, Context context, MeituAiEngine module, AnalysisResult data, MTAiEngineImage imageFrameData) {
        PictureLog.debug(TAG, "脸形检测");

        // As with eye bags, the early return for a missing model file leaves the face type
        // statistic unset.
        long faceShapeStamp = System.currentTimeMillis();
        //初始化脸型模型
        String modelName = ModelType.getModelName("1130");
        if (AnalysisCacheUtils.isModelAvailable(context, MODEL_FACE_ANALYSIS_PATH, modelName)) {
            String sdCardFilePath = "";
            boolean fromAssets = AnalysisCacheUtils.existsInAssets(context, MODEL_FACE_ANALYSIS_PATH, modelName);
            if (!fromAssets) {
                File sdEyeBagFile = new File(AnalysisCacheUtils.getModelDir(), modelName);
                if (!sdEyeBagFile.exists()) {
                    return; //不存在就返回
                }
                sdCardFilePath = sdEyeBagFile.getPath();
                module.setSingleModelPath("MTAIENGINE_MODEL_FACE_ANALYSIS_DL_FACE_TYPE", sdCardFilePath);
            }

            // Unlike the eye bag path, the option bits do not depend on where the model was found.
            MTFaceOption mtFaceOption = new MTFaceOption();
            mtFaceOption.option |= 0x200000L;
            mtFaceOption.option |= 0x2000000L;

            // The engine runs whether or not 1130 is requested, so the accumulator can still gain
            // merged face fields. Only the copy-back and the report are gated on the code below.
            MTAiEngineResult result = runEngine("脸形检测", module, mtFaceOption, data, imageFrameData, mtAiEngineResult);
            if (needCalculateKey.contains("1130")) {
                JsonObject jsonObject = new JsonObject();
                MTFace firstFace = getFirstFace(result);
                FaceAttributes faceAttributes = ReportContext.getCollection().getFaceReport();
                // Nothing is written when the run found no face, no DL features or no face type
                // result.
                if (null != firstFace && null != firstFace.facialFeaturesDL && null != firstFace.facialFeaturesDL.faceType) {
                    MTFacialFeatureDL facialFeaturesDL = firstFace.facialFeaturesDL;
                    //填充结果
                    if (mtAiEngineResult.faceResult == null) {
                        // Same write-back as the eye bag path: either the whole face result is
                        // adopted, or the largest accumulated face is filled in, sharing the DL
                        // object when it has none.
                        mtAiEngineResult.faceResult = result.faceResult;
                    } else {
                        if (mtAiEngineResult.faceResult.faces == null) {
                            mtAiEngineResult.faceResult.faces = new MTFace[1];
                            mtAiEngineResult.faceResult.faces[0] = new MTFace();
                        }
                        MTFace mtFace = FaceSelector.findLargestFace(mtAiEngineResult.faceResult.faces);
                        if (mtFace.facialFeaturesDL == null) {
                            mtFace.facialFeaturesDL = facialFeaturesDL;
                        }
                        mtFace.facialFeaturesDL.faceType = facialFeaturesDL.faceType;
                    }
                    if (data.getFace() instanceof MTFace) {
                        if (((MTFace) data.getFace()).facialFeaturesDL == null) {
                            ((MTFace) data.getFace()).facialFeaturesDL = facialFeaturesDL;
                        } else {
                            ((MTFace) data.getFace()).facialFeaturesDL.faceType = facialFeaturesDL.faceType;
                        }
                    }

                    // The top class picks both the code written as value and the score used as
                    // confidence. For example, top 0x05 with a square score of 72 gives value ga06
                    // and confidence 0.72 after normalizeScore.
                    int top = facialFeaturesDL.faceType.top;
                    switch (top) {
                        case 0x01:
                            jsonObject.addProperty("value", "ga02");
                            jsonObject.addProperty("confidence",
                                    this.normalizeScore(facialFeaturesDL.faceType.faceTypeTriangleScore));
                            break;
                        case 0x03:
                            jsonObject.addProperty("value", "ga04");
                            jsonObject.addProperty("confidence",
                                    this.normalizeScore(facialFeaturesDL.faceType.faceTypeEllipseScore));
                            break;
                        case 0x05:
                            jsonObject.addProperty("value", "ga06");
                            jsonObject.addProperty("confidence",
                                    this.normalizeScore(facialFeaturesDL.faceType.faceTypeSquareScore));
                            break;
                        case 0x06:
                            jsonObject.addProperty("value", "ga07");
                            jsonObject.addProperty("confidence",
                                    this.normalizeScore(facialFeaturesDL.faceType.faceTypeRoundScore));
                            break;
                        case 0x08:
                            jsonObject.addProperty("value", "ga09");
                            jsonObject.addProperty("confidence",
                                    this.normalizeScore(facialFeaturesDL.faceType.faceTypeLongScore));
                            break;
                        case 0x0a:
                            jsonObject.addProperty("value", "ga11");
                            jsonObject.addProperty("confidence",
                                    this.normalizeScore(facialFeaturesDL.faceType.faceTypePrismScore));
                            break;
                        // These classes, and any unknown top, add nothing to the JSON. The size
                        // check below then leaves the report's face shape as it was.
                        case 0x02:
                        case 0x04:
                        case 0x07:
                        case 0x09:
                        default:
                            break;
                    }
                    if (jsonObject.size() > 0) {
                        faceAttributes.setFaceShape(new StringScore(jsonObject));
                    }
                }
            }
        }
        // Recorded even when 1130 was not requested, because the engine run above still happened.
        ReportContext.getCollection().getStatisticReport().getFaceStatistic().setFaceType(System.currentTimeMillis() - faceShapeStamp);
    }

    /**
     * 太阳穴检测
     */
    private void detectTemple(MTAiEngineResult mtAiEngineResult, Collection<String> needCalculateKey, MeituAiEngine module, AnalysisResult data, MTAiEngineImage imageFrameData, String TEMPLE_SDCARD_PATH) {
        if (PictureLog.isEnabled()) {
            PictureLog.debug(TAG, "--- AI引擎 太阳穴检测--");
        }
        // The temple model is not checked for here. execute only calls this method after finding
        // the model in the assets or the model directory.
        long startSegCheckerStamp = System.currentTimeMillis();
        MTFaceOption mtFaceOption = new MTFaceOption();
        mtFaceOption.option |= 0x200000L;
        mtFaceOption.option |= 0x4000000L;
        // An empty or null path, which execute passes when the model is in the assets, leaves the
        // engine's own model lookup in place.
        if (!TextUtils.isEmpty(TEMPLE_SDCARD_PATH)) {
            module.setSingleModelPath("MTAIENGINE_MODEL_FACE_ANALYSIS_DL_TEMPLE", TEMPLE_SDCARD_PATH);
        }
        MTAiEngineResult result = runEngine("太阳穴检测", module, mtFaceOption, data, imageFrameData, mtAiEngineResult);
        MTFace firstFaceTmp = getFirstFace(result);
        if (null != firstFaceTmp && null != firstFaceTmp.facialFeaturesDL) {
            MTFacialFeatureDL facialFeaturesDL = firstFaceTmp.facialFeaturesDL;
            // The run has already happened whether or not 1131 is requested. Only the copy-back
            // and the report depend on the code.
            if (needCalculateKey.contains("1131")) {
                MTFacialFeatureDL.MTAiTempleDL templeDL = facialFeaturesDL.temple;
                //填充结果
                if (null != templeDL) {
                    // Copy-back follows the same pattern as the other DL results, with temple as
                    // the single field that gets replaced.
                    if (mtAiEngineResult.faceResult == null) {
                        mtAiEngineResult.faceResult = result.faceResult;
                    } else {
                        if (mtAiEngineResult.faceResult.faces == null) {
                            mtAiEngineResult.faceResult.faces = new MTFace[1];
                            mtAiEngineResult.faceResult.faces[0] = new MTFace();
                        }
                        MTFace mtFace = FaceSelector.findLargestFace(mtAiEngineResult.faceResult.faces);
                        if (mtFace.facialFeaturesDL == null) {
                            mtFace.facialFeaturesDL = firstFaceTmp.facialFeaturesDL;
                        }
                        mtFace.facialFeaturesDL.temple = templeDL;
                    }
                    if (data.getFace() instanceof MTFace) {
                        if (((MTFace) data.getFace()).facialFeaturesDL == null) {
                            ((MTFace) data.getFace()).facialFeaturesDL = facialFeaturesDL;
                        } else {
                            ((MTFace) data.getFace()).facialFeaturesDL.temple = templeDL;
                        }
                    }
                    FaceAttributes faceAttributes = ReportContext.getCollection().getFaceReport();
                    // value and tag start as 0 and empty text. A top other than 0 or 1 keeps these
                    // defaults, and they are still written to the report, unlike face shape, which
                    // skips unknown classes.
                    float value = 0;
                    String tag = "";
                    switch (templeDL.top) {
                        case 0:
                            tag = "seg";
                            value = templeDL.templeSegScore;
                            break;
                        case 1:
                            tag = "full";
                            value = templeDL.templeFullScore;
                            break;
                        default:
                            break;
                    }
                    faceAttributes.setTemple(new StringScore(value, tag));
                }
            }
        }
        // Records the temple time even when no face or no temple result came back.
        ReportContext.getCollection().getStatisticReport().getFaceStatistic().setFaceTemple(System.currentTimeMillis() - startSegCheckerStamp);
    }

    /**
     * 填充结果
     */
    private void fillAttributes(MTAiEngineResult mtAiEngineResult, boolean hasFaceAnalysis, Collection<String> needCalculateKey) {
        // Does nothing unless the accumulated result holds at least one face. Every attribute
        // below comes from its largest face.
        if (null != mtAiEngineResult && null != mtAiEngineResult.faceResult && null != mtAiEngineResult.faceResult.faces && mtAiEngineResult.faceResult.faces.length > 0) {
            MTFace firstFace = FaceSelector.findLargestFace(mtAiEngineResult.faceResult.faces);
            FaceAttributes faceAttributes = ReportContext.getCollection().getFaceReport();
            // FaceMeasurer turns the face result into two point sets. The first feeds the latitude
            // distance attribute and the second the longitude distance attribute, and either may
            // be null.
            Pair<FaceRatio, FaceRatio> ratios = FaceMeasurer.extractFacePoints(mtAiEngineResult.faceResult);
            String eyeEyeBalance = "";
            String pupilPupilBalance = "";
            if (ratios != null) {
                if (ratios.getFirst() != null) {
                    ArrayList<PointF> points = ratios.getFirst().getPoints();
                    // The first set is used only when it has exactly four points. The string is 0,
                    // then the y distance from point 0 to point 2, then from point 3 to point 2,
                    // joined by colons, as in 0:a:b.
                    if (points.size() == 4) {
                        StringValue stringValue = new StringValue();
                        eyeEyeBalance = "0:" + FaceMeasurer.measureDistance(points.get(0).y, points.get(2).y) + ":"
                                + FaceMeasurer.measureDistance(points.get(3).y, points.get(2).y);
                        stringValue.setValue(eyeEyeBalance);
                        faceAttributes.setFaceLatitudeDistance(stringValue);
                    }
                }

                if (ratios.getSecond() != null) {
                    ArrayList<PointF> secondRatio = ratios.getSecond().getPoints();
                    // For the second set, each consecutive pair adds its scaled x distance and a
                    // colon, and the final colon is removed. Three points give d(p1,p0):d(p2,p1);
                    // a single point gives an empty string, which is still stored.
                    if (!secondRatio.isEmpty()) {
                        StringValue stringValue = new StringValue();
                        StringBuilder secondStrBuilder = new StringBuilder();
                        PointF prePt = null;
                        for (PointF pt : secondRatio) {
                            if (prePt != null) {
                                secondStrBuilder.append(FaceMeasurer.measureScaledDistance(pt.x, prePt.x));
                                secondStrBuilder.append(":");
                            }
                            prePt = pt;
                        }
                        if (secondStrBuilder.length() > 0) {
                            secondStrBuilder.deleteCharAt(secondStrBuilder.length() - 1);
                        }
                        pupilPupilBalance = secondStrBuilder.toString();
                        stringValue.setValue(pupilPupilBalance);
                        faceAttributes.setFaceLongitudeDistance(stringValue);
                    }
                }
            }

            // The feature codes are written only when execute ran the face analysis step. They are
            // read from the largest face's facialFeatures.
            if (hasFaceAnalysis) {
                MTFacialFeatures features = firstFace.facialFeatures;
                // 眼睛
                if (needCalculateKey.contains("101")) {
                    if (!TextUtils.isEmpty(features.eyeAreaCode)) {
                        JsonObject aggregateJson1 = new JsonObject();
                        aggregateJson1.addProperty("value", features.eyeAreaCode);
                        aggregateJson1.addProperty("confidence", this.normalizeScore(features.eyeScore));
                        faceAttributes.setEyeShape(new StringScore(aggregateJson1));
                    }

                    // Every code except the eye area code is passed to LabToaster.checkPrefix with
                    // its expected two-letter prefix before it is stored. Empty or null codes are
                    // skipped entirely.
                    if (!TextUtils.isEmpty(features.eyeSpacingCode)) {
                        LabToaster.checkPrefix("两眼间距", "ad", features.eyeSpacingCode);
                        JsonObject aggregateJson1 = new JsonObject();
                        aggregateJson1.addProperty("value", features.eyeSpacingCode);
                        aggregateJson1.addProperty("confidence", this.normalizeScore(features.eyeScore));
                        faceAttributes.setEyeDistance(new StringScore(aggregateJson1));
                    }
                }

                // 鼻形
                if (needCalculateKey.contains("102")) {
                    // Key 102 reports only the nose wing code, with the nose wing score normalized
                    // as confidence.
                    if (!TextUtils.isEmpty(features.noseWingCode)) {
                        LabToaster.checkPrefix("鼻形", "ca", features.noseWingCode);
                        JsonObject aggregateJson1 = new JsonObject();
                        aggregateJson1.addProperty("value", features.noseWingCode);
                        aggregateJson1.addProperty("confidence", this.normalizeScore(features.noseWingScore));
                        faceAttributes.setNoseShape(new StringScore(aggregateJson1));
                    }

                }

                // 嘴唇
                if (needCalculateKey.contains("103")) {
                    // Key 103 writes the lip peak and lip thickness codes. Both take their
                    // confidence from the single lip score.
                    if (!TextUtils.isEmpty(features.lipPeakCode)) {
                        LabToaster.checkPrefix("唇峰", "db", features.lipPeakCode);
                        JsonObject aggregateJson1 = new JsonObject();
                        aggregateJson1.addProperty("value", features.lipPeakCode);
                        aggregateJson1.addProperty("confidence", this.normalizeScore(features.lipScore));
                        faceAttributes.setLipPeak(new StringScore(aggregateJson1));
                    }

                    if (!TextUtils.isEmpty(features.lipThickCode)) {
                        LabToaster.checkPrefix("唇厚", "da", features.lipThickCode);
                        JsonObject aggregateJson1 = new JsonObject();
                        aggregateJson1.addProperty("value", features.lipThickCode);
                        aggregateJson1.addProperty("confidence", this.normalizeScore(features.lipScore));
                        faceAttributes.setMouthThickness(new StringScore(aggregateJson1));
                    }
                }

                // 眉毛
                if (needCalculateKey.contains("100")) {
                    // Key 100 covers four eyebrow codes that all share the eyebrow score. Each is
                    // written only when its own code is non-empty.
                    if (!TextUtils.isEmpty(features.eyebrowDistributeCode)) {
                        LabToaster.checkPrefix("眉毛浓度分布", "ac", features.eyebrowDistributeCode);
                        JsonObject aggregateJson1 = new JsonObject();
                        aggregateJson1.addProperty("value", features.eyebrowDistributeCode);
                        aggregateJson1.addProperty("confidence", this.normalizeScore(features.eyebrowScore));
                        faceAttributes.setEyebrowConcentrationDistribution(new StringScore(aggregateJson1));
                    }

                    if (!TextUtils.isEmpty(features.eyebrowSpacingCode)) {
                        LabToaster.checkPrefix("眉毛间距", "ae", features.eyebrowSpacingCode);
                        JsonObject aggregateJson1 = new JsonObject();
                        aggregateJson1.addProperty("value", features.eyebrowSpacingCode);
                        aggregateJson1.addProperty("confidence", this.normalizeScore(features.eyebrowScore));
                        faceAttributes.setEyebrowDistance(new StringScore(aggregateJson1));
                    }

                    if (!TextUtils.isEmpty(features.eyebrowTypeCode)) {
                        LabToaster.checkPrefix("眉毛形状", "aa", features.eyebrowTypeCode);
                        JsonObject aggregateJson1 = new JsonObject();
                        aggregateJson1.addProperty("value", features.eyebrowTypeCode);
                        aggregateJson1.addProperty("confidence", this.normalizeScore(features.eyebrowScore));
                        faceAttributes.setEyebrowShape(new StringScore(aggregateJson1));
                    }

                    if (!TextUtils.isEmpty(features.eyebrowThickCode)) {
                        LabToaster.checkPrefix("眉毛浓度", "ab", features.eyebrowThickCode);
                        JsonObject aggregateJson1 = new JsonObject();
                        aggregateJson1.addProperty("value", features.eyebrowThickCode);
                        aggregateJson1.addProperty("confidence", this.normalizeScore(features.eyebrowScore));
                        faceAttributes.setEyebrowConcentration(new StringScore(aggregateJson1));
                    }
                }

            }
        }
    }

    /**
     * 将两次算法结果合并,排除空置字段
     *
     * @param currTmp 本次结果
     * @param lastTmp 被填充的结果
     */
    private void mergeFaceFields(MTFace currTmp, MTFace lastTmp) {
        // Fills each field of lastTmp that still holds its unset marker from currTmp and never
        // overwrites a value that is already there. The markers are null for references, -1 for
        // light and the three quality values, and 0 for the angles, score and ID.
        if (null == lastTmp.faceBounds && null != currTmp.faceBounds) {
            lastTmp.faceBounds = currTmp.faceBounds;
        }
        if (null == lastTmp.facePoints && null != currTmp.facePoints) {
            lastTmp.facePoints = currTmp.facePoints;
        }
        // faceLight is copied only from a current value of 0 or more, so a -1 in both faces stays
        // -1.
        if (-1 == lastTmp.faceLight && currTmp.faceLight > -1) {
            lastTmp.faceLight = currTmp.faceLight;
        }
        if (null == lastTmp.frData && null != currTmp.frData) {
            lastTmp.frData = currTmp.frData;
        }
        if (null == lastTmp.leftEarPoints && null != currTmp.leftEarPoints) {
            lastTmp.leftEarPoints = currTmp.leftEarPoints;
        }
        if (null == lastTmp.rightEarPoints && null != currTmp.rightEarPoints) {
            lastTmp.rightEarPoints = currTmp.rightEarPoints;
        }
        // An angle of exactly 0 counts as unset. Last yaw 0 and current yaw 12.5 gives 12.5, last
        // yaw 3 stays 3, and a current 0 is never copied because of the inequality.
        if (0.0f == lastTmp.yawAngle && lastTmp.yawAngle != currTmp.yawAngle) {
            lastTmp.yawAngle = currTmp.yawAngle;
        }
        if (0.0f == lastTmp.pitchAngle && lastTmp.pitchAngle != currTmp.pitchAngle) {
            lastTmp.pitchAngle = currTmp.pitchAngle;
        }
        if (0.0f == lastTmp.rollAngle && lastTmp.rollAngle != currTmp.rollAngle) {
            lastTmp.rollAngle = currTmp.rollAngle;
        }
        if (null == lastTmp.visibility && null != currTmp.visibility) {
            lastTmp.visibility = currTmp.visibility;
        }
        // Score and ID are taken only from a positive current value, so a zero or negative current
        // value leaves them at 0.
        if (0.0f == lastTmp.score && currTmp.score > 0) {
            lastTmp.score = currTmp.score;
        }
        if (lastTmp.ID == 0 && currTmp.ID > 0) {
            lastTmp.ID = currTmp.ID;
        }
        if (null == lastTmp.neckBounds && null != currTmp.neckBounds) {
            lastTmp.neckBounds = currTmp.neckBounds;
        }
        if (null == lastTmp.emotion && null != currTmp.emotion) {
            lastTmp.emotion = currTmp.emotion;
        }
        if (null == lastTmp.mustache && null != currTmp.mustache) {
            lastTmp.mustache = currTmp.mustache;
        }
        // Each quality value is copied only when the current one is above -1, which keeps the -1
        // marker when neither run produced it.
        if (-1.0f == lastTmp.qualityBright && currTmp.qualityBright > -1) {
            lastTmp.qualityBright = currTmp.qualityBright;
        }
        if (-1.0f == lastTmp.qualityBlur && currTmp.qualityBlur > -1) {
            lastTmp.qualityBlur = currTmp.qualityBlur;
        }
        if (-1.0f == lastTmp.qualityComp && currTmp.qualityComp > -1) {
            lastTmp.qualityComp = currTmp.qualityComp;
        }
        if (null == lastTmp.lipMaskData && null != currTmp.lipMaskData) {
            lastTmp.lipMaskData = currTmp.lipMaskData;
        }
    }

    /**
     * 算法跑完了及时注销
     */
    private void unregisterModule(MeituAiEngine module) {
        // Releases module type 0, the same type that registerModule registers. Every run path
        // calls this from a finally block.
        module.unregisterModule(0);
    }

    /**
     * 检查虚拟模型数据
     */
    private void copyVirtualModelFeatures(MeituAiEngine module, MTAiEngineResult mtAiEngineResult, Collection<String> needCalculateKey, AnalysisResult data, MTAiEngineImage imageFrameData) {
        // Same setup as runEngine but with its own ability bit 0x100000. Instead of
        // mergeFaceFields, it fills empty facialFeatures fields of the largest accumulated face by
        // reflection.
        MTFaceOption auxFaceOption = new MTFaceOption();
        auxFaceOption.option |= 0x100000L;
        MTAiEngineEnableOption enableOption = new MTAiEngineEnableOption();
        boolean hasAuxExternalFacePoints = false;
        // External points are chosen under the same condition as in runEngine, and without them
        // bit 1 is added for fresh detection.
        if (null != data.getFacePoints() && data.getFacePoints().length > 0 && data.getFace() instanceof MTFace) {
            enableOption.facePointsList = new ArrayList<>(1);
            enableOption.facePointsList.add(data.getFacePoints());
            hasAuxExternalFacePoints = true;
            if (PictureLog.isEnabled()) {
                PictureLog.info(TAG, "-- AI引擎 虚拟模型检测 使用外部人脸点数据 --");
            }
        }
        if (!hasAuxExternalFacePoints) {
            //若没有外部数据,则重新跑人脸数据
            auxFaceOption.option |= 1L;
            if (PictureLog.isEnabled()) {
                PictureLog.info(TAG, "-- AI引擎 虚拟模型检测 重新跑人脸 --");
            }
        }
        // Registers before building the rest of the enable option. The finally block below
        // unregisters, whether the merge completes, returns early or throws.
        registerModule(module, auxFaceOption);
        enableOption.faceOption.option = auxFaceOption.option;
        if (hasAuxExternalFacePoints && null != data.getFacePoints() && data.getFacePoints().length > 0) {
            MTFaceOption.MTFdFaFaceData faceData = new MTFaceOption.MTFdFaFaceData();
            faceData.facePoints = data.getFacePoints();
            enableOption.faceOption.fdfaFaceDatas = new ArrayList<>();
            enableOption.faceOption.fdfaFaceDatas.add(faceData);
        }
        MTAiEngineFrame frameData = new MTAiEngineFrame();
        frameData.colorImage = imageFrameData;
        long auxStartCheckMillis = System.currentTimeMillis();
        try {
            MTAiEngineResult auxAiEngineResult = module.run(frameData, enableOption);
            // Without a face in this run, nothing is merged and the accumulator keeps its features
            // unchanged.
            if (auxAiEngineResult != null && auxAiEngineResult.faceResult != null && auxAiEngineResult.faceResult.faces != null && auxAiEngineResult.faceResult.faces.length > 0) {
                //fill null fields in result
                if (mtAiEngineResult.faceResult == null) {
                    // An accumulator without a face result adopts this whole result. Both lookups
                    // below then return faces from the same array, and the copy adds nothing.
                    mtAiEngineResult.faceResult = auxAiEngineResult.faceResult;
                }
                // A placeholder face created here only takes part in the copy if its
                // facialFeatures is already non-null, because the copy below needs both sides
                // non-null.
                if (mtAiEngineResult.faceResult.faces == null) {
                    mtAiEngineResult.faceResult.faces = new MTFace[1];
                    mtAiEngineResult.faceResult.faces[0] = new MTFace();
                }
                MTFace auxMTFace = FaceSelector.findLargestFace(auxAiEngineResult.faceResult.faces);
                //process attach mTFacialFeatures
                MTFace mtFace = FaceSelector.findLargestFace(mtAiEngineResult.faceResult.faces);
                // Both faces must already carry a facialFeatures object; no new object is created
                // here.
                if (mtFace.facialFeatures != null && auxMTFace.facialFeatures != null) {
                    Class<?> facialedFeaturesCls = mtFace.facialFeatures.getClass();
                    Class<?> newFacialedFeaturesCls = auxMTFace.facialFeatures.getClass();
                    Field[] facialedFeatures = facialedFeaturesCls.getDeclaredFields();
                    Field[] newfacialedFeatures = newFacialedFeaturesCls.getDeclaredFields();

                    // Fields are paired by their position in the two declared-field arrays, so a
                    // different count abandons the merge. The return still passes through finally,
                    // which unregisters the module.
                    if (facialedFeatures.length != newfacialedFeatures.length) {
                        return;
                    }
                    //覆盖空变量
                    for (int i = 0; i < facialedFeatures.length; i++) {
                        // setAccessible lets private fields be read and written through
                        // reflection.
                        facialedFeatures[i].setAccessible(true);
                        newfacialedFeatures[i].setAccessible(true);
                        Object newValue = null;
                        try {
                            newValue = newfacialedFeatures[i].get(auxMTFace.facialFeatures);
                            // Only int, float and String fields take part, each with its own unset
                            // marker: -1, 0.0f and null. An int field at -1 with a new value of 3
                            // becomes 3, and one already at 2 keeps 2.
                            if (facialedFeatures[i].getType() == int.class) {
                                // Field.get returns a boxed value, so equals(-1) compares with a
                                // boxed Integer here, and equals(0.0f) with a boxed Float in the
                                // float branch.
                                if (facialedFeatures[i].get(mtFace.facialFeatures).equals(-1) && !newValue.equals(-1)) {
                                    facialedFeatures[i].set(mtFace.facialFeatures, newValue);
                                }
                            } else if (facialedFeatures[i].getType() == float.class) {
                                if (facialedFeatures[i].get(mtFace.facialFeatures).equals(0.0f) && !newValue.equals(0.0f)) {
                                    facialedFeatures[i].set(mtFace.facialFeatures, newValue);
                                }
                            } else if (facialedFeatures[i].getType() == String.class) {
                                if (facialedFeatures[i].get(mtFace.facialFeatures) == null && newValue != null) {
                                    facialedFeatures[i].set(mtFace.facialFeatures, newValue);
                                }
                            }
                        } catch (Throwable e) {
                            // A failure on one field is logged and the loop goes on to the next
                            // field, so one bad field does not stop the others.
                            PictureLog.warnWithThrowable(TAG, e);
                        }
                    }
                }
            }
        } finally {
            unregisterModule(module);
            if (PictureLog.isEnabled()) {
                PictureLog.error(TAG, "-- AI引擎 虚拟模型检测 耗时:" + (System.currentTimeMillis() - auxStartCheckMillis) + "ms --");
            }
        }
    }

    /**
     * Sets mode 2 on the given option and registers it as module type 0. Each caller pairs this
     * with unregisterModule in a finally block.
     */
    private void registerModule(MeituAiEngine module, MTFaceOption faceOption) {
        faceOption.mode = 2;
        module.registerModule(0, faceOption);
    }

    /**
     * 检测年龄
     */
    private void detectAge(MTAiEngineResult mtAiEngineResult, Collection<String> needCalculateKey, MeituAiEngine module, AnalysisResult data, MTAiEngineImage imageFrameData, String AGE_SDCARD_PATH) {
        if (PictureLog.isEnabled()) {
            PictureLog.debug(TAG, "--- AI引擎 年龄检测--");
        }

        // The age time covers the engine run and the write-back, and is recorded whether or not an
        // age came back.
        long startCheckAgeStamp = System.currentTimeMillis();

        MTFaceOption mtFaceOption = new MTFaceOption();
        mtFaceOption.option |= 8L;
        // A null or empty path, as passed for models in the assets, keeps the engine's own model
        // lookup.
        if (!TextUtils.isEmpty(AGE_SDCARD_PATH)) {
            module.setSingleModelPath("MTAIENGINE_MODEL_FACE_AGE", AGE_SDCARD_PATH);
        }

        // The run happens before the 1000 check, so merged face fields reach the accumulator even
        // when age itself is not requested.
        MTAiEngineResult result = runEngine("年龄检测", module, mtFaceOption, data, imageFrameData, mtAiEngineResult);
        MTFace firstFace = getFirstFace(result);
        //填充结果
        if (null != firstFace) {
            if (needCalculateKey.contains("1000")) {
                if (null != firstFace.age) {
                    // With the accumulator's face result missing, the whole run result is adopted;
                    // otherwise only the age field of its largest face is replaced.
                    if (mtAiEngineResult.faceResult == null) {
                        mtAiEngineResult.faceResult = result.faceResult;
                    } else {
                        if (mtAiEngineResult.faceResult.faces == null) {
                            mtAiEngineResult.faceResult.faces = new MTFace[1];
                            mtAiEngineResult.faceResult.faces[0] = new MTFace();
                        }
                        MTFace mtFace = FaceSelector.findLargestFace(mtAiEngineResult.faceResult.faces);
                        mtFace.age = firstFace.age;
                    }
                    if (data.getFace() instanceof MTFace) {
                        ((MTFace) data.getFace()).age = firstFace.age;
                    }
                    FaceAttributes faceAttributes = ReportContext.getCollection().getFaceReport();
                    // The confidence is normalized and the age value is passed through, so a score
                    // of 90 is reported as 0.9.
                    faceAttributes.setAge(new ConfidenceScore(this.normalizeScore(firstFace.age.score), firstFace.age.value));
                }
            }
        }
        ReportContext.getCollection().getStatisticReport().getFaceStatistic().setFaceAge(System.currentTimeMillis() - startCheckAgeStamp);
    }

    /**
     * 性别检测
     */
    private void detectGender(MTAiEngineResult mtAiEngineResult, Collection<String> needCalculateKey, MeituAiEngine module, AnalysisResult data, MTAiEngineImage imageFrameData, String GENDER_SDCARD_PATH) {
        if (PictureLog.isEnabled()) {
            PictureLog.debug(TAG, "---AI引擎 性别检测 --");
        }

        // Gender follows the same run, copy-back and report sequence as age.
        long startCheckGenderStamp = System.currentTimeMillis();

        MTFaceOption mtFaceOption = new MTFaceOption();
        mtFaceOption.option |= 0x10L;
        if (!TextUtils.isEmpty(GENDER_SDCARD_PATH)) {
            module.setSingleModelPath("MTAIENGINE_MODEL_FACE_GENDER", GENDER_SDCARD_PATH);
        }

        MTAiEngineResult result = runEngine("性别检测", module, mtFaceOption, data, imageFrameData, mtAiEngineResult);
        MTFace tmp = getFirstFace(result);
        if (null != tmp) {
            //填充结果
            if (needCalculateKey.contains("1010")) {
                if (null != tmp.gender) {
                    if (mtAiEngineResult.faceResult == null) {
                        mtAiEngineResult.faceResult = result.faceResult;
                    } else {
                        if (mtAiEngineResult.faceResult.faces == null) {
                            mtAiEngineResult.faceResult.faces = new MTFace[1];
                            mtAiEngineResult.faceResult.faces[0] = new MTFace();
                        }
                        MTFace mtFace = FaceSelector.findLargestFace(mtAiEngineResult.faceResult.faces);
                        mtFace.gender = tmp.gender;
                    }
                    if (data.getFace() instanceof MTFace) {
                        ((MTFace) data.getFace()).gender = tmp.gender;
                    }
                    FaceAttributes faceAttributes = ReportContext.getCollection().getFaceReport();
                    StringScore attribute;
                    // top 1 reports Male with the male score and 0 reports Female with the female
                    // score. Any other value writes no gender, even though the face fields above
                    // were already updated.
                    switch (tmp.gender.top) {
                        case 1:        // 男性
                            attribute = new StringScore(this.normalizeScore(tmp.gender.maleScore), "Male");
                            faceAttributes.setGender(attribute);
                            break;
                        case 0:        // 女性
                            attribute = new StringScore(this.normalizeScore(tmp.gender.femaleScore), "Female");
                            faceAttributes.setGender(attribute);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        ReportContext.getCollection().getStatisticReport().getFaceStatistic().setFaceGender(System.currentTimeMillis() - startCheckGenderStamp);
    }

    /**
     * 检测颜值
     */
    private void detectBeauty(MTAiEngineResult mtAiEngineResult, Collection<String> needCalculateKey, MeituAiEngine module, AnalysisResult data, MTAiEngineImage imageFrameData, String BEAUTY_SDCARD_PATH) {
        if (PictureLog.isEnabled()) {
            PictureLog.debug(TAG, "---AI引擎 颜值检测 --");
        }

        // Beauty follows the same sequence, but it checks a numeric value instead of a result
        // object.
        long startCheckBeautyStamp = System.currentTimeMillis();
        MTFaceOption mtFaceOption = new MTFaceOption();
        mtFaceOption.option |= 0x80L;
        if (!TextUtils.isEmpty(BEAUTY_SDCARD_PATH)) {
            module.setSingleModelPath("MTAIENGINE_MODEL_FACE_BEAUTY", BEAUTY_SDCARD_PATH);
        }
        MTAiEngineResult result = runEngine("颜值检测", module, mtFaceOption, data, imageFrameData, mtAiEngineResult);
        MTFace tmp = getFirstFace(result);
        //填充结果
        if (null != tmp) {
            if (needCalculateKey.contains("1060")) {
                // A negative beauty value is treated as absent, so 0 still counts as a result and
                // is copied everywhere.
                if (tmp.beauty >= 0) {
                    if (mtAiEngineResult.faceResult == null) {
                        mtAiEngineResult.faceResult = result.faceResult;
                    } else {
                        if (mtAiEngineResult.faceResult.faces == null) {
                            mtAiEngineResult.faceResult.faces = new MTFace[1];
                            mtAiEngineResult.faceResult.faces[0] = new MTFace();
                        }
                        MTFace mtFace = FaceSelector.findLargestFace(mtAiEngineResult.faceResult.faces);
                        mtFace.beauty = tmp.beauty;
                    }
                    if (data.getFace() instanceof MTFace) {
                        ((MTFace) data.getFace()).beauty = tmp.beauty;
                    }
                    FaceAttributes faceAttributes = ReportContext.getCollection().getFaceReport();
                    // Passes a fixed 1 as the first FloatScore argument, where the other
                    // FloatScore calls here pass a normalized score, and the raw beauty value
                    // without normalizing it.
                    faceAttributes.setBeautyScore(new FloatScore(1, tmp.beauty));
                }
            }

        }
        ReportContext.getCollection().getStatisticReport().getFaceStatistic().setFaceBeauty(System.currentTimeMillis() - startCheckBeautyStamp);
    }

    /**
     * 检测种族
     */
    private void detectRace(MTAiEngineResult mtAiEngineResult, Collection<String> needCalculateKey, MeituAiEngine module, AnalysisResult data, MTAiEngineImage imageFrameData, String RACE_SDCARD_PATH) {
        if (PictureLog.isEnabled()) {
            PictureLog.debug(TAG, "---AI引擎 种族检测---");
        }

        // Race follows the same run, copy-back and report sequence as age and gender.
        long startCheckRaceStamp = System.currentTimeMillis();

        MTFaceOption mtFaceOption = new MTFaceOption();
        mtFaceOption.option |= 0x20L;
        if (!TextUtils.isEmpty(RACE_SDCARD_PATH)) {
            module.setSingleModelPath("MTAIENGINE_MODEL_FACE_RACE", RACE_SDCARD_PATH);
        }

        MTAiEngineResult result = runEngine("种族检测", module, mtFaceOption, data, imageFrameData, mtAiEngineResult);
        MTFace tmp = getFirstFace(result);
        //填充结果
        if (null != tmp) {
            if (needCalculateKey.contains("1020")) {
                if (null != tmp.race) {
                    if (mtAiEngineResult.faceResult == null) {
                        mtAiEngineResult.faceResult = result.faceResult;
                    } else {
                        if (mtAiEngineResult.faceResult.faces == null) {
                            mtAiEngineResult.faceResult.faces = new MTFace[1];
                            mtAiEngineResult.faceResult.faces[0] = new MTFace();
                        }
                        MTFace mtFace = FaceSelector.findLargestFace(mtAiEngineResult.faceResult.faces);
                        mtFace.race = tmp.race;
                    }
                    if (data.getFace() instanceof MTFace) {
                        ((MTFace) data.getFace()).race = tmp.race;
                    }
                    FaceAttributes faceAttributes = ReportContext.getCollection().getFaceReport();
                    StringScore attribute;
                    // The stored label is the top class number as text. For example, top 5 gives
                    // label 5 with the south-east Asia score normalized, and classes outside 0 to
                    // 5 write nothing.
                    switch (tmp.race.top) {
                        case 0:            // 白人
                            attribute = new StringScore(this.normalizeScore(tmp.race.whilteScore), String.valueOf(tmp.race.top));
                            faceAttributes.setRace(attribute);
                            break;
                        case 5:            // 东南亚
                            attribute = new StringScore(this.normalizeScore(tmp.race.southestAsiaScore), String.valueOf(tmp.race.top));
                            faceAttributes.setRace(attribute);
                            break;
                        case 3:            // 北印度
                            attribute = new StringScore(this.normalizeScore(tmp.race.indiaNorthScore), String.valueOf(tmp.race.top));
                            faceAttributes.setRace(attribute);
                            break;
                        case 4:            // 南印度
                            attribute = new StringScore(this.normalizeScore(tmp.race.indiaSouthScore), String.valueOf(tmp.race.top));
                            faceAttributes.setRace(attribute);
                            break;
                        case 1:            // 黄色
                            attribute = new StringScore(this.normalizeScore(tmp.race.yellowScore), String.valueOf(tmp.race.top));
                            faceAttributes.setRace(attribute);
                            break;
                        case 2:            // 黑色
                            attribute = new StringScore(this.normalizeScore(tmp.race.blackScore), String.valueOf(tmp.race.top));
                            faceAttributes.setRace(attribute);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        ReportContext.getCollection().getStatisticReport().getFaceStatistic().setFaceRace(System.currentTimeMillis() - startCheckRaceStamp);
    }

    /**
     * 检测颧骨
     */
    private void detectCheek(MTAiEngineResult mtAiEngineResult, Collection<String> needCalculateKey, MeituAiEngine module, AnalysisResult data, MTAiEngineImage imageFrameData, String CHEEK_SDCARD_PATH) {
        if (PictureLog.isEnabled()) {
            PictureLog.debug(TAG, "---AI引擎 颧骨检测--");
        }

        // Cheek follows the same run, copy-back and report sequence as the other single-result
        // detectors.
        long startCheckCheekStamp = System.currentTimeMillis();

        MTFaceOption cheekOption = new MTFaceOption();
        cheekOption.option |= 0x2000L;

        if (!TextUtils.isEmpty(CHEEK_SDCARD_PATH)) {
            module.setSingleModelPath("MTAIENGINE_MODEL_FACE_CHEEK", CHEEK_SDCARD_PATH);
        }

        MTAiEngineResult cheekAiEngineResult = runEngine("颧骨检测", module, cheekOption, data, imageFrameData, mtAiEngineResult);
        MTFace cheekMTFace = getFirstFace(cheekAiEngineResult);
        //填充结果
        if (null != cheekMTFace) {
            if (needCalculateKey.contains("1050")) {
                if (cheekMTFace.cheek != null) {
                    if (mtAiEngineResult.faceResult == null) {
                        mtAiEngineResult.faceResult = cheekAiEngineResult.faceResult;
                    } else {
                        if (mtAiEngineResult.faceResult.faces == null) {
                            mtAiEngineResult.faceResult.faces = new MTFace[1];
                            mtAiEngineResult.faceResult.faces[0] = new MTFace();
                        }
                        MTFace mtFace = FaceSelector.findLargestFace(mtAiEngineResult.faceResult.faces);
                        mtFace.cheek = cheekMTFace.cheek;
                    }
                    if (data.getFace() instanceof MTFace) {
                        ((MTFace) data.getFace()).cheek = cheekMTFace.cheek;
                    }
                    FaceAttributes faceAttributes = ReportContext.getCollection().getFaceReport();

                    JsonObject cheekJson;
                    StringScore cheekShape;
                    // top 0 reports ea01 with the high score and 1 reports ea02 with the flat
                    // score. Other values leave the report's cheek shape as it was.
                    switch (cheekMTFace.cheek.top) {
                        case 0:
                            cheekJson = new JsonObject();
                            cheekJson.addProperty("value", "ea01");
                            cheekJson.addProperty("confidence",
                                    this.normalizeScore(cheekMTFace.cheek.highScore));
                            cheekShape = new StringScore(cheekJson);
                            faceAttributes.setCheekShape(cheekShape);
                            break;
                        case 1:
                            cheekJson = new JsonObject();
                            cheekJson.addProperty("value", "ea02");
                            cheekJson.addProperty("confidence",
                                    this.normalizeScore(cheekMTFace.cheek.flatScore));
                            cheekShape = new StringScore(cheekJson);
                            faceAttributes.setCheekShape(cheekShape);
                            break;
                        default:
                            break;
                    }


                }
            }
        }
        ReportContext.getCollection().getStatisticReport().getFaceStatistic().setFaceCheek(System.currentTimeMillis() - startCheckCheekStamp);

    }

    private void detectPlaceholder1100(MTAiEngineResult mtAiEngineResult, Collection<String> needCalculateKey, MeituAiEngine module, AnalysisResult data, MTAiEngineImage imageFrameData, String HEAD_SHAPE_SDCARD_PATH) {
    }

    /**
     * 检测下巴
     */
    private void detectJaw(MTAiEngineResult mtAiEngineResult, Collection<String> needCalculateKey, MeituAiEngine module, AnalysisResult data, MTAiEngineImage imageFrameData, String JAW_SDCARD_PATH) {
        if (PictureLog.isEnabled()) {
            PictureLog.debug(TAG, "---AI引擎 下巴检测--");
        }
        // Jaw follows the same run, copy-back and report sequence as cheek.
        long jawLoneStamp = System.currentTimeMillis();
        MTFaceOption jawFaceOption = new MTFaceOption();
        jawFaceOption.option |= 0x4000L;
        if (!TextUtils.isEmpty(JAW_SDCARD_PATH)) {
            module.setSingleModelPath("MTAIENGINE_MODEL_FACE_JAW", JAW_SDCARD_PATH);
        }
        MTAiEngineResult jawAiEngineResult = runEngine("下巴检测", module, jawFaceOption, data, imageFrameData, mtAiEngineResult);
        MTFace jawMTFace = getFirstFace(jawAiEngineResult);
        //填充结果
        if (null != jawMTFace) {
            if (needCalculateKey.contains("1040")) {
                if (jawMTFace.jaw != null) {
                    if (mtAiEngineResult.faceResult == null) {
                        mtAiEngineResult.faceResult = jawAiEngineResult.faceResult;
                    } else {
                        if (mtAiEngineResult.faceResult.faces == null) {
                            mtAiEngineResult.faceResult.faces = new MTFace[1];
                            mtAiEngineResult.faceResult.faces[0] = new MTFace();
                        }
                        MTFace mtFace = FaceSelector.findLargestFace(mtAiEngineResult.faceResult.faces);
                        mtFace.jaw = jawMTFace.jaw;
                    }
                    if (data.getFace() instanceof MTFace) {
                        ((MTFace) data.getFace()).jaw = jawMTFace.jaw;
                    }
                    JsonObject jawJson = new JsonObject();
                    StringScore jawShape;
                    FaceAttributes faceAttributes = ReportContext.getCollection().getFaceReport();
                    // top 0 maps to fa02 with the square score, 1 to fa01 with the sharp score and
                    // 2 to fa03 with the round score. For any other value the JSON stays empty and
                    // the size check skips the report.
                    switch (jawMTFace.jaw.top) {
                        case 0:
                            jawJson.addProperty("value", "fa02");
                            jawJson.addProperty("confidence",
                                    this.normalizeScore(jawMTFace.jaw.squareScore));
                            break;
                        case 1:
                            jawJson.addProperty("value", "fa01");
                            jawJson.addProperty("confidence",
                                    this.normalizeScore(jawMTFace.jaw.sharpScore));
                            break;
                        case 2:
                            jawJson.addProperty("value", "fa03");
                            jawJson.addProperty("confidence",
                                    this.normalizeScore(jawMTFace.jaw.roundScore));
                            break;
                        default:
                            break;
                    }
                    if (jawJson.size() > 0) {
                        jawShape = new StringScore(jawJson);
                        faceAttributes.setJawShape(jawShape);
                    }
                }
            }
        }
        ReportContext.getCollection().getStatisticReport().getFaceStatistic().setFaceJaw(System.currentTimeMillis() - jawLoneStamp);
    }

    private void detectPlaceholder1070(MTAiEngineResult mtAiEngineResult, Collection<String> needCalculateKey, MeituAiEngine module, AnalysisResult data, MTAiEngineImage imageFrameData, String EYELID_SDCARD_PATH) {
    }

    /**
     * 检测眼皮
     */
    private void detectEyelid(MTAiEngineResult mtAiEngineResult, Collection<String> needCalculateKey, MeituAiEngine module, AnalysisResult data, MTAiEngineImage imageFrameData, String EYELID_SDCARD_PATH) {
        if (PictureLog.isEnabled()) {
            PictureLog.debug(TAG, "--- AI引擎 眼皮检测--");
        }
        // Eyelid follows the same run and copy-back sequence, but it reports the two eyes
        // separately.
        long startEyelidCheckerStamp = System.currentTimeMillis();
        MTFaceOption mtFaceOption = new MTFaceOption();
        mtFaceOption.option |= 0x100L;
        if (!TextUtils.isEmpty(EYELID_SDCARD_PATH)) {
            module.setSingleModelPath("MTAIENGINE_MODEL_FACE_EYELID", EYELID_SDCARD_PATH);
        }
        MTAiEngineResult eyelidAiEngineResult = runEngine("眼皮检测", module, mtFaceOption, data, imageFrameData, mtAiEngineResult);
        MTFace mtFace = getFirstFace(eyelidAiEngineResult);
        //填充结果
        if (null != mtFace) {
            if (needCalculateKey.contains("1080")) {
                if (mtFace.eyelid != null) {
                    if (mtAiEngineResult.faceResult == null) {
                        mtAiEngineResult.faceResult = eyelidAiEngineResult.faceResult;
                    } else {
                        if (mtAiEngineResult.faceResult.faces == null) {
                            mtAiEngineResult.faceResult.faces = new MTFace[1];
                            mtAiEngineResult.faceResult.faces[0] = new MTFace();
                        }
                        MTFace largestFace = FaceSelector.findLargestFace(mtAiEngineResult.faceResult.faces);
                        largestFace.eyelid = mtFace.eyelid;
                    }
                    if (data.getFace() instanceof MTFace) {
                        ((MTFace) data.getFace()).eyelid = mtFace.eyelid;
                    }
                    FaceAttributes faceAttributes = ReportContext.getCollection().getFaceReport();
                    JsonObject leftEyelidJson = new JsonObject();
                    // Left and right are classified independently. value is the class number
                    // itself, 0, 1 or 2, paired with the single, double or inner-double score, and
                    // with no default case an unknown class leaves that side unreported.
                    switch (mtFace.eyelid.left.top) {
                        case 0:
                            leftEyelidJson.addProperty("value", 0);
                            leftEyelidJson.addProperty("confidence",
                                    this.normalizeScore(mtFace.eyelid.left.singleScore));
                            break;
                        case 1:
                            leftEyelidJson.addProperty("value",
                                    1);
                            leftEyelidJson.addProperty("confidence",
                                    this.normalizeScore(mtFace.eyelid.left.doubleScore));
                            break;
                        case 2:
                            leftEyelidJson.addProperty("value",
                                    2);
                            leftEyelidJson.addProperty("confidence",
                                    this.normalizeScore(mtFace.eyelid.left.doubleInsideScore));
                            break;
                    }
                    if (leftEyelidJson.size() > 0) {
                        FloatScore leftEyelid = new FloatScore(leftEyelidJson);
                        faceAttributes.setLeftEyelid(leftEyelid);
                    }
                    // The right eye repeats the left eye's mapping on its own top class, so one
                    // side can be reported while the other is not.
                    JsonObject rightEyelidJson = new JsonObject();
                    switch (mtFace.eyelid.right.top) {
                        case 0:
                            rightEyelidJson.addProperty("value",
                                    0);
                            rightEyelidJson.addProperty("confidence",
                                    this.normalizeScore(mtFace.eyelid.right.singleScore));
                            break;
                        case 1:
                            rightEyelidJson.addProperty("value",
                                    1);
                            rightEyelidJson.addProperty("confidence",
                                    this.normalizeScore(mtFace.eyelid.right.doubleScore));
                            break;
                        case 2:
                            rightEyelidJson.addProperty("value",
                                    2);
                            rightEyelidJson.addProperty("confidence",
                                    this.normalizeScore(mtFace.eyelid.right.doubleInsideScore));
                            break;
                    }
                    if (rightEyelidJson.size() > 0) {
                        FloatScore rightEyelid = new FloatScore(rightEyelidJson);
                        faceAttributes.setRightEyelid(rightEyelid);
                    }
                }
            }
        }
        ReportContext.getCollection().getStatisticReport().getFaceStatistic().setFaceEyelid(System.currentTimeMillis() - startEyelidCheckerStamp);
    }

    /**
     * 检测眼镜
     */
    private void detectGlasses(MTAiEngineResult mtAiEngineResult, Collection<String> needCalculateKey, MeituAiEngine module, AnalysisResult data, MTAiEngineImage imageFrameData, String GLASSES_SDCARD_PATH) {
        if (PictureLog.isEnabled()) {
            PictureLog.debug(TAG, "---AI引擎 眼镜检测--");
        }

        // Glasses follows the same run and copy-back sequence, and then reports up to four
        // separate categories.
        long startCheckGlassesStamp = System.currentTimeMillis();

        MTFaceOption mtFaceOption = new MTFaceOption();
        mtFaceOption.option |= 0x40L;
        if (!TextUtils.isEmpty(GLASSES_SDCARD_PATH)) {
            module.setSingleModelPath("MTAIENGINE_MODEL_FACE_GLASSES", GLASSES_SDCARD_PATH);
        }
        MTAiEngineResult glassesAiEngineResult = runEngine("眼镜检测", module, mtFaceOption, data, imageFrameData, mtAiEngineResult);
        MTFace mtFace = getFirstFace(glassesAiEngineResult);
        //填充结果
        if (null != mtFace) {
            if (needCalculateKey.contains("1090")) {
                if (mtFace.glasses != null) {
                    if (mtAiEngineResult.faceResult == null) {
                        mtAiEngineResult.faceResult = glassesAiEngineResult.faceResult;
                    } else {
                        if (mtAiEngineResult.faceResult.faces == null) {
                            mtAiEngineResult.faceResult.faces = new MTFace[1];
                            mtAiEngineResult.faceResult.faces[0] = new MTFace();
                        }
                        MTFace largestFace = FaceSelector.findLargestFace(mtAiEngineResult.faceResult.faces);
                        largestFace.glasses = mtFace.glasses;
                    }
                    if (data.getFace() instanceof MTFace) {
                        ((MTFace) data.getFace()).glasses = mtFace.glasses;
                    }
                    FaceAttributes faceAttributes = ReportContext.getCollection().getFaceReport();

                    // Frame, shape, thickness and size are each reported only when their
                    // sub-result is non-null. Each maps the engine class to its own report value,
                    // and where no specific class applies, the generic glasses type score is used
                    // instead.
                    FloatScore glassesScore;
                    if (mtFace.glasses.frame != null) {
                        // Frame: class 3 reports 1, class 1 reports 2 and class 2 reports 0. Class
                        // 0 reports 3 with the type's glass score, but only when a type result
                        // exists.
                        switch (mtFace.glasses.frame.top) {
                            case 3:    // 半框眼镜
                                glassesScore = new FloatScore(this.normalizeScore(mtFace.glasses.frame.halfFrameScore),
                                        1);
                                faceAttributes.setGlassFrame(glassesScore);
                                break;
                            case 1: // 无框眼镜
                                glassesScore = new FloatScore(this.normalizeScore(mtFace.glasses.frame.noFrameScore),
                                        2);
                                faceAttributes.setGlassFrame(glassesScore);
                                break;
                            case 2:     // 全框眼镜
                                glassesScore = new FloatScore(this.normalizeScore(mtFace.glasses.frame.fullFrameScore),
                                        0);
                                faceAttributes.setGlassFrame(glassesScore);
                                break;
                            case 0:
                                if (mtFace.glasses.type != null) {
                                    glassesScore = new FloatScore(this.normalizeScore(mtFace.glasses.type.glassScore),
                                            3);
                                    faceAttributes.setGlassFrame(glassesScore);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    if (mtFace.glasses.shape != null) {
                        // Shape: class 2 reports 0, 3 reports 1 and 1 reports 3. Any other class
                        // falls back to the type, where type 0 reports 4 with the glass score and
                        // type 2 reports 2 with the sunglasses score.
                        switch (mtFace.glasses.shape.top) {
                            case 2:   // 四方形
                                glassesScore = new FloatScore(this.normalizeScore(mtFace.glasses.shape.squareScore),
                                        0);
                                faceAttributes.setGlassShape(glassesScore);
                                break;
                            case 3:   // 圆形
                                glassesScore = new FloatScore(this.normalizeScore(mtFace.glasses.shape.circleScore),
                                        1);
                                faceAttributes.setGlassShape(glassesScore);
                                break;
                            case 1:    // 其他
                                glassesScore = new FloatScore(this.normalizeScore(mtFace.glasses.shape.otherShapesScore),
                                        3);
                                faceAttributes.setGlassShape(glassesScore);
                                break;
                            default:
                                if (mtFace.glasses.type != null) {
                                    switch (mtFace.glasses.type.top) {
                                        case 0:     // 普通眼镜
                                            glassesScore = new FloatScore(this.normalizeScore(mtFace.glasses.type.glassScore),
                                                    4);
                                            faceAttributes.setGlassShape(glassesScore);
                                            break;
                                        case 2:     // 太阳镜眼镜
                                            glassesScore = new FloatScore(this.normalizeScore(mtFace.glasses.type.sunGlassesScore),
                                                    2);
                                            faceAttributes.setGlassShape(glassesScore);
                                            break;
                                    }
                                }
                        }
                    }

                    if (mtFace.glasses.thickness != null) {
                        // Thickness: class 2 reports 0 and class 1 reports 1. Any other class
                        // reports 2 with the type's glass score when a type result exists.
                        switch (mtFace.glasses.thickness.top) {
                            case 2: //厚度:厚
                                glassesScore = new FloatScore(this.normalizeScore(mtFace.glasses.thickness.thicknessThickScore), 0);
                                faceAttributes.setGlassThickness(glassesScore);
                                break;
                            case 1: //厚度:薄
                                glassesScore = new FloatScore(this.normalizeScore(mtFace.glasses.thickness.thicknessThinScore), 1);
                                faceAttributes.setGlassThickness(glassesScore);
                                break;
                            default:
                                if (mtFace.glasses.type != null) {
                                    glassesScore = new FloatScore(this.normalizeScore(mtFace.glasses.type.glassScore), 2);
                                    faceAttributes.setGlassThickness(glassesScore);
                                }
                                break;
                        }
                    }

                    if (mtFace.glasses.size != null) {
                        // Size: class 1 reports 0 and class 2 reports 1. Other classes fall back
                        // to 2 with the type's glass score when a type result exists.
                        switch (mtFace.glasses.size.top) {
                            case 1: //眼镜大小:大
                                glassesScore = new FloatScore(this.normalizeScore(mtFace.glasses.size.sizeLargeScore), 0);
                                faceAttributes.setGlassSize(glassesScore);
                                break;
                            case 2: //眼镜大小:小
                                glassesScore = new FloatScore(this.normalizeScore(mtFace.glasses.size.sizeSmallScore), 1);
                                faceAttributes.setGlassSize(glassesScore);
                                break;
                            default:
                                if (mtFace.glasses.type != null) {
                                    glassesScore = new FloatScore(this.normalizeScore(mtFace.glasses.type.glassScore), 2);
                                    faceAttributes.setGlassSize(glassesScore);
                                }
                                break;

                        }
                    }
                }
            }
        }
        ReportContext.getCollection().getStatisticReport().getFaceStatistic().setFaceGlasses(System.currentTimeMillis() - startCheckGlassesStamp);
    }

    @Override
    public boolean execute(Context context, ValueHolder<Bitmap> imageHolder, ArrayList<AnalysisResult> data,
                           DetectConfig config) {
        // Empty models or empty data return false before any switch, bitmap or file is checked.
        if (models.isEmpty() || data.isEmpty()) {
            return false;
        }
        // Switch 1 in state 0 skips all face work but still returns true, so the caller sees
        // success with an unchanged report.
        if (SwitchRegistry.getSwitchState("1") == 0) {
            if (PictureLog.isEnabled()) {
                PictureLog.warn(TAG, "demo禁用了AI人脸算法检测");
            }
            return true;
        }
        Bitmap bitmap = imageHolder.getValue();
        // A missing or recycled bitmap, or face ability not being available, ends the call with
        // false.
        if (bitmap == null || bitmap.isRecycled() || !ModelAvailability.isFaceAvailable()) {
            return false;
        }
        // 筛选出需要检测的算法
        Collection<String> needCalculateKey = AlgModelGrouper.collectModelCodes(models);

        // With no requested codes the method falls through to the final false without creating an
        // engine.
        if (!needCalculateKey.isEmpty()) {
            if (PictureLog.isEnabled()) {
                PictureLog.debug(TAG, "--- AI引擎 人脸检测开始--");
            }
            long startMillis = System.currentTimeMillis();
            //bitmap和配置文件校验
            for (File file : BasicDetectorExecutor.baseFiles.values()) {
                if (!file.exists()) {
                    if (PictureLog.isEnabled()) {
                        PictureLog.warn(TAG, "五官模型文件不存在:" + file.getName());
                    }
                    return false;
                }
            }

            // Only the first AnalysisResult is analysed and written back to; later entries in data
            // are not touched.
            final AnalysisResult firstResult = data.get(0);
            Map<String, String> map = ModelType.FaceModels.models;
            boolean is_face_analysis_model = false;
            boolean is_face_detect_model = false;
            //初始化人脸算法模块
            MeituAiEngine module = new MeituAiEngine(context, 0);
            module.setModelDirectory("MTAiModel");


            MTAiEngineImage imageFrameData = AiImageCache.obtainAiImage(imageHolder);
            MTAiEngineResult mtAiEngineResult = null;
            //每一张图片重置一下数据
            mtAiEngineResult = new MTAiEngineResult();
            mtAiEngineResult.faceResult = new MTFaceResult();

            // Detectors run in the iteration order of the face model map, and only for codes that
            // the models requested.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String modelCode = entry.getKey();
                String modelFileName = entry.getValue();

                if (!needCalculateKey.contains(modelCode)) {
                    continue;
                }
                String modelCategory = ModelType.FaceModels.getModelPath(modelCode);

                // A model in the assets leaves sdCardFilePath null, which makes the detector keep
                // the engine's own lookup. A model in the model directory passes its file path
                // instead.
                boolean exists = false;
                String sdCardFilePath = null;

                if (AnalysisCacheUtils.existsInAssets(context, modelCategory, modelFileName)) {
                    exists = true;
                } else {
                    File modelFile = new File(AnalysisCacheUtils.getModelDir(), modelFileName);
                    exists = modelFile.exists();
                    sdCardFilePath = modelFile.getPath();
                }

                // A missing model is skipped with a warning, and the remaining requested codes
                // still run.
                if (!exists) {
                    PictureLog.warn(TAG, "sdCardFilePath not exists " + sdCardFilePath);
                    //没有相关的模型就直接跳过
                    continue;
                }

                // Each listed code maps to one detector. Codes without a case fall to the default
                // and do nothing in this loop.
                switch (modelCode) {
                    case "1000":
                        detectAge(mtAiEngineResult, needCalculateKey, module, firstResult, imageFrameData,
                                sdCardFilePath);
                        break;
                    case "1010":
                        detectGender(mtAiEngineResult, needCalculateKey, module, firstResult, imageFrameData,
                                sdCardFilePath);
                        break;
                    case "1020":
                        detectRace(mtAiEngineResult, needCalculateKey, module, firstResult, imageFrameData,
                                sdCardFilePath);
                        break;
                    case "1060":
                        detectBeauty(mtAiEngineResult, needCalculateKey, module, firstResult, imageFrameData,
                                sdCardFilePath);
                        break;
                    case "1090":
                        detectGlasses(mtAiEngineResult, needCalculateKey, module, firstResult, imageFrameData,
                                sdCardFilePath);
                        break;
                    case "1080":
                        detectEyelid(mtAiEngineResult, needCalculateKey, module, firstResult, imageFrameData,
                                sdCardFilePath);
                        break;
                    case "1070":
                        detectPlaceholder1070(mtAiEngineResult, needCalculateKey, module, firstResult, imageFrameData,
                                sdCardFilePath);
                        break;
                    case "1040":
                        detectJaw(mtAiEngineResult, needCalculateKey, module, firstResult, imageFrameData,
                                sdCardFilePath);
                        break;
                    case "1050":
                        detectCheek(mtAiEngineResult, needCalculateKey, module, firstResult, imageFrameData,
                                sdCardFilePath);
                        break;
                    case "1100":
                        detectPlaceholder1100(mtAiEngineResult, needCalculateKey, module, firstResult, imageFrameData,
                                sdCardFilePath);
                        break;
                    case "1131":
                        detectTemple(mtAiEngineResult, needCalculateKey, module, firstResult, imageFrameData,
                                sdCardFilePath);
                        break;
                    default:
                        // 什么都不做
                        break;
                }
            }
            // 跑完常规算法，虚拟模型根据人脸五官算法执行合并
            // 扫到人脸五官相关能力

            Collection<String> virtualSet = AlgModelGrouper.collectVirtualTypes(models);
            // hasVirtual records that the face analysis step ran. It later enables the reflection
            // merge and the feature-code part of fillAttributes.
            boolean hasVirtual = false;
            // Switch 7 in state 0 disables this whole step, including face shape and eye bags,
            // even when their codes were requested.
            if (SwitchRegistry.getSwitchState("7") != 0) {
                // 是否需要跑人脸五官算法
                is_face_analysis_model = ModelType.FaceModels.containsFaceAnalysisModel(needCalculateKey);
                is_face_detect_model = ModelType.FaceModels.containsFaceDetectModel(virtualSet);
                if (is_face_analysis_model || is_face_detect_model) {
                    if (PictureLog.isEnabled()) {
                        PictureLog.debug(TAG, "---- AI引擎 跑五官算法 ----");
                    }
                    hasVirtual = true;
                    if (is_face_analysis_model) {
                        // Face shape runs before eye bags, each only for its own code, and both
                        // merge into the same accumulator.
                        if (needCalculateKey.contains("1130")) {
                            //检测脸型
                            detectFaceShape(mtAiEngineResult, needCalculateKey, context, module, firstResult,
                                    imageFrameData);
                        }
                        if (needCalculateKey.contains("1120")) {
                            //判断眼袋
                            detectEyeBags(mtAiEngineResult, context, module, firstResult, imageFrameData);
                        }
                    }
                }
            }

            // After every detector has merged into the accumulator, its largest face decides
            // whether the ratio attributes are written here.
            MTFace mTFace = getFirstFace(mtAiEngineResult);
            if (null != mTFace) {
                //填充结果
                //<editor-fold desc="三谭/五眼">
                FaceAttributes faceAttributes = ReportContext.getCollection().getFaceReport();
                // Computes the same two ratio strings as fillAttributes, from the accumulator
                // before the reflection merge. fillAttributes writes these attributes again
                // afterwards.
                Pair<FaceRatio, FaceRatio> ratios = FaceMeasurer.extractFacePoints(mtAiEngineResult.faceResult);
                String eyeEyeBalance = "";
                String pupilPupilBalance = "";
                if (ratios != null) {
                    if (ratios.getFirst() != null) {
                        ArrayList<PointF> points = ratios.getFirst().getPoints();
                        if (points.size() == 4) {
                            StringValue stringValue = new StringValue();
                            eyeEyeBalance = "0:" + FaceMeasurer.measureDistance(points.get(0).y, points.get(2).y) + ":"
                                    + FaceMeasurer.measureDistance(points.get(3).y, points.get(2).y);
                            stringValue.setValue(eyeEyeBalance);
                            faceAttributes.setFaceLatitudeDistance(stringValue);
                        }
                    }

                    if (ratios.getSecond() != null) {
                        ArrayList<PointF> secondRatio = ratios.getSecond().getPoints();
                        if (!secondRatio.isEmpty()) {
                            StringValue stringValue = new StringValue();
                            StringBuilder secondStrBuilder = new StringBuilder();
                            PointF prePt = null;
                            for (PointF pt : secondRatio) {
                                if (prePt != null) {
                                    secondStrBuilder.append(FaceMeasurer.measureScaledDistance(pt.x, prePt.x));
                                    secondStrBuilder.append(":");
                                }
                                prePt = pt;
                            }
                            if (secondStrBuilder.length() > 0) {
                                secondStrBuilder.deleteCharAt(secondStrBuilder.length() - 1);
                            }
                            pupilPupilBalance = secondStrBuilder.toString();
                            stringValue.setValue(pupilPupilBalance);
                            faceAttributes.setFaceLongitudeDistance(stringValue);
                        }
                    }
                }
                //</editor-fold>

            } else {
                if (PictureLog.isEnabled()) {
                    PictureLog.warn(TAG, "-- AI引擎人脸五官检测失败:No mtFace  --");
                }
            }

            // The reflection merge reuses the same module and input image. It must come before
            // fillAttributes so that the feature codes it fills in reach the report.
            if (hasVirtual) {
                //虚拟模型
                copyVirtualModelFeatures(module, mtAiEngineResult, virtualSet, firstResult, imageFrameData);
            }
            // hasVirtual gates the feature codes, and virtualSet supplies the keys they are
            // checked against.
            fillAttributes(mtAiEngineResult, hasVirtual, virtualSet);
            // The listener receives the accumulator itself, with every merged face field and
            // attribute.
            if (null != resultListener) {
                resultListener.onResult(mtAiEngineResult);
            }
            long endMillis = System.currentTimeMillis();
            // The total time runs from before the base file check to here, and so includes every
            // detector's own recorded time.
            final FaceStatistic statistic = ReportContext.getCollection().getStatisticReport().getFaceStatistic();
            statistic.setFaceAnalyze(endMillis - startMillis);
            if (PictureLog.isEnabled()) {
                PictureLog.info(TAG, "-- AI引擎人脸五官算法耗时:" + (endMillis - startMillis) + "ms --");
            }
            // Returns true once detection was attempted, even when no face was found and the
            // report gained nothing.
            return true;
        }
        return false;
    }

    @Override
    public void release() {
        // do nothing
    }

    @Override
    public boolean mustDetectFaceData() {
        return true;
    }

    @Override
    public String toString() {
        return FaceDetectorTask.class.getSimpleName();
    }
}
