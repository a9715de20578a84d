/*
 * Runs a batch of model detection tasks on one decoded image. Callers queue tasks with addTask;
 * runDetection decodes the picture, runs the face executor first so detectResults holds face data,
 * then drains the queue and passes each task the same bitmap holder, result list and config. While
 * the face count is not exactly one, tasks that need face data are skipped until some task
 * succeeds. Failed tasks are kept for getFailedTaskNames until the next run or reset.
 */
package com.renvozo.library.mtpicturecollection.core.analysis;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.renvozo.library.mtpicturecollection.core.analysis.bean.AnalysisResult;
import com.renvozo.library.mtpicturecollection.core.analysis.bean.ValueHolder;
import com.renvozo.library.mtpicturecollection.job.detect.AiImageCache;
import com.renvozo.library.mtpicturecollection.util.PictureLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class ModelDetectorRunner {

    /**
     * With multi-face detection off, any face count other than one marks the run as face-invalid;
     * face options pass through unchanged.
     */
    private static class DefaultDetectConfig implements DetectConfig {

        @Override
        public boolean multiFaceDetectEnable() {
            return false;
        }

        @Override
        public long transformFaceOption(long preOption) {
            return preOption;
        }
    }

    /**
     * Tasks queued by addTask; runDetection empties it, so tasks must be queued again before each
     * run.
     */
    private Queue<ModelDetectorTask> pendingTasks;
    private final BasicDetectorExecutor executor;
    private final DetectConfig detectConfig;
    /**
     * Shared output list: the face executor fills it first and every later task reads from and
     * writes to it.
     */
    private final ArrayList<AnalysisResult> detectResults;

    /**
     * Created on the first failure; tasks skipped for invalid faces are not added.
     */
    private List<ModelDetectorTask> failedTasks;
    private boolean faceCountInvalid;

    public ModelDetectorRunner() {
        pendingTasks = new LinkedBlockingQueue<>();
        executor = new BasicDetectorExecutor(null);
        detectResults = new ArrayList<>();
        detectConfig = new DefaultDetectConfig();
        faceCountInvalid = false;
    }

    /**
     * Returns how many queued tasks succeeded. An empty or missing path, or a bitmap that cannot
     * be decoded, returns 0 and leaves the queue untouched.
     */
    public int runDetection(Context context, String path) {
        // Reset before the path check, so an early return also reports a valid face count.
        this.faceCountInvalid = false;
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return 0;
        }
        ModelAvailability.detectAll();

        int successCount = 0;

        final List<ModelDetectorTask> failedTasks = this.failedTasks;
        if (failedTasks != null && !failedTasks.isEmpty()) {
            failedTasks.clear();
        }

        if (PictureLog.isEnabled()) {
            PictureLog.info("LabAnalysisUtils", "检测图片: " + path);
        }

        final Bitmap bitmap = AiImageCache.decodeBitmap(path);

        if (bitmap != null && !bitmap.isRecycled()) {

            final ValueHolder<Bitmap> valueHolder = new ValueHolder<>(bitmap);
            try {
                boolean facesInvalid = false;
                // 先执行人脸检测
                executor.execute(context, valueHolder, detectResults, detectConfig);

                // Example: with the default config, 0 or 2 entries after face detection mark the
                // run invalid, while exactly 1 lets face-dependent tasks run.
                if (!detectConfig.multiFaceDetectEnable() && detectResults.size() != 1) {
                    facesInvalid = true;
                    faceCountInvalid = true;
                }

                ModelDetectorTask task;
                while (pendingTasks.size() > 0) {
                    task = pendingTasks.poll();
                    if (task == null) {
                        continue;
                    }
                    // Skipped tasks are neither counted nor recorded as failed.
                    if (task.mustDetectFaceData()) {
                        if (facesInvalid) {
                            PictureLog.info("LabAnalysisUtils", "execute task fail." + "facesInvalid !! " + task);
                            continue;
                        }
                    }

                    boolean state = task.execute(context, valueHolder, detectResults, detectConfig);
                    PictureLog.info("LabAnalysisUtils", "execute task state:" + state + " =>" + task);
                    if (state) {
                        successCount++;
                        // 有任务成功后不再拦截依赖人脸数据的任务
                        facesInvalid = false;
                    } else {
                        if (this.failedTasks == null) {
                            this.failedTasks = new ArrayList<>();
                        }
                        this.failedTasks.add(task);
                    }
                }
            } finally {
                // Runs in finally so the image cache is released even when a task throws.
                AiImageCache.release();
            }
        }
        return successCount;
    }

    /**
     * Drops queued tasks, releases the face executor and clears recorded failures; detectResults
     * is not cleared here.
     */
    public void reset() {
        pendingTasks.clear();
        executor.release();
        final List<ModelDetectorTask> failedTasks = this.failedTasks;
        if (failedTasks != null && !failedTasks.isEmpty()) {
            failedTasks.clear();
        }
    }

    public void addTask(final ModelDetectorTask task) {
        if (task == null) {
            return;
        }
        pendingTasks.offer(task);
    }

    public int getResultCount() {
        return detectResults.size();
    }

    public boolean isFaceCountInvalid() {
        return faceCountInvalid;
    }

    /**
     * Joins the canonical class names of the failed tasks with commas, e.g. two failures give
     * "A,B"; returns "None" when nothing failed.
     */
    public String getFailedTaskNames() {
        final boolean empty = this.failedTasks == null ? true : this.failedTasks.isEmpty();
        if (!empty) {
            final StringBuilder sb = new StringBuilder();
            for (ModelDetectorTask task : failedTasks) {
                sb.append(task.getClass().getCanonicalName());
                sb.append(",");
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString();
        }
        return "None";
    }
}
