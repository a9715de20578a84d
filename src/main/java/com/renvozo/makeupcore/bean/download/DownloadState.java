package com.renvozo.makeupcore.bean.download;

/**
 * Download state of a material or makeup.
 */
public enum DownloadState {
    INIT, DOWNLOADING, FINISH
}
