package com.renvozo.makeup.service.download;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.util.AppPaths;

import java.io.File;

/**
 * Fetches a newer APK in the background (silent update) so that it can be installed later.
 * One download at a time; cancel() drops the result of the running one.
 */
public class UpdateDownloadManager {
    private static final String TAG = "Debug_" + UpdateDownloadManager.class.getSimpleName();
    private static UpdateDownloadManager sInstance;

    private volatile Thread mThread;
    private Thread mCancelledThread;

    public static synchronized UpdateDownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new UpdateDownloadManager();
        }
        return sInstance;
    }

    private UpdateDownloadManager() {
    }

    public boolean isDownloading() {
        return mThread != null;
    }

    public synchronized void preDownload(final int versionCode, final String url) {
        if (mThread != null) {
            return;
        }
        final Thread previous = mCancelledThread;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (previous != null) {
                        previous.join();
                    }
                    File file = DownloadService.download(url, AppPaths.DOWNLOAD_DIR + "/");
                    if (file != null && mThread == Thread.currentThread()) {
                        DownloadSettings.setSilentDownloadVersion(versionCode);
                        DownloadSettings.setApkPath(file.getAbsolutePath());
                        DownloadSettings.setApkVersionCode(versionCode);
                    }
                } catch (Exception e) {
                    Debug.i(TAG, "silent download failed: " + e);
                } finally {
                    synchronized (UpdateDownloadManager.this) {
                        if (mThread == Thread.currentThread()) {
                            mThread = null;
                        }
                    }
                }
            }
        }, "update-download");
        mThread.start();
    }

    public synchronized void cancel() {
        if (mThread != null) {
            mCancelledThread = mThread;
            mThread.interrupt();
            mThread = null;
        }
    }
}
