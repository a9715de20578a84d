/*
 * Contract for items whose download status DownloadStateUtil reads and writes.
 */
package com.renvozo.makeupcore.bean.download;

public interface Downloadable {
    DownloadingState getDownloadingState();

    boolean getPersistentDownloaded();

    void setPersistentDownloaded(boolean downloaded);
}
