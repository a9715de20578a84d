/*
 * Extracts every entry of a zip file into a target directory, creating parent directories as
 * needed. It reports success only if at least one file entry was written. An entry whose path
 * resolves outside the target directory, a failed mkdirs, or a thrown error ends the whole
 * extraction with false, and files already written stay in place. Calls are synchronized on the
 * class, so two extractions never run at once.
 */
package com.renvozo.makeupcore.util;

import com.renvozo.library.util.Debug.Debug;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor {
    private static final String TAG = "Debug_" + ZipExtractor.class.getSimpleName();

    /**
     * 解压
     *
     * @param zipFileName      待解压文件
     * @param destExtractorDir 输出目录
     * @return 是否解压成功
     */
    public static synchronized boolean unzip(String zipFileName, String destExtractorDir) {
        boolean success = false;

        File file = new File(zipFileName);
        if (!file.exists()) {
            Debug.logError(TAG, "unzip failed,file not exist,zipFileName=" + zipFileName);
            return false;
        }

        // Entry names are appended directly to this string, so it must end with a separator.
        if (!destExtractorDir.endsWith("/")) {
            destExtractorDir += "/";
        }

        // One 4 KB buffer is reused for every entry and also sets the output stream's buffer size.
        byte[] buffer = new byte[4096];

        BufferedOutputStream bos = null;
        ZipInputStream zis = null;
        ZipEntry zipEntry;
        long start = System.currentTimeMillis();
        try {
            zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFileName)));
            // 输出目录的规范路径，用于校验条目不会写到输出目录之外
            String destCanonicalPath = new File(destExtractorDir).getCanonicalPath();
            // The trailing separator stops a sibling such as "out2" from passing the prefix check
            // for "out".
            if (!destCanonicalPath.endsWith(File.separator)) {
                destCanonicalPath += File.separator;
            }
            while ((zipEntry = zis.getNextEntry()) != null) {
                File extractorFile = new File(destExtractorDir + zipEntry.getName());
                // A separator is added to the entry's canonical path as well, so an entry that
                // resolves to the target directory itself passes, while a name like "../x"
                // resolves outside and rejects the whole archive.
                if (!(extractorFile.getCanonicalPath() + File.separator).startsWith(destCanonicalPath)) {
                    Debug.logError(TAG, "unzip failed, entry outside target dir, zipFileName=(" + zipFileName + "), zipEntry.getName()=" + zipEntry.getName());
                    return false;
                }
                // Only this branch assigns bos, so an archive of directories alone, or an empty
                // one, ends with success false.
                if (!zipEntry.isDirectory()) {//文件
                    File dir = extractorFile.getParentFile();//文件的目录
                    // The parent may already exist from an earlier entry, or is created here; a
                    // file entry whose parent cannot be made fails the extraction.
                    if (dir.exists() || dir.mkdirs()) {
                        bos = new BufferedOutputStream(new FileOutputStream(extractorFile), buffer.length);
                        int bytesReadTimes;
                        // zis.read returns bytes of the current entry only and gives -1 at the end
                        // of that entry, not at the end of the archive.
                        while ((bytesReadTimes = zis.read(buffer)) != -1) {
                            bos.write(buffer, 0, bytesReadTimes);
                        }
                        bos.flush();
                        bos.close();
                    } else {
                        Debug.logError(TAG, "unzip failed, mkdirs failed:(" + dir.getAbsolutePath() + ")" + ", zipFileName=(" + zipFileName + "), zipEntry.getName()=" + zipEntry.getName());
                        return false;
                    }

                } else {//目录
                    if (!extractorFile.exists() && !extractorFile.mkdirs()) {
                        Debug.logError(TAG, "unzip failed, zipEntry.isDirectory(), mkdirs failed:(" + extractorFile.getAbsolutePath() + ")" + ", zipFileName=(" + zipFileName + "), zipEntry.getName()=" + zipEntry.getName());
                        return false;
                    }
                }
                zis.closeEntry();
            }
            // 至少解压出一个文件才算成功
            success = bos != null;
            if (success) {
                Debug.logDebug(TAG, "unzip success,time=" + (System.currentTimeMillis() - start) + "ms,zipFileName=" + zipFileName);
            }

        } catch (Throwable e) {
            // Catching Throwable also turns errors such as OutOfMemoryError into a false result.
            Debug.logError(TAG, "unzip throwable: " + e.toString());
            success = false;
        } finally {
            try {
                // Closes the most recent output stream, which is still open if an exception
                // interrupted its write.
                if (bos != null) {
                    bos.close();
                    bos = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (zis != null) {
                    zis.close();
                    zis = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return success;
    }
}
