/*
 * Maps a Downloadable's persisted flag and its in-memory DownloadingState onto a single
 * DownloadState and back, and reads or writes its progress.
 */
package com.renvozo.makeupcore.bean.download;

public class DownloadStateUtil {
    public DownloadStateUtil() {
    }

    public static DownloadState getDownloadState(Downloadable downloadable) {
        // The persisted flag wins: an item marked downloaded but still flagged as downloading
        // reports FINISH.
        if (downloadable.getPersistentDownloaded()) {
            return DownloadState.FINISH;
        } else {
            return downloadable.getDownloadingState().isDownloading() ? DownloadState.DOWNLOADING : DownloadState.INIT;
        }
    }

    public static void setDownloadProgress(Downloadable downloadable, int progress) {
        downloadable.getDownloadingState().setProgress(progress);
    }

    public static void setDownloadState(Downloadable downloadable, DownloadState initPrepare) {
        // FINISH sets only the persisted flag, DOWNLOADING only the downloading flag, and any
        // other state clears both; progress is left unchanged.
        downloadable.setPersistentDownloaded(initPrepare == DownloadState.FINISH);
        downloadable.getDownloadingState().setDownloading(initPrepare == DownloadState.DOWNLOADING);
    }

    public static int getDownloadProgress(Downloadable downloadable) {
        return downloadable.getDownloadingState().getProgress();
    }
}
