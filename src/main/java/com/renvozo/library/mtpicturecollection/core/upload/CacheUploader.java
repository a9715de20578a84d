/*
 * Sends cached collection data to the backend and reports upload failures. uploadCache queues two
 * runnables on the manager's executor. The first sends stored results once at least ten are
 * cached. The second walks the disk-cached picture files and hands each one to a
 * PictureUploadTask. Each runnable calls the listener's onUploadSuccess only if it reaches its end
 * without an exception. uploadPicture and uploadPictureFile build a CollectionErrorInfo on an
 * ExecutorUtil thread and send it through ApmReporter.uploadError, while uploadResultList runs a
 * ResultInfoUploadTask on the caller's thread and falls back to uploadPicture with code "1012"
 * when it throws.
 */
package com.renvozo.library.mtpicturecollection.core.upload;

import com.renvozo.library.mtpicturecollection.core.CacheEntry;
import com.renvozo.library.mtpicturecollection.core.FileCacheEntry;
import com.renvozo.library.mtpicturecollection.core.PictureCollectionManager;
import com.renvozo.library.mtpicturecollection.core.report.ReportContext;
import com.renvozo.library.mtpicturecollection.core.cache.CollectionResultCache;
import com.renvozo.library.mtpicturecollection.core.cache.DiskCache;
import com.renvozo.library.mtpicturecollection.core.entity.CollectionErrorInfo;
import com.renvozo.library.mtpicturecollection.core.entity.CollectionPictureInfo;
import com.renvozo.library.mtpicturecollection.core.entity.CollectionResultInfo;
import com.renvozo.library.mtpicturecollection.core.entity.CollectionResultListInfo;
import com.renvozo.library.mtpicturecollection.core.exception.CollectFailedException;
import com.renvozo.library.mtpicturecollection.core.listener.ErrorCode;
import com.renvozo.library.mtpicturecollection.core.listener.UploadListener;
import com.renvozo.library.mtpicturecollection.core.network.ApmReporter;
import com.renvozo.library.mtpicturecollection.util.ExecutorUtil;
import com.renvozo.library.mtpicturecollection.util.PictureInfoHelper;
import com.renvozo.library.mtpicturecollection.util.PictureLog;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executor;

public class CacheUploader {

    /**
     * Every cached picture is sent with the type "COLLECT_RESULT", the same type the
     * cached-results batch uses, and with the caller's log tag and listener.
     */
    private static UploadTask createPictureTask(String logTag, CollectionPictureInfo pictureInfo,
                                                CacheEntry entity, UploadListener listener) {
        return new PictureUploadTask("COLLECT_RESULT", logTag,
                pictureInfo, entity, listener);
    }
    private static final String LOG_TAG = "Upload-Cache";

    /**
     * With no network this returns at once: nothing is queued and the listener is not called. The
     * listener is called directly in both runnables, so it must not be null.
     */
    public static void uploadCache(UploadListener listener) {
        final PictureCollectionManager manager = PictureCollectionManager.getInstance();
        if (!manager.isNetworkAvailable()) {
            return;
        }
        final Executor executor = manager.getExecutor();

        Runnable resultUploadTask = new Runnable() {
            @Override
            public void run() {
                try {
                    if (PictureLog.isEnabled()) {
                        PictureLog.info(LOG_TAG, "=============上传缓存结果开始=============");
                        PictureLog.info(LOG_TAG, "-------获取缓存结果,线程:" + Thread.currentThread().getName() + "-------");
                    }
                    // The results are read on the executor thread, not on the caller's, so they
                    // reflect the cache at the time the runnable runs.
                    List<CollectionResultInfo> results = CollectionResultCache.getCollectionResults();
                    if (PictureLog.isEnabled()) {
                        PictureLog.debug(LOG_TAG, "缓存结果数量：" + results.size());
                    }
                    // The same threshold is enforced again in UploadTask.uploadResults. For
                    // example, with 9 cached results this runnable ends here with no upload and no
                    // listener call.
                    if (results.size() < 10) {
                        return;
                    }

                    CachedResultsUploadTask uploadTask = new CachedResultsUploadTask(
                            "COLLECT_RESULT", LOG_TAG, results, listener);
                    // start can throw CollectFailedException (manager destroyed, network lost, too
                    // few results); the catch below then skips onUploadSuccess.
                    uploadTask.start();
                    if (PictureLog.isEnabled()) {
                        PictureLog.info(LOG_TAG, "=============上传缓存结果结束=============");
                    }
                    listener.onUploadSuccess();
                } catch (Exception e) {
                    PictureLog.warnWithThrowable(LOG_TAG, e);
                }
            }
        };

        Runnable pictureUploadTask = new Runnable() {
            @Override
            public void run() {
                try {
                    if (PictureLog.isEnabled()) {
                        PictureLog.info(LOG_TAG, "=============上传缓存图片开始=============");
                    }
                    // Cached files are listed from the configured cache directory, and the
                    // configuration's enable-cache flag is passed along with the listing.
                    List<File> filePath = DiskCache.listCacheFiles(
                            manager.getConfig().getCacheDir(),
                            PictureCollectionManager.getInstance().getConfig().getEnableCache(),
                            true);
                    if (PictureLog.isEnabled()) {
                        PictureLog.debug(LOG_TAG, "缓存图片数量:" + filePath.size());
                    }
                    if (filePath.isEmpty()) {
                        return;
                    }
                    // uploadCachedFile catches its own exceptions, so one unreadable file does not
                    // stop the loop, and onUploadSuccess is still called after the loop even if
                    // every file failed.
                    for (File file : filePath) {
                        uploadCachedFile(LOG_TAG, file, listener);
                    }
                    if (PictureLog.isEnabled()) {
                        PictureLog.info(LOG_TAG, "=============上传缓存图片结束=============");
                    }
                    listener.onUploadSuccess();
                } catch (Exception e) {
                    PictureLog.warnWithThrowable(LOG_TAG, e);
                }
            }
        };
        // Results are submitted before pictures; whether the two runnables overlap depends on the
        // executor the manager supplies.
        executor.execute(resultUploadTask);
        executor.execute(pictureUploadTask);
    }

