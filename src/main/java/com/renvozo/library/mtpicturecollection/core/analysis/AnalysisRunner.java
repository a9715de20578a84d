/*
 * Decides whether a captured picture may be analysed and then runs the analysis models on it.
 * runAnalysis walks a chain of precondition checks; each failed check uploads a numbered code
 * through CacheUploader and returns early, and some of them also cache the picture together with
 * its statistics for later. When every check passes, one of three paths runs: the given image is
 * written into the cache directory and analysed at once; with no image, the newest cached picture
 * and then the last leftover com file are analysed; or, when runNow is false, the image is only
 * cached. finishAnalysis wraps executeDetectors, which builds one detector task per model-type
 * group, runs them all through a ModelDetectorRunner, and reports, deletes and counts on success.
 * The static modelsByType and runCounter are shared between calls, and both public entry points
 * lock on the class.
 */
package com.renvozo.library.mtpicturecollection.core.analysis;

import android.content.Context;
import android.util.Log;

import com.renvozo.library.mtpicturecollection.Business;
import com.renvozo.library.mtpicturecollection.core.CacheEntry;
import com.renvozo.library.mtpicturecollection.core.AnalysisOptions;
import com.renvozo.library.mtpicturecollection.core.FileCacheEntry;
import com.renvozo.library.mtpicturecollection.core.ImageSizeException;
import com.renvozo.library.mtpicturecollection.core.PictureCollectionConfig;
import com.renvozo.library.mtpicturecollection.core.PictureCollectionManager;
import com.renvozo.library.mtpicturecollection.core.ReportSwitches;
import com.renvozo.library.mtpicturecollection.core.cache.AlgorithmStrategyCache;
import com.renvozo.library.mtpicturecollection.core.cache.CollectionConfig;
import com.renvozo.library.mtpicturecollection.core.cache.DiskCache;
import com.renvozo.library.mtpicturecollection.core.cache.ModelChecker;
import com.renvozo.library.mtpicturecollection.core.cache.ModelVersionHelper;
import com.renvozo.library.mtpicturecollection.core.cache.StatisticsCache;
import com.renvozo.library.mtpicturecollection.core.entity.AlgModel;
import com.renvozo.library.mtpicturecollection.core.entity.AlgModelGrouper;
import com.renvozo.library.mtpicturecollection.core.entity.CollectionExtraInfo;
import com.renvozo.library.mtpicturecollection.core.entity.CollectionPictureInfo;
import com.renvozo.library.mtpicturecollection.core.entity.ModelType;
import com.renvozo.library.mtpicturecollection.core.filename.FileNameGenerator2;
import com.renvozo.library.mtpicturecollection.core.listener.ImageSizeListener;
import com.renvozo.library.mtpicturecollection.core.network.ApmReporter;
import com.renvozo.library.mtpicturecollection.core.report.ReportContext;
import com.renvozo.library.mtpicturecollection.core.upload.CacheUploader;
import com.renvozo.library.mtpicturecollection.util.PictureInfoHelper;
import com.renvozo.library.mtpicturecollection.util.PictureLog;
import com.renvozo.library.util.file.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * All state is static, so every caller shares the model grouping and the last collection info.
 */
public class AnalysisRunner {

    /**
     * Model lists keyed by type string, such as "1" or "5". It stays null until a runAnalysis call
     * reaches the grouping step, and runAnalysis assigns it there before hasModels, finishAnalysis
     * or executeDetectors read it.
     */
    private static Map<String, List<AlgModel>> modelsByType;
    /**
     * Last collection info seen; runAnalysis replaces it only with a non-null collectionResult, so
     * a call without one reuses the previous call's values for cache keys and file names.
     */
    private static CollectionExtraInfo runCounter = CollectionExtraInfo.create(0);

    /**
     * 生成缓存key
     *
     * @param image 原图
     * @return 生成的key值
     */
    public static String buildAnalysisKey(CacheEntry image) {
        // A null key is handed straight on to StatisticsCache.saveStatistics by the callers in
        // this class.
        if (runCounter == null) {
            return null;
        }
        // Reads the picture info from ReportContext, so it must run after runAnalysis has stored
        // the current image's info; otherwise it copies with whatever info an earlier call left
        // there.
        return AnalysisCacheUtils.copyFileToCache(image, ReportContext.getPictureInfo(), runCounter);
    }

