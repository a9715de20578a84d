package com.renvozo.makeupcore.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.renvozo.library.application.BaseApplication;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Measures and clears the app's caches (cache folders, image cache).
 */
public class CacheManager {

    /** Told the cache size as a label such as "12.3M". */
    public interface CacheListener {
        void onCacheSizeChanged(String size);
    }

    private static final CacheManager INSTANCE = new CacheManager();

    private final CopyOnWriteArrayList<CacheListener> mListeners = new CopyOnWriteArrayList<>();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /** Registers the listener and reports the current size to it, off the main thread. */
    public void addCallback(final CacheListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCacheSizeChanged(format(measure()));
                }
            }
        });
    }

    /** Unregisters a listener added with {@link #addCallback(CacheListener)}. */
    public void removeCallback(CacheListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    /**
     * Clears the caches off the main thread, then reports the size left to the listener and to
     * the registered ones.
     */
    public void refreshCacheSize(final CacheListener listener) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                Context context = BaseApplication.getApplication();
                Glide.get(context).clearDiskCache();
                for (File dir : cacheDirs()) {
                    deleteChildren(dir);
                }
                String size = format(measure());
                if (listener != null) {
                    listener.onCacheSizeChanged(size);
                }
                for (CacheListener l : mListeners) {
                    if (l != listener) {
                        l.onCacheSizeChanged(size);
                    }
                }
            }
        });
    }

    private static File[] cacheDirs() {
        Context context = BaseApplication.getApplication();
        return new File[]{context.getCacheDir(), context.getExternalCacheDir()};
    }

    private static long measure() {
        long size = 0;
        for (File dir : cacheDirs()) {
            size += sizeOf(dir);
        }
        return size;
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteChildren(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteChildren(child);
            }
            child.delete();
        }
    }

    private static String format(long bytes) {
        return String.format(Locale.US, "%.1fM", bytes / (1024f * 1024f));
    }
}