    /**
     * Device details are written into the picture's own Exif object, with no file path. If
     * pictureInfo is null, the report carries only the code and message.
     */
    public static void uploadPicture(final String errorCode, final String errorMsg, final CollectionPictureInfo pictureInfo) {
        ExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                CollectionPictureInfo.Exif exif = null;
                // Gathering device info and sending the report are in separate try blocks, so a
                // failure in the first still lets the report go out with a null exif.
                try {
                    if (pictureInfo != null) {
                        exif = pictureInfo.getExif();
                        PictureInfoHelper.fillDeviceInfo(exif, pictureInfo, null);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                try {
                    ApmReporter.uploadError("PIC_COLLECT_RESULT_ERROR", "Upload-Normal", buildErrorInfo(errorCode, errorMsg, exif, pictureInfo));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs synchronously. Any exception, including the CollectFailedException that start throws
     * when the manager is destroyed, is reported as error "1012" with the message prefixed by
     * "upload exception: ", using the picture info held by ReportContext.
     */
    public static void uploadResultList(final String type, final String logTag, final CollectionResultListInfo resultInfo) {
        try {
            ResultInfoUploadTask task = new ResultInfoUploadTask(type, logTag, resultInfo);
            task.start();
        } catch (Exception e) {
            String errorMsg = "upload exception: " + e.getMessage();
            PictureLog.warnWithThrowable(logTag, e);
            uploadPicture("1012", errorMsg, ReportContext.getPictureInfo());
        }

    }

    /**
     * The picture info read from the file is used only to fill a fresh Exif; null is passed as
     * pictureInfo to buildErrorInfo, so pic_source and scene_id stay unset in this report.
     */
    public static void uploadPictureFile(final String errorCode, final String errorMsg, final String filePath) {
        ExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                CollectionPictureInfo.Exif exif = null;
                try {
                    CollectionPictureInfo pictureInfo = PictureInfoHelper.readPictureInfo(new File(filePath));
                    if (pictureInfo != null) {
                        exif = new CollectionPictureInfo.Exif();
                        PictureInfoHelper.fillDeviceInfo(exif, pictureInfo, filePath);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                try {
                    ApmReporter.uploadError("PIC_COLLECT_RESULT_ERROR", "Upload-Normal", buildErrorInfo(errorCode, errorMsg, exif, null));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A null exif or a null pictureInfo simply leaves the matching fields unset, so the result
     * always carries at least the code and message.
     */
    private static CollectionErrorInfo buildErrorInfo(String errorCode, String errorMsg, CollectionPictureInfo.Exif exif, CollectionPictureInfo pictureInfo) {
        CollectionErrorInfo errorInfo = new CollectionErrorInfo();
        errorInfo.setError_code(errorCode);
        errorInfo.setError_msg(errorMsg);
        if (exif != null) {
            errorInfo.setExif(exif);
        }
        if (pictureInfo != null) {
            errorInfo.setPic_source(pictureInfo.pic_source);
            errorInfo.setScene_id(pictureInfo.sceneId);
        }
        return errorInfo;
    }

    /**
     * A file whose picture info cannot be read raises NO_FOUND_PICTURE_BY_PATH. That exception and
     * any upload failure are logged and swallowed, so the caller's loop goes on to the next file.
     */
    private static void uploadCachedFile(String logTag, File cacheFile, UploadListener listener) {
        try {
            PictureLog.debug(logTag, "------上传缓存图片[%s]开始------", cacheFile.getPath());

            CollectionPictureInfo pictureInfo = PictureInfoHelper.readPictureInfo(cacheFile);
            if (pictureInfo == null) {
                throw new CollectFailedException(ErrorCode.NO_FOUND_PICTURE_BY_PATH);
            }
            UploadTask uploadTask = createPictureTask(logTag, pictureInfo, new FileCacheEntry(cacheFile), listener);
            uploadTask.start();
            PictureLog.debug(logTag, "------上传缓存图片[%s]结束------", cacheFile.getPath());
        } catch (Exception e) {
            PictureLog.debug(logTag, "------上传缓存图片[%s]失败------", cacheFile.getPath());
            PictureLog.warnWithThrowable(logTag, e);
        }
        // Writes a blank line to the log after each file, whether it succeeded or failed.
        PictureLog.debug(logTag, "\r\n");
    }
}
