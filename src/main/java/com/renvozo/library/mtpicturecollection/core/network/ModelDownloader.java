/*
 * Queues downloads of algorithm model files into the model cache directory. For each entry that
 * has both a URL and a name, it makes sure the cache directories exist, creates an empty
 * placeholder file named with a ".download" extension, and enqueues the HTTP request to write into
 * that path. The queue is started once, after every entry has been added.
 */
package com.renvozo.library.mtpicturecollection.core.network;

import android.text.TextUtils;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.utils.DownloadQueue;
import com.renvozo.library.mtpicturecollection.core.analysis.AnalysisCacheUtils;
import com.renvozo.library.mtpicturecollection.core.analysis.ModelAvailability;
import com.renvozo.library.mtpicturecollection.core.entity.AlgorithmInfo;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 模型下载器
 */

public final class ModelDownloader {

    /**
     * 确保相关的目录都被创建
     */
    private static void ensureDirectories() {
        // 确保 Model 目录存在
        File file = new File(AnalysisCacheUtils.getModelDir());
        // The result of mkdirs is ignored; if creation fails, later file creation or download
        // fails instead.
        if (!file.exists()) {
            file.mkdirs();
        }

        // 确保其它缓存目录存在
        File mtlabFile = AnalysisCacheUtils.getMtlabDir().getSaveDir();
        if (!mtlabFile.exists()) {
            mtlabFile.mkdirs();
        }

        File mtcomFile = AnalysisCacheUtils.getMtcomDir().getSaveDir();
        if (!mtcomFile.exists()) {
            mtcomFile.mkdirs();
        }
    }

    /**
     * 下载需要的模型
     *
     * @param list 模型的信息
     */
    public static void downloadAlgorithms(List<AlgorithmInfo> list, DownloadQueue queue) {
        // The list must be non-null; an empty list skips model detection and never starts the
        // queue.
        if (list.size() > 0) {
            ModelAvailability.detectAll();

            for (AlgorithmInfo info : list) {
                // Entries without a URL or name are skipped rather than failing the batch.
                if (TextUtils.isEmpty(info.getUrl()) || TextUtils.isEmpty(info.getName())) {
                    continue;
                }

                HttpRequest request = new HttpRequest();
                request.url(info.getUrl());

                final String fileName = info.getName();
                // Runs on each iteration, so directories removed mid-loop are recreated before
                // each file is placed.
                ensureDirectories();
                String modelDir = AnalysisCacheUtils.getModelDir();

                // The file type is swapped for ".download" (e.g. "face.model" with type ".model"
                // gives "face.download"), and the result is joined to the directory by plain
                // concatenation.
                String tmpPath = modelDir + fileName.replace(info.getFileType(), ".download");
                File file = new File(tmpPath);
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        // A failure to create the placeholder is only printed; the request is
                        // still enqueued to that path.
                        e.printStackTrace();
                    }
                }
                queue.enqueue(request, tmpPath);
            }
            queue.start();
        }
    }

}
