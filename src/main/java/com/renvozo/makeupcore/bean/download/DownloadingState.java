/*
 * In-memory download flag and progress, starting as not downloading at progress 0; progress is
 * stored exactly as given, with no range check.
 */
package com.renvozo.makeupcore.bean.download;

public class DownloadingState {
    private boolean downloading;
    private int progress;

    public DownloadingState() {
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public boolean isDownloading() {
        return this.downloading;
    }

    public int getProgress() {
        return this.progress;
    }
}