    /**
     * 执行算法检测
     *
     * @param image             原图
     * @param collectionResult  拍摄时的大部分参数
     * @param runNow            是否立即运行算法
     * @param imageSizeListener 算法检测时的图片尺寸监听
     * @param collectionParams  收集参数，包含开关、位置等信息
     */
    public static synchronized void runAnalysis(Context context, CacheEntry image,
                                                CollectionExtraInfo collectionResult,
                                                boolean runNow,
                                                ImageSizeListener imageSizeListener,
                                                AnalysisOptions collectionParams,
                                                AnalysisStatistics analysisStatistics) {
        // 开放接口，需要做一下容错
        try {
            // Each rejection below builds a picture info only when an image exists, so the upload
            // may carry null; a null context is uploaded with the same code as a missing config,
            // told apart only by the message text.
            if (context == null) {
                Date reportTime = new Date();
                CollectionPictureInfo pictureInfo = image == null ? null : image.toPictureInfo(reportTime, collectionResult);
                CacheUploader.uploadPicture("1001", "context is null", pictureInfo);
                PictureLog.error("LabAnalysisUtils", "collectionAnalysisResult failed ! context is null !");
                return;
            }
            // Only source type 2 is analysed; any other type is uploaded with its value in the
            // message and then dropped, without caching.
            if (CollectionConfig.getInstance(Business.PIC_COLLECTION).getSourceType() != 2) {
                Date reportTime = new Date();
                CollectionPictureInfo pictureInfo = image == null ? null : image.toPictureInfo(reportTime, collectionResult);
                CacheUploader.uploadPicture("1005", "error type: " + CollectionConfig.getInstance(Business.PIC_COLLECTION).getSourceType(), pictureInfo);
                PictureLog.warn("LabAnalysisUtils", "---算法检测入口:type !=2 不做任何处理---");
                return;
            }
            // Runs are skipped entirely while old model files are being deleted, so no model is
            // loaded from a directory that is being emptied.
            if (ModelVersionHelper.isModelDeleteEnabled()) {
                Date reportTime = new Date();
                CollectionPictureInfo pictureInfo = image == null ? null : image.toPictureInfo(reportTime, collectionResult);
                CacheUploader.uploadPicture("1017", "deleting old model", pictureInfo);
                PictureLog.warn("LabAnalysisUtils", "--- 算法检测入口:由于正在删除旧模型文件，本次算法不跑 ---");
                return;
            }
            // A null config means the manager has not been initialised; the config is needed later
            // for the app key in the cache file name.
            PictureCollectionConfig config = PictureCollectionManager.getInstance().getConfig();
            if (config == null) {
                Date reportTime = new Date();
                CollectionPictureInfo pictureInfo = image == null ? null : image.toPictureInfo(reportTime, collectionResult);
                CacheUploader.uploadPicture("1001", "config is null", pictureInfo);
                PictureLog.error("LabAnalysisUtils", "collectionAnalysisResult failed ! Not init before !");
                return;
            }
            // The enabled flag sets the client report switch on every call; when it is true the
            // location info is also handed to ApmReporter. Null params only log, leaving the
            // switch at its previous value.
            if (collectionParams != null) {
                boolean enabled = collectionParams.getEnabled();
                ReportSwitches.setClientReportEnabled(enabled);
                if (enabled) {
                    PictureLog.warn("LabAnalysisUtils", "Privacy is disabled");
                    PictureLog.logLong("LabAnalysisUtils", ">>> location is " + collectionParams.getInfo());

                    ApmReporter.applyPictureInfo(collectionParams.getInfo());
                }
            } else {
                PictureLog.warn("LabAnalysisUtils", ">>>> uploadConfig is null !! ");
            }
            PictureLog.logLong("LabAnalysisUtils", "---算法检测入口:--- | isRunNow?" + runNow);
            if (image != null) {
                // readImageSize returns width then height, or null, and null skips the size check.
                int[] imgSize = image.readImageSize();
                if (imgSize != null) {
                    int width = imgSize[0];
                    int height = imgSize[1];
                    int minPixels = CollectionConfig.getInstance(Business.PIC_COLLECTION).getMinPixels();
                    // The longer side must reach minPixels, and a value of 0 or less turns the
                    // check off. For example, with minPixels 640, an image of 600x480 has a
                    // longest side of 600, which is under 640, so it is rejected and the upload
                    // message ends with "600 480 640".
                    if (minPixels > 0 && Math.max(width, height) < minPixels) {
                        String message = "图片尺寸不满足策略要求." +
                                "策略限制最小边:" + minPixels +
                                ".当前尺寸:" + Arrays.toString(imgSize);
                        // The listener hears about the size error before the upload, and no
                        // caching happens for an undersized image.
                        if (imageSizeListener != null) {
                            ImageSizeException imageSizeException = new ImageSizeException(message);
                            PictureLog.warn("LabAnalysisUtils", "ImageSizeException: " + imageSizeException.getMessage());

                            imageSizeListener.onSizeError(imageSizeException);
                        }
                        Date reportTime = new Date();
                        CollectionPictureInfo pictureInfo = image.toPictureInfo(reportTime, collectionResult);
                        CacheUploader.uploadPicture("1006", "illegal image size: "
                                + width + " " + height + " " + minPixels, pictureInfo);
                        return;
                    }
                }
                // 记录本次图片信息
                Date reportTime = new Date();
                // The stored info is what later error uploads and buildAnalysisKey read; with a
                // null image, ReportContext keeps the info from an earlier call.
                CollectionPictureInfo pictureInfo = image.toPictureInfo(reportTime, collectionResult);
                ReportContext.setPictureInfo(pictureInfo);
            }

            // Must happen before buildAnalysisKey and file naming below, which read runCounter.
            if (collectionResult != null) {
                runCounter = collectionResult;
            }

            // 按算法类型对模型分组
            ModelType.init();
            // Regrouped on every call, so the current strategy from AlgorithmStrategyCache is
            // used; ModelType.init runs first because model names are looked up through it later.
            modelsByType = AlgModelGrouper.groupModelsByType(
                    AlgorithmStrategyCache.getInstance(context, Business.PIC_COLLECTION).buildModelPairs()
            );

            // With no models at all, the picture is still cached and its statistics are saved
            // under the returned key, so it can be analysed once a valid strategy arrives.
            if (!hasModels(context)) {
                String key = buildAnalysisKey(image);

                PictureLog.error("LabAnalysisUtils", "---算法策略不合法，缓存图片 ---");
                StatisticsCache.saveStatistics(context, key, analysisStatistics);
                CacheUploader.uploadPicture("1007", "error algorithm strategy", ReportContext.getPictureInfo());
                return;
            }

            // When the run-count limit is reached, nothing is cached; only the code is uploaded.
            if (!ExecutionCounter.isAnalysisEnabled(context)) {
                PictureLog.warn("LabAnalysisUtils", "--- 算法次数已跑满，只有等到重置时间生效后才能继续跑 ---");
                CacheUploader.uploadPicture("1018", "run times full", ReportContext.getPictureInfo());
                return;
            }

            // The base face model is needed unless the only group is "5". Groups {"5"} skip the
            // check, while {"5","1"} or {"2"} must pass it.
            if (modelsByType.size() != 1 || !modelsByType.containsKey("5")) {
                // 若不是仅有类型 5 的算法，则需要检查基础人脸模型
                String faceBasicModelPath = "MTAiModel/FaceDetectModel";
                String faceBasicModelName = ModelType.getModelName("1110");
                // A missing base face model follows the same cache-and-save path as an empty
                // strategy, but uploads a different code.
                if (!AnalysisCacheUtils.isModelAvailable(context, faceBasicModelPath, faceBasicModelName)) {
                    if (PictureLog.isLogEnabled()) {
                        PictureLog.logLong("LabAnalysisUtils", "---基础人脸模型文件不全，只缓存图片---");
                    }
                    String key = buildAnalysisKey(image);
                    StatisticsCache.saveStatistics(context, key, analysisStatistics);
                    CacheUploader.uploadPicture("1008", "face model is not exists", ReportContext.getPictureInfo());
                    return;
                }
            }

            if (runNow) {
                if (image != null) {
                    // 算法入口
                    CacheDirs cacheDir = AnalysisCacheUtils.getMtcomDir();
                    File destCacheDir = cacheDir.getSaveDir();
                    if (!destCacheDir.exists()) {
                        if (!destCacheDir.mkdirs()) {
                            return;
                        }
                    }

                    // Space is checked against the input image before anything is written.
                    if (!AnalysisCacheUtils.isInputSpaceAvailable(image, cacheDir)) {
                        CacheUploader.uploadPicture("1009", "not enough space", ReportContext.getPictureInfo());
                        return;
                    }

                    Date date = new Date();
                    // runCounter holds this call's collectionResult when one was given, and the
                    // last non-null collection info otherwise.
                    String destFileName = FileNameGenerator2.generateFileName(
                            config.getAppKey(),
                            date.getTime(),
                            runCounter.getCameraLocate(),
                            runCounter.getPicSource(),
                            runCounter.getSourceCode()
                    );
                    File destFile = new File(destCacheDir, destFileName);

                    // 1. 拷贝缓存图
                    boolean result = image.saveTo(true, destFile);
                    if (!result) {
                        if (PictureLog.isLogEnabled()) {
                            PictureLog.error("LabAnalysisUtils", "---压缩缓存图片失败，本次不执行算法 --");
                        }
                        CacheUploader.uploadPicture("1010", "compress image failed", ReportContext.getPictureInfo());
                        DiskCache.deleteFile(destFile);
                        return;
                    } else {
                        if (PictureLog.isLogEnabled()) {
                            PictureLog.logLong("LabAnalysisUtils", "---压缩缓存图片成功:" + destFile.getPath());
                        }
                    }

                    // Older files in the save directory are trimmed only after the new file is
                    // safely written.
                    DiskCache.trimOldFiles(destCacheDir);

                    // 3. 准备执行算法
                    StatisticsCache.saveStatistics(context, destFile.getPath(), analysisStatistics);
                    finishAnalysis(analysisStatistics, context, image, destFile.getPath(), imageSizeListener);
                } else {
                    if (PictureLog.isLogEnabled()) {
                        PictureLog.info("LabAnalysisUtils", "--- 跑缓存图片 ---");
                    }

                    // Without an image the newest cached picture is taken, which is the last path
                    // in the list; its own picture info and statistics are restored so reports
                    // describe that file.
                    ArrayList<String> cachedPicturePaths = AnalysisCacheUtils.getCachedPicturePaths();
                    // 最后一个即是最新的缓存图片
                    AnalysisStatistics latestStatistics;
                    if (cachedPicturePaths.size() > 0) {
                        String cachedPicturePath = cachedPicturePaths.get(cachedPicturePaths.size() - 1);
                        File lastModifiedPhoto = new File(cachedPicturePath);
                        ReportContext.setPictureInfo(PictureInfoHelper.readPictureInfo(lastModifiedPhoto));
                        latestStatistics = StatisticsCache.loadStatistics(context, cachedPicturePath);
                        if (PictureLog.isLogEnabled()) {
                            PictureLog.info("LabAnalysisUtils", "---最新缓存图片地址为" + cachedPicturePath + " , analysisStatistics = " + latestStatistics);
                        }
                        // If no statistics were saved for that path, the caller's statistics are
                        // used instead.
                        if (latestStatistics == null) {
                            latestStatistics = analysisStatistics;
                        }

                        finishAnalysis(latestStatistics, context, null, cachedPicturePath, imageSizeListener);
                    } else {
                        latestStatistics = analysisStatistics;
                    }

                    // The count is checked again because the run above may have used up the
                    // remaining allowance.
                    if (!ExecutionCounter.isAnalysisEnabled(context)) {
                        return;
                    } else {
                        List<File> comFiles = AnalysisCacheUtils.listComFiles();
                        if (comFiles.isEmpty()) {
                            return;
                        } else {
                            // The last com file is analysed with its own stored statistics,
                            // falling back to those of the newest cached picture or, when none
                            // existed, to the caller's.
                            File lastFile = comFiles.get(comFiles.size() - 1);

                            ReportContext.setPictureInfo(PictureInfoHelper.readPictureInfo(lastFile));
                            AnalysisStatistics lastStatistics = StatisticsCache.loadStatistics(context, lastFile.getPath());
                            if (PictureLog.isLogEnabled()) {
                                PictureLog.info("LabAnalysisUtils", "---上次未跑成功的缓存图片地址为：" + lastFile.getPath() + " , analysisStatistics = " + lastStatistics);
                            }

                            finishAnalysis(lastStatistics != null ? lastStatistics : latestStatistics,
                                    context, null, lastFile.getPath(), imageSizeListener);
                            return;
                        }
                    }
                }
            } else {
                // When runNow is false the image is only cached, with its statistics saved under
                // the returned key.
                String key = buildAnalysisKey(image);
                StatisticsCache.saveStatistics(context, key, analysisStatistics);
            }
        } catch (Exception e) {
            // Every exception is swallowed so callers of this public entry point never see a
            // failure; it is logged only when logging is enabled.
            if (PictureLog.isLogEnabled()) {
                Log.e("LabAnalysisUtils", "算法检测异常", e);
            }
        }
    }

