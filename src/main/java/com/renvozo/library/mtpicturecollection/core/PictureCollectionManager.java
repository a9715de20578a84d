/*
 * Process-wide entry point that owns the library's configuration and upload executor. init() must
 * run first: it stores the config once, prepares the result cache, cache directory and reporting,
 * starts uploading cached pictures and registers for network changes. A second init() is ignored
 * with a warning. analyze() filters each request by config, context, path, extra info and scene
 * list, reports a code for each rejection, and hands accepted files to a background analysis task.
 * destroy() sets the destroyed flag, flushes reporting and shuts the executor down, but keeps the
 * stored config.
 */
package com.renvozo.library.mtpicturecollection.core;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.mtpicturecollection.Business;
import com.renvozo.library.mtpicturecollection.core.analysis.AnalysisRunner;
import com.renvozo.library.mtpicturecollection.core.analysis.AnalysisStatistics;
import com.renvozo.library.mtpicturecollection.core.cache.CollectionConfig;
import com.renvozo.library.mtpicturecollection.core.cache.CollectionResultCache;
import com.renvozo.library.mtpicturecollection.core.cache.DiskCache;
import com.renvozo.library.mtpicturecollection.core.entity.CollectionExtraInfo;
import com.renvozo.library.mtpicturecollection.core.listener.DefaultUploadListener;
import com.renvozo.library.mtpicturecollection.core.listener.ImageSizeListener;
import com.renvozo.library.mtpicturecollection.core.network.ApmReporter;
import com.renvozo.library.mtpicturecollection.core.network.NetworkChangeReceiver;
import com.renvozo.library.mtpicturecollection.core.upload.CacheUploader;
import com.renvozo.library.mtpicturecollection.core.upload.UploadExecutors;
import com.renvozo.library.mtpicturecollection.util.ExecutorUtil;
import com.renvozo.library.mtpicturecollection.util.NetworkUtils;
import com.renvozo.library.mtpicturecollection.util.PictureLog;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class PictureCollectionManager {

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile PictureCollectionManager instance = null;
    private PictureCollectionConfig config;
    private final AtomicBoolean destroyed = new AtomicBoolean(false);
    /**
     * Created once together with the singleton; destroy() shuts it down.
     */
    private final ExecutorService executor = UploadExecutors.createUploadExecutor();

    private PictureCollectionManager() {
    }

    public static PictureCollectionManager getInstance() {
        if (instance == null) {
            synchronized (PictureCollectionManager.class) {
                if (instance == null) {
                    instance = new PictureCollectionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing before a config is stored. A failure to create the cache directory is only
     * logged, and initialisation carries on.
     */
    private void initDependencies(Context context, Business business) {
        if (config == null) {
            return;
        }

        CollectionResultCache.init(context);
        try {
            DiskCache.ensureDirectory(config.getCacheDir());
        } catch (IOException e) {
            PictureLog.errorWithThrowable("Main", e);
        }

        ApmReporter.initApm(config.getContext());
        // Reporting gets the app key known at init time; setUid refreshes it later.
        ApmReporter.fillDeviceInfo(config.getAppKey());
    }

    private void registerListener() {
        if (config != null && config.getContext() != null) {
            // Starts uploading previously cached pictures as soon as the library is initialised.
            CacheUploader.uploadCache(new DefaultUploadListener());
        }
    }

    /**
     * Returns true when the library is NOT initialised, logging an error, so callers return early
     * on true.
     */
    private boolean checkInitialized() {
        if (config == null) {
            PictureLog.error("Main", "MTPictureCollection must be init with configuration before using");
            return true;
        }
        return false;
    }

    private void markDestroyed() {
        destroyed.set(true);
    }

    private void shutdownExecutor() {
        executor.shutdown();
    }

    public void analyze(final Context context, final String filePath, final CollectionExtraInfo extraInfo, final boolean needCompress, AnalysisOptions sytraParams, AnalysisStatistics statistics) {
        analyze(context, filePath, extraInfo, needCompress, null, sytraParams, statistics);
    }

    /**
     * A finishing or destroyed Activity context is dropped without a report. The other checks run
     * in this order, and each rejection reports its own code before returning: 1002 for GDPR, 1003
     * for an empty path, 1001 for missing extra info, 1004 for a scene not in the list. Only a
     * request that passes every check is analysed on a background thread. Exceptions are printed,
     * never thrown to the caller.
     */
    public void analyze(final Context context, final String filePath, final CollectionExtraInfo extraInfo, final boolean needCompress, final ImageSizeListener imageSizeListener, final AnalysisOptions sytraParams, final AnalysisStatistics statistics) {
        try {
            if (this.config == null) {
                PictureLog.error("LabAnalysisUtils", "还未初始化SDK");
                return;
            }
            // A null context skips this check and the request continues.
            if (context != null && !ContextValidator.isContextAlive(context)) {
                return;
            }
            if (this.config.getGdpr()) {
                CacheUploader.uploadPictureFile("1002", "GDPR Country", null);
                PictureLog.debug("LabAnalysisUtils", "---GDPR国家 不跑算法检测！---");
                return;
            }
            if (TextUtils.isEmpty(filePath)) {
                CacheUploader.uploadPictureFile("1003", "file path is empty", filePath);
                PictureLog.debug("LabAnalysisUtils", "---图片路径不能为空！---");
                return;
            }
            if (extraInfo == null) {
                CacheUploader.uploadPictureFile("1001", "extraInfo is null", filePath);
                PictureLog.debug("LabAnalysisUtils", "---图片extraInfo信息不能为空！---");
                return;
            }
            // An empty scene list turns this filter off. Otherwise entries are split on commas
            // without trimming and compared as strings to the source code. With "3,12", code 12
            // passes and 1 is rejected; with "3, 12", code 12 is rejected because of the space.
            final String strings = CollectionConfig.getInstance(Business.PIC_COLLECTION).getSceneIds();
            if (!TextUtils.isEmpty(strings)) {
                String[] senceIds = strings.split(",");
                if (!Arrays.asList(senceIds).contains(String.valueOf(extraInfo.getSourceCode()))) {//本场景不属于策略配置生成的场景id
                    CacheUploader.uploadPictureFile("1004", "error sceneId: " + extraInfo.getSourceCode(), filePath);
                    PictureLog.debug("LabAnalysisUtils", "---场景id不在策略内！---");
                    return;
                }
            }
            // Every check above runs on the calling thread before anything is queued.
            ExecutorUtil.execute(new Runnable() {
                @Override
                public void run() {
                    AnalysisRunner.runAnalysisOnFile(context, filePath, extraInfo, needCompress, imageSizeListener, sytraParams, statistics);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * synchronized, so two concurrent init() calls cannot both see a null config and both set up
     * dependencies.
     */
    public synchronized void init(PictureCollectionConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("MTPictureCollection configuration can not be initialized with null");
        }
        if (config.getContext() == null) {
            throw new IllegalArgumentException("MTPictureCollection context can not be initialized with null");
        }
        if (this.config == null) {
            PictureLog.debug("Main", "Initialize MTPictureCollection with configuration");
            this.config = config;
            destroyed.set(false);
            initDependencies(config.getContext(), config.getBusiness());
            registerListener();
            // Registers with the global application object rather than with the config's context.
            NetworkChangeReceiver.register(BaseApplication.getApplication());
        } else {
            PictureLog.warn("Main", "Try to initialize MTPictureCollection which had already been initialized before. " + "To re-init MTPictureCollection with new configuration call MTPictureCollection.destroy() at first.");
        }
    }

    public void setUid(String uid) {
        if (checkInitialized()) {
            return;
        }
        // The assert only documents the check above; it takes effect only when assertions are
        // enabled.
        assert this.config != null;
        this.config.setAppKey(uid);
        ApmReporter.fillDeviceInfo(uid);
    }

    public void destroy() {
        if (checkInitialized()) {
            return;
        }
        markDestroyed();
        ApmReporter.flush();
        // shutdown() lets uploads already queued finish but rejects new ones.
        shutdownExecutor();
    }

    public void setChannel(String channel) {
        if (checkInitialized()) {
            return;
        }
        assert this.config != null;
        this.config.setToken(channel);
    }

    public boolean isDebug() {
        // Before init() this logs an error and returns false.
        if (checkInitialized() || config == null) {
            return false;
        }
        return config.getDebug();
    }

    public Executor getExecutor() {
        return executor;
    }

    public boolean isDestroyed() {
        return destroyed.get();
    }

    public boolean isNetworkAvailable() {
        // Availability depends on the Wi-Fi check alone, and is false before init().
        return config != null && config.getContext() != null && NetworkUtils.isWifiConnected(config.getContext());
    }

    public PictureCollectionConfig getConfig() {
        return config;
    }
}
