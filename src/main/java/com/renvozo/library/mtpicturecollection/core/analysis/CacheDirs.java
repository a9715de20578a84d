/*
 * Holds a save directory, a cache directory and a keep-cache flag as fixed values. The
 * two-argument constructor uses the save directory as the cache directory too, so getCacheDir
 * still returns a path when no separate cache directory is given.
 */
package com.renvozo.library.mtpicturecollection.core.analysis;

import java.io.File;

public class CacheDirs {

    private final File saveDir;
    private final boolean keepCache;
    private final File cacheDir;

    /**
     * @param saveDir   外部输入的保存目录
     * @param keepCache 是否需要保存内部的缓存
     */
    public CacheDirs(File saveDir, File cacheDir, boolean keepCache) {
        this.saveDir = saveDir;
        this.keepCache = keepCache;
        this.cacheDir = cacheDir;
    }

    /**
     * @param saveDir   外部输入的保存目录
     * @param keepCache 是否需要保存内部的缓存
     */
    public CacheDirs(File saveDir, boolean keepCache) {
        this.saveDir = saveDir;
        this.keepCache = keepCache;
        this.cacheDir = saveDir;
    }

    public File getCacheDir() {
        return cacheDir;
    }

    public boolean isKeepCache() {
        return keepCache;
    }

    public File getSaveDir() {
        return saveDir;
    }

    /**
     * True only for a non-null directory that currently exists on disk, so a path that was given
     * but never created counts as no save directory.
     */
    public boolean hasSaveDir() {
        return this.saveDir != null && this.saveDir.exists();
    }

    @Override
    public String toString() {
        return "saveDir:" + (saveDir == null ? null : saveDir.getPath()) + ",cacheDir:" + keepCache;
    }
}
