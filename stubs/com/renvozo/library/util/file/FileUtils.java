/*
 * Stand-in for the maker's utility library: file and directory helpers over java.io.
 */
package com.renvozo.library.util.file;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Static file helpers; paths are plain strings, failures answer false or null. */
public final class FileUtils {

    private FileUtils() {
    }

    /** Whether a file or directory exists at the path. */
    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Creates the directory and its parents; true when it exists afterwards. */
    public static boolean createDir(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        File file = new File(dir);
        return file.isDirectory() || file.mkdirs();
    }

    public static boolean createDirectory(String dir) {
        return createDir(dir);
    }

    public static boolean makeDirs(String dir) {
        return createDir(dir);
    }

    /** Creates the parent directories of a file path. */
    public static boolean makeParentDirs(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File parent = new File(path).getAbsoluteFile().getParentFile();
        return parent != null && (parent.isDirectory() || parent.mkdirs());
    }

    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && deleteFile(new File(path));
    }

    /** Deletes a file or an empty directory; true when nothing is left at the path. */
    public static boolean deleteFile(File file) {
        return file != null && (!file.exists() || file.delete());
    }

    /**
     * Deletes everything below a directory, and the directory itself when deleteSelf; a plain
     * file is deleted when deleteSelf.
     */
    public static boolean deleteFiles(File file, boolean deleteSelf) {
        if (file == null || !file.exists()) {
            return true;
        }
        boolean ok = true;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                ok &= deleteFiles(child, true);
            }
        }
        if (deleteSelf) {
            ok &= file.delete();
        }
        return ok;
    }

    /** Copies src to dest, creating dest's parent directories; false when src is missing. */
    public static boolean copyFile(String src, String dest) throws IOException {
        if (!isFileExists(src) || TextUtils.isEmpty(dest)) {
            return false;
        }
        makeParentDirs(dest);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
            return true;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /** Writes the text (UTF-8) to the path, replacing the file. */
    public static boolean writeStringToFile(String content, String path) {
        if (content == null || TextUtils.isEmpty(path)) {
            return false;
        }
        makeParentDirs(path);
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(path), StandardCharsets.UTF_8);
            writer.write(content);
            writer.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(writer);
        }
    }

    /** The extension after the last dot of the file name, lower case; "" when none. */
    public static String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 || dot == name.length() - 1 ? "" : name.substring(dot + 1).toLowerCase();
    }

    /** The last path segment. */
    public static String getFolderName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        return new File(path).getName();
    }

    /** The parent directory's path ending with a separator (callers append names to it), or null at the root. */
    public static String getParentPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String parent = new File(path).getParent();
        return parent == null || parent.endsWith(File.separator) ? parent : parent + File.separator;
    }

    /** Names of the visible sub-directories, sorted; null when the path is not a readable directory. */
    public static String[] listFolderNames(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File[] files = new File(path).listFiles();
        if (files == null) {
            return null;
        }
        List<String> names = new ArrayList<>();
        for (File file : files) {
            if (file.isDirectory() && !file.getName().startsWith(".")) {
                names.add(file.getName());
            }
        }
        String[] result = names.toArray(new String[0]);
        Arrays.sort(result, String.CASE_INSENSITIVE_ORDER);
        return result;
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