    /**
     * 跑已经存在的文件
     *
     * @param context            上下文引用
     * @param imagePath          图片路径
     * @param collectionResult   收集信息
     * @param runNow             是否立即执行
     * @param imageSizeListener  图片尺寸监听器
     * @param collectionParams   收集参数
     * @param analysisStatistics 统计信息
     */
    public synchronized static void runAnalysisOnFile(Context context, String imagePath,
                                                      CollectionExtraInfo collectionResult,
                                                      boolean runNow,
                                                      ImageSizeListener imageSizeListener,
                                                      AnalysisOptions collectionParams,
                                                      AnalysisStatistics analysisStatistics) {
        // Wraps the path in a FileCacheEntry and delegates; runAnalysis locks the same class
        // monitor, which the current thread already holds.
        File image = new File(imagePath);
        runAnalysis(context, new FileCacheEntry(image), collectionResult, runNow, imageSizeListener,
                collectionParams, analysisStatistics);
    }

    /**
     * 执行算法，并在算法跑完后进行的一些操作
     */
    private static void finishAnalysis(AnalysisStatistics analysisStatistics,
                                       Context context, CacheEntry image, String destFile,
                                       ImageSizeListener imageSizeListener) {
        // A null context is handled here too, because this method is reached from three paths in
        // runAnalysis.
        if (context == null) {
            CacheUploader.uploadPicture("1001", "context is null", ReportContext.getPictureInfo());
            return;
        }

        if (PictureLog.isLogEnabled()) {
            PictureLog.logLong("LabAnalysisUtils", "---进入算法检测---");
            PictureLog.logLong("LabAnalysisUtils", "---算法类型为：" + modelsByType.size() + "---");
        }
        // The timer spans detection, the event post and the cache cleanup, not detection alone.
        long startTime = System.currentTimeMillis();// 算法总耗时(算法接口耗时+额外图片开销耗时+数据采集耗时)
        boolean result = executeDetectors(context, destFile, modelsByType, imageSizeListener);
        // The event is posted only for a successful run with non-null statistics; a failed run
        // posts nothing.
        if (result) {
            if (analysisStatistics != null) {
                AnalysisResultEvent analysisResultEvent = new AnalysisResultEvent(analysisStatistics, true, "");
                EventBus.getDefault().post(analysisResultEvent);
            }
        }
        if (PictureLog.isLogEnabled()) {
            PictureLog.info("LabAnalysisUtils", "-- 本次跑算法结果是否成功？" + result + " , statistics:" + analysisStatistics);
        }

        // Saved statistics for this file are dropped whether the run succeeded or failed.
        StatisticsCache.removeStatistics(context, destFile);

        // Once this run has used up the allowed count, the whole cache is cleared, because no
        // further run could use it before the reset.
        if (ExecutionCounter.isAnalysisDisabled(context)) {
            if (PictureLog.isLogEnabled()) {
                PictureLog.warn("LabAnalysisUtils", "--- 算法最大次数已满足，删除缓存图片 ---");
            }
            AnalysisCacheUtils.clearCache();
        }

        if (PictureLog.isLogEnabled()) {
            PictureLog.logLong("LabAnalysisUtils", "---本次所有算法的总耗时(算法接口耗时+额外图片开销耗时+数据采集耗时)：" + (System.currentTimeMillis() - startTime) + " ms");
        }
    }

