/*
 * Base class for upload jobs. Callers use start, which refuses to run when the manager is missing
 * or destroyed and otherwise calls the subclass's execute. Subclasses use the shared helpers:
 * uploadResultList sends a prepared list straight to ApmReporter, while uploadResults applies the
 * network and batch-size rules and keeps results in CollectionResultCache when they cannot be
 * sent.
 */
package com.renvozo.library.mtpicturecollection.core.upload;

import com.renvozo.library.mtpicturecollection.core.PictureCollectionManager;
import com.renvozo.library.mtpicturecollection.core.cache.CollectionResultCache;
import com.renvozo.library.mtpicturecollection.core.entity.CollectionResultInfo;
import com.renvozo.library.mtpicturecollection.core.entity.CollectionResultListInfo;
import com.renvozo.library.mtpicturecollection.core.exception.CollectFailedException;
import com.renvozo.library.mtpicturecollection.core.listener.ErrorCode;
import com.renvozo.library.mtpicturecollection.core.listener.UploadListener;
import com.renvozo.library.mtpicturecollection.core.network.ApmReporter;
import com.renvozo.library.mtpicturecollection.util.PictureLog;

import java.util.List;

abstract class UploadTask {
    final String logTag;
    private final UploadListener listener;
    private final String type;

    UploadTask(String type, String logTag, UploadListener listener) {
        this.type = type;
        this.logTag = logTag;
        this.listener = listener;
    }

    abstract void execute() throws CollectFailedException;

    void uploadResultList(CollectionResultListInfo resultInfo) {
        ApmReporter.uploadAlgorithmResult(type, logTag, resultInfo);
    }

    /**
     * Both failure paths save the results back to the cache before throwing, so they are kept for
     * a later attempt. On success, the cache is cleared only after uploadResult returns. For
     * example, 7 results are saved and then RESULT_UPLOAD_FAILED_TOO_LESS is thrown with a message
     * naming 10 required and 7 present.
     */
    void uploadResults(List<CollectionResultInfo> results) throws CollectFailedException {
        if (!PictureCollectionManager.getInstance().isNetworkAvailable()) {
            CollectionResultCache.saveCollectionResults(results);
            PictureLog.debug(logTag, "无wifi，任务失败");
            throw new CollectFailedException(ErrorCode.WIFI_NOT_CONNECTION);
        }

        // Results are only uploaded in batches of at least 10; smaller sets stay in the cache.
        int size = results.size();
        if (size >= 10) {
            CollectionResultListInfo info = new CollectionResultListInfo();
            info.data.addAll(results);
            ApmReporter.uploadResult(logTag, info, listener);
            PictureLog.debug(logTag, "上传结果成功");
            CollectionResultCache.clearCollectionResults();
            return;
        }

        CollectionResultCache.saveCollectionResults(results);
        PictureLog.debug(logTag, "结果数量未满，最少数量[%d],当前结果数[%d]，任务失败",
                10,
                size);
        // setMessage changes the shared ErrorCode constant, so its message always reflects the
        // most recent short batch.
        ErrorCode.RESULT_UPLOAD_FAILED_TOO_LESS
                .setMessage(String.format("结果上传失败:要求结果数[%d],当前结果数[%d]",
                        10,
                        size));
        throw new CollectFailedException(ErrorCode.RESULT_UPLOAD_FAILED_TOO_LESS);
    }

    final void start() throws CollectFailedException {
        PictureCollectionManager collectionManager = PictureCollectionManager.getInstance();
        // The null check comes before isDestroyed so that a missing manager is reported as
        // UPLOAD_INTERRUPTED instead of causing a null dereference.
        if (collectionManager == null || collectionManager.isDestroyed()) {
            PictureLog.warn(logTag, "[%s]MTPictureCollection被销毁，上传中断", this.getClass().getSimpleName());
            throw new CollectFailedException(ErrorCode.UPLOAD_INTERRUPTED);
        }
        execute();
    }
}
