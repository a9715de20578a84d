package com.renvozo.library.mtpicturecollection.core.cache;

import com.renvozo.library.mtpicturecollection.util.PictureLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * File helpers for the picture caches: create, copy, delete, list and keep them small.
 */
public final class DiskCache {

    private static final String TAG = "DiskCache";
    /**
     * Pictures older than this are dropped by trimOldFiles.
     */
    private static final long MAX_FILE_AGE_MS = 7L * 24 * 60 * 60 * 1000;
    /**
     * A cache directory holding more than this many bytes loses its oldest files first.
     */
    private static final long MAX_CACHE_BYTES = 100L * 1024 * 1024;

    private static final Comparator<File> OLDEST_FIRST = new Comparator<File>() {
        @Override
        public int compare(File a, File b) {
            return Long.compare(a.lastModified(), b.lastModified());
        }
    };

    private DiskCache() {
    }

    public static void ensureDirectory(File dir) throws IOException {
        if (dir == null) {
            throw new IOException("cache dir is null");
        }
        if (!dir.exists() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("cannot create dir " + dir.getPath());
        }
    }

    public static boolean copyFile(File source, File target) throws IOException {
        if (source == null || !source.isFile() || target == null) {
            return false;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return target.length() == source.length();
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    /**
     * Deletes the files in dir last modified more than seven days ago.
     */
    public static void trimOldFiles(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        long oldest = System.currentTimeMillis() - MAX_FILE_AGE_MS;
        for (File file : files) {
            if (file.isFile() && file.lastModified() < oldest && file.delete()) {
                PictureLog.debug(TAG, "deleted old cache file %s", file.getPath());
            }
        }
    }

    /**
     * Deletes the oldest files in dir until the rest hold at most 100 MB.
     */
    public static void trimCacheFiles(File dir) {
        List<File> files = listCacheFiles(dir, true, true);
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        for (File file : files) {
            if (total <= MAX_CACHE_BYTES) {
                break;
            }
            long length = file.length();
            if (file.delete()) {
                total -= length;
            }
        }
    }

    /**
     * The plain files in dir, oldest first when asked. Nothing is listed while caching is off or
     * when dir does not exist.
     */
    public static List<File> listCacheFiles(File dir, boolean enableCache, boolean oldestFirst) {
        List<File> result = new ArrayList<>();
        File[] files = dir == null ? null : dir.listFiles();
        if (!enableCache || files == null) {
            return result;
        }
        for (File file : files) {
            if (file.isFile()) {
                result.add(file);
            }
        }
        if (oldestFirst) {
            Collections.sort(result, OLDEST_FIRST);
        }
        return result;
    }
}