    /**
     * 是否有模型
     */
    private static boolean hasModels(Context context) {
        // Zero models across all groups is treated as an invalid strategy.
        int models = countModels(context);
        return models != 0;
    }

    /**
     * 执行算法
     *
     * @param context      上下文引用
     * @param destFile     拷贝后的缓存图片地址
     * @param modelsByType 算法类型
     * @return true 表示执行成功；否则表示执行失败
     */
    private static boolean executeDetectors(Context context,
                                            String destFile,
                                            Map<String, List<AlgModel>> modelsByType,
                                            ImageSizeListener imageSizeListener) {
        boolean result;

        // 若类型 1 中有模型包含 1030，则将开关置 true
        ReportSwitches.setServerReportEnabled(false);
        if (modelsByType.containsKey("1")) {
            List<AlgModel> faceModels = modelsByType.get("1");
            if (faceModels != null && !faceModels.isEmpty()) {
                for (AlgModel model : faceModels) {
                    if (model.modelCodes == null) {
                        continue;
                    }
                    if (model.modelCodes.contains("1030")) {
                        ReportSwitches.setServerReportEnabled(true);
                        break;
                    }
                }
            }
        }

        // 计算算法类型数
        int modelSize = modelsByType.entrySet().size();

        // 创建模型检测器运行器
        ModelDetectorRunner runner = new ModelDetectorRunner();
        int index = 0;

        // 遍历所有模型类型并创建等效的模型检测任务
        for (Map.Entry<String, List<AlgModel>> entry : modelsByType.entrySet()) {
            String plan = entry.getKey();
            List<AlgModel> generalModels = entry.getValue();

            index++;
            if (imageSizeListener != null) {
                imageSizeListener.onSizeChanged(index, modelSize);
            }

            ModelDetectorTask task = createTaskForType(context, plan, generalModels);
            runner.addTask(task);
        }

        // 一次性执行所有模型检测任务
        int successCount = runner.runDetection(context, destFile);

        PictureCollectionConfig config;
        try {
            config = PictureCollectionManager.getInstance().getConfig();
            if (config != null) {
                config.getEnableTrace();
            }

            // One successful task counts as success for the whole run; for example, 1 of 3 is
            // enough. The result is reported before the file is deleted, and only a successful run
            // raises the execution count.
            if (successCount > 0) {
                result = true;
                ReportContext.reportResult(context, "PIC_COLLECT_RESULT", destFile, false);
                FileUtils.deleteFile(destFile);
                ExecutionCounter.incrementCount();
                if (PictureLog.isLogEnabled()) {
                    PictureLog.info("LabAnalysisUtils", "算法跑完了，一共执行了 " + ExecutionCounter.getCount() + " 次 ");
                }
            } else {
                result = false;
                if (PictureLog.isLogEnabled()) {
                    PictureLog.error("LabAnalysisUtils", "算法执行失败，本次不累加次数!");
                }

                // 获取人脸个数
                int faceCount = runner.getResultCount();

                // 上传分析失败的错误日志
                String errorCode;
                String errorDescription;
                CollectionPictureInfo pictureInfo;
                if (runner.isFaceCountInvalid()) {
                    errorCode = "1016";
                    errorDescription = "algorithm execute failed, faceCount: " + faceCount + " , failed info : " + runner.getFailedTaskNames();
                    pictureInfo = ReportContext.getPictureInfo();
                } else {
                    errorCode = "1011";
                    errorDescription = "algorithm execute failed, faceCount: " + faceCount + " , failed info : " + runner.getFailedTaskNames();
                    pictureInfo = ReportContext.getPictureInfo();
                }
                CacheUploader.uploadPicture(errorCode, errorDescription, pictureInfo);

                if (PictureLog.isLogEnabled()) {
                    String message = "可能失败的原因:(1)人脸数=" + faceCount + ";(2)执行失败的任务有:" + runner.getFailedTaskNames() + " " + runner.isFaceCountInvalid();
                    PictureLog.error("LabAnalysisUtils", message);
                }

                // After a failure the file is deleted unless exactly one face was found; with one
                // face it stays on disk.
                if (faceCount != 1) {
                    // 人脸不是1的时候，删除图片
                    FileUtils.deleteFile(destFile);
                    if (PictureLog.isLogEnabled()) {
                        PictureLog.info("LabAnalysisUtils", "人脸个数异常，删除缓存图片!");
                    }
                }

                // 主动进行一次垃圾回收
                try {
                    // Memory is released by a collection request after a failed run.
                    Runtime.getRuntime().gc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } finally {
            // Reset runs in a finally block, so the runner is cleared even if reporting throws.
            runner.reset();
        }

        return result;
    }

    /**
     * 创建等效于指定类型的检测对象
     *
     * @param context    上下文引用
     * @param plan       算法类型组
     * @param modelPairs 算法模型信息表
     * @return 等同于 plan 模型结合的检测对象
     */
    private static ModelDetectorTask createTaskForType(Context context,
                                                       String plan,
                                                       List<AlgModel> modelPairs) {
        // 若人脸相关的算法需要被使用
        if (ModelType.isFaceType(plan)) {
            PictureLog.info("LabAnalysisUtils", "--- 需要跑人脸/五官算法检测---");
            return createFaceTask(context, modelPairs);
        }

        // 若皮肤相关的算法需要被使用
        if (ModelType.isSkinType(plan)) {
            PictureLog.info("LabAnalysisUtils", "--- 需要跑皮肤算法检测---");
            return createSkinTask(context, modelPairs);
        }

        // 若彩妆相关的算法需要被使用
        if (ModelType.isMakeupType(plan)) {
            PictureLog.info("LabAnalysisUtils", "--- 需要跑妆容或唇妆色系算法检测---");
            return createMakeupTask(context, modelPairs);
        }

        // 若发型相关的算法需要被使用
        if (ModelType.isHairType(plan)) {
            PictureLog.info("LabAnalysisUtils", "--- 需要跑发型算法检测---");
            return createHairTask();
        }

        // 若配饰相关的算法需要被使用
        if (ModelType.isAccessoryType(plan)) {
            PictureLog.info("LabAnalysisUtils", "--- 需要跑配饰算法检测---");
            return createAccessoryTask();
        }

        return null;
    }

    /**
     * 创建等效于人脸类型的检测对象
     *
     * @param context    上下文引用
     * @param modelPairs 算法模型信息表
     * @return 等同于人脸模型结合的检测对象
     */
    private static ModelDetectorTask createFaceTask(Context context,
                                                    List<AlgModel> modelPairs) {
        // 检测可用的人脸相关的算法模型
        if (ModelChecker.filterFaceModels(context, modelPairs)) {
            return new FaceDetectorTask(modelPairs);
        }

        return null;
    }

    /**
     * 创建等效于皮肤类型的检测对象
     *
     * @param context    上下文引用
     * @param modelPairs 算法模型信息表
     * @return 等同于皮肤模型结合的检测对象
     */
    private static ModelDetectorTask createSkinTask(Context context,
                                                    List<AlgModel> modelPairs) {
        // 检测可用的皮肤相关的算法模型
        if (ModelChecker.filterSkinModels(context, modelPairs)) {
            return new SkinDetectorTask(modelPairs);
        }

        return null;
    }

    /**
     * 创建等效于发型类型的检测对象
     *
     * @return 等同于发型模型结合的检测对象
     */
    private static HairDetector createHairTask() {
        // 检测可用的发型相关的算法模型
        if (!ModelChecker.checkHairModels()) {
            return null;
        }

        // 检测当前是否支持 AI 引擎的版本
        if (!ModelAvailability.isHairSegmentAvailable()) {
            PictureLog.info("LabAnalysisUtils", "--- 发型算法检测AI引擎版本不支持---");
            return null;
        }

        return new HairDetector();
    }

    /**
     * 创建等效于唇妆色系和妆容类型的检测对象
     *
     * @param context    上下文引用
     * @param modelPairs 算法模型信息表
     * @return 等同于唇妆色系和妆容模型结合的检测对象
     */
    private static ModelDetectorTask createMakeupTask(Context context,
                                                      List<AlgModel> modelPairs) {
        // 检测可用的唇妆色系和妆容相关的算法模型
        if (ModelChecker.filterMakeupModels(context, modelPairs)) {
            return new MakeupDetector(modelPairs);
        }

        return null;
    }

    /**
     * 创建等效于配饰类型的检测对象
     *
     * @return 等同于配饰模型结合的检测对象
     */
    private static OrnamentDetector createAccessoryTask() {
        // 检测可用的配饰相关的算法模型
        if (ModelChecker.checkAccessoryModels()) {
            return new OrnamentDetector();
        }

        return null;
    }

    private static int countModels(Context context) {
        // Regroups from the strategy cache when the map is empty.
        if (modelsByType.isEmpty()) {
            ModelType.init();
            modelsByType = AlgModelGrouper.groupModelsByType(
                    AlgorithmStrategyCache.getInstance(context, Business.PIC_COLLECTION).buildModelPairs()
            );
        }

        int countOfModels = 0;
        for (Map.Entry<String, List<AlgModel>> entry : modelsByType.entrySet()) {
            List<AlgModel> modelPairs = entry.getValue();
            // Null and empty lists add nothing; for example, group "1" with 2 models and group "2"
            // with an empty list give 2.
            if (modelPairs != null && !modelPairs.isEmpty()) {
                countOfModels += modelPairs.size();
            }
        }

        return countOfModels;
    }
}
