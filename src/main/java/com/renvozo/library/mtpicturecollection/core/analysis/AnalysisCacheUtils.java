/*
 * Manages on-disk storage for picture collection and the lookup of analysis model files. Directory
 * helpers take the configured context, choose external storage when it is mounted and both storage
 * permissions are granted, and otherwise fall back to the app's internal cache dir.
 * copyFileToCache checks free space, writes a compressed copy of a CacheEntry into the "mtlab"
 * folder, writes EXIF data and then trims that folder, while the listing and clearing helpers read
 * the same folder back. The model helpers look for a model name first in a bundled asset folder
 * and then in a memoized model directory, comparing MD5 digests to decide whether a downloaded
 * model must be replaced.
 */
package com.renvozo.library.mtpicturecollection.core.analysis;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.renvozo.library.mtpicturecollection.Business;
import com.renvozo.library.mtpicturecollection.core.CacheEntry;
import com.renvozo.library.mtpicturecollection.core.PictureCollectionConfig;
import com.renvozo.library.mtpicturecollection.core.PictureCollectionManager;
import com.renvozo.library.mtpicturecollection.core.cache.AlgorithmStrategyCache;
import com.renvozo.library.mtpicturecollection.core.cache.DiskCache;
import com.renvozo.library.mtpicturecollection.core.entity.AlgorithmInfo;
import com.renvozo.library.mtpicturecollection.core.entity.CollectionExtraInfo;
import com.renvozo.library.mtpicturecollection.core.entity.CollectionPictureInfo;
import com.renvozo.library.mtpicturecollection.core.filename.FileNameGenerator2;
import com.renvozo.library.mtpicturecollection.util.PictureInfoHelper;
import com.renvozo.library.mtpicturecollection.util.PictureLog;
import com.renvozo.library.util.app.AppForegroundUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class AnalysisCacheUtils {
    /**
     * Memoizes asset listings per asset path for the life of the process; a path is only cached
     * after a successful listing, so a path whose listing threw an IOException is listed again on
     * the next call.
     */
    private static final ConcurrentHashMap<String, String[]> assetListCache = new ConcurrentHashMap<>();
    /**
     * Holds the first model directory resolved by getModelDir, always ending in "/"; once set it
     * is returned without checking the config again.
     */
    private static String modelDirCache = null;
    /**
     * Lowercase hex digits indexed by nibble value, used by computeMd5.
     */
    private static char[] HEX_CHARS = {'0', '1', '2', '3',
            '4', '5', '6', '7',
            '8', '9', 'a', 'b',
            'c', 'd', 'e', 'f'};

    public static volatile boolean enabled;

    /**
     * Returns the "mtlab" subfolder of the resolved save dir, creating it if missing, and carries
     * over that resolution's cache dir and keep-cache flag so space checks still measure the right
     * volume. If there is no config, no context or no save dir, it falls back to a path under
     * external storage without creating it.
     */
    public static CacheDirs getMtlabDir() {
        PictureCollectionConfig config = PictureCollectionManager.getInstance().getConfig();
        Context context;
        if (null != config) {
            context = config.getContext();
            if (null != context) {
                CacheDirs dirs = resolveStorageDir(context);
                if (dirs.hasSaveDir()) {
                    File file = new File(dirs.getSaveDir(), "mtlab");
                    if (!file.exists()) {
                        file.mkdir();
                        file.mkdirs();
                    }
                    // The three-argument form keeps the storage root (or internal cache dir) as
                    // the dir whose usable space is checked, separate from the folder files are
                    // written to.
                    return new CacheDirs(file, dirs.getCacheDir(), dirs.isKeepCache());
                }
            }
        }
        return new CacheDirs(new File(Environment.getExternalStorageDirectory(), "/Android/data/" + getAppId() + "/mtlab"), false);
    }

    /**
     * Same resolution as getMtlabDir but for the "mtcom" subfolder, which listComFiles reads.
     */
    public static CacheDirs getMtcomDir() {
        PictureCollectionConfig config = PictureCollectionManager.getInstance().getConfig();
        Context context;
        if (null != config) {
            context = config.getContext();
            if (null != context) {
                CacheDirs dirs = resolveStorageDir(context);
                if (dirs.hasSaveDir()) {
                    File file = new File(dirs.getSaveDir(), "mtcom");
                    if (!file.exists()) {
                        file.mkdir();
                        file.mkdirs();
                    }
                    return new CacheDirs(file, dirs.getCacheDir(), dirs.isKeepCache());
                }
            }
        }
        return new CacheDirs(new File(Environment.getExternalStorageDirectory(), "/Android/data/" + getAppId() + "/mtcom"), false);
    }

    /**
     * Picks the storage root: with external storage mounted and both read and write permission
     * granted, the save dir is a folder named after the package under the external root, the cache
     * dir is the external root itself, and keep-cache is false. Otherwise it uses the context's
     * internal cache dir with keep-cache true, which makes the space checks skip the mount test.
     */
    public static CacheDirs resolveStorageDir(Context context) {
        if (null == context) {
            return new CacheDirs(Environment.getExternalStorageDirectory(), false);
        }
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            File dir = Environment.getExternalStorageDirectory();
            // The trailing "/" does not change the File path; the folder is created here so later
            // writes can assume it exists.
            File file = new File(dir, getAppId() + "/");
            if (!file.exists()) {
                file.mkdir();
                file.mkdirs();
            }
            return new CacheDirs(file, dir, false);
        } else {
            if (PictureLog.isEnabled()) {
                PictureLog.info("LabAnalysisUtils", "use inner cache dir");
            }

            return new CacheDirs(context.getCacheDir(), true);
        }
    }

    /**
     * Returns the first algorithm whose name equals the given name, or null for a null name, a
     * null or empty list, or no match. ModelAvailability.detectAll() runs before the search only
     * when the list is non-empty and the name is non-null.
     */
    public static AlgorithmInfo findAlgorithmByName(String name, List<AlgorithmInfo> algorithms) {
        if (algorithms != null && algorithms.size() > 0 && name != null) {
            ModelAvailability.detectAll();
            for (AlgorithmInfo info : algorithms) {
                if (name.equals(info.getName())) {
                    if (PictureLog.isEnabled()) {
                        PictureLog.debug("LabAnalysisUtils", "---策略有下发" + name + "模型文件---");
                    }
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Writes a compressed copy of the entry into the mtlab folder and returns its path, or null on
     * any failure. The order is config check, storage resolution, space check, file creation,
     * save, EXIF write, then trim, so the trim only runs after a file has been saved. Any
     * Throwable, including one from a null categoryInfo, is caught and turned into null.
     */
    public static String copyFileToCache(final CacheEntry entry, CollectionPictureInfo picInfo, final CollectionExtraInfo categoryInfo) {
        try {
            PictureCollectionConfig config = PictureCollectionManager.getInstance().getConfig();
            if (config == null || config.getContext() == null) {
                PictureLog.error("LabAnalysisUtils", "copyFileToCache failed ! Not init before !");
                return null;
            }
            CacheDirs dirs = resolveStorageDir(config.getContext());
            if (!dirs.hasSaveDir()) {
                PictureLog.error("LabAnalysisUtils", "copyFileToCache failed ! cache dir is not found.");
                return null;
            }
            // Free space is measured on the resolved cache dir before anything is created, so a
            // refused save leaves no empty file behind.
            if (!isInputSpaceAvailable(entry, dirs)) {
                return null;
            }
            final Date timestamp = new Date();
            // The file name is built from the app key, the current time in milliseconds and the
            // camera location, picture source and source code of the extra info.
            String fileName = FileNameGenerator2.generateFileName(config.getAppKey(), timestamp.getTime(), categoryInfo.getCameraLocate(), categoryInfo.getPicSource(), categoryInfo.getSourceCode());
            File dir = getMtlabDir().getSaveDir();
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    PictureLog.warn("LabAnalysisUtils", "无法创建文件夹");
                    return null;
                }
            }

            File cache = new File(dir.getPath() + "/" + fileName);
            // createNewFile returns false when a file with this name already exists, so a name
            // clash aborts the save instead of overwriting.
            if (!cache.createNewFile()) {
                PictureLog.warn("LabAnalysisUtils", "无法创建文件 " + cache.getPath());
                return null;
            }
            // A null entry counts as a failed save; the empty file created above is then deleted
            // so only finished images stay in the folder.
            boolean success = entry != null && entry.saveTo(true, cache);
            if (!success) {
                if (PictureLog.isEnabled()) {
                    PictureLog.debug("LabAnalysisUtils", "---压缩缓存图片失败:" + fileName);
                }
                DiskCache.deleteFile(cache);
                return null;
            }

            if (PictureLog.isEnabled()) {
                PictureLog.debug("LabAnalysisUtils", "---压缩缓存图片成功:" + cache.getPath());
            }
            PictureInfoHelper.writeExif(picInfo, cache.getPath());
            // Trimming happens after the new file exists, so the new picture is counted against
            // the per-hour limit.
            trimCache(config.getContext());
            return cache.getPath();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            PictureLog.debug("LabAnalysisUtils", "---缓存图片异常！！！---");
            return null;
        }

    }

    /**
     * Returns the lowercase hex MD5 of the whole file, or null for anything that is not a regular
     * file or when reading or hashing throws. The file is memory-mapped read-only from offset 0 to
     * its length and fed to the digest in one update.
     */
    public static String computeMd5(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0,
                    file.length());
            digest.update(byteBuffer);
            byte[] result = digest.digest();
            // MD5 digests are 16 bytes, so this gives a 32-character result.
            int length = digest.digest().length;

            StringBuffer sb = new StringBuffer(length * 2);

            int output;
            int i;
            for (i = 0; i < length; ++i) {
                output = result[i];
                // Masking removes sign extension: byte 0xAB reads as -85, masks to 171, and writes
                // 'a' for the high nibble 10 and 'b' for the low nibble 11.
                output &= 0xff;
                sb.append(HEX_CHARS[(output & 0xF0) >> 4]).append(HEX_CHARS[output & 0x0F]);
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 检测可用空间
     */
    public static boolean hasSpaceForFile(final long fileSize, CacheDirs dirs) {
        if (dirs == null) {
            return false;
        }

        // The mount check applies only to external storage; an internal cache dir (keep-cache
        // true) is used whether or not the card is mounted.
        if (!dirs.isKeepCache()) {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                return false;
            }
        }

        File whichSystem = dirs.getCacheDir();
        long availableSize = whichSystem.getUsableSpace();

        if (PictureLog.isEnabled()) {
            PictureLog.debug("LabAnalysisUtils", "---缓存图片开始：availableSize=" + availableSize + " , fileSize bytes=" + fileSize);
        }

        // The save is refused only when the file size is at least usable space plus 10 MiB: with 5
        // MiB free, a 16 MiB file is refused (16 >= 15), while a 14 MiB file passes.
        if (fileSize >= (availableSize + 1024 * 1024 * 10)) {// 10M

            if (PictureLog.isEnabled()) {
                PictureLog.warn("LabAnalysisUtils", "存储空间不足 ，不保存图片!");
            }

            return false;
        }
        return true;
    }

    /**
     * True when the model name is listed in the asset folder or a file with that name exists in
     * the model directory.
     */
    public static boolean isModelAvailable(Context context, String assetPath, String modelName) {
        if (!existsInAssets(context, assetPath, modelName) && !existsOnSdCard(modelName)) {
            return false;
        }
        return true;
    }

    /**
     * Returns true when the model must be fetched: it is neither bundled in assets nor present in
     * the model directory, or the file there has an MD5 different from the one in info. A bundled
     * asset always returns false without hashing, and a null info or a file that cannot be hashed
     * also counts as up to date.
     */
    public static boolean needsModelUpdate(Context context, String assetPath, String modelName, AlgorithmInfo info) {
        String info1;
        if (!existsInAssets(context, assetPath, modelName)) {
            PictureLog.debug("LabAnalysisUtils", "---没有自带模型文件:" + modelName + "---");
            if (!existsOnSdCard(modelName)) {
                info1 = "---SD卡中没有模型文件:" + modelName + "---";
                PictureLog.debug("LabAnalysisUtils", info1);
                return true;
            }

            String newModelMd5 = computeMd5(new File(getModelDir() + modelName));
            if (info != null && !TextUtils.isEmpty(newModelMd5) && !newModelMd5.equals(info.getMd5())) {
                info1 = "---SD卡中有模型文件,md5不同，模型更新---";
                PictureLog.debug("LabAnalysisUtils", info1);
                return true;
            }

            info1 = "---SD卡中有模型文件---";
        } else {
            info1 = "---自带模型文件:" + modelName + "---";
        }
        PictureLog.debug("LabAnalysisUtils", info1);
        return false;
    }

    /**
     * Same space rule as hasSpaceForFile, using the entry's size; a null entry counts as 0 bytes,
     * so it passes whenever the mount check passes.
     */
    public static boolean isInputSpaceAvailable(final CacheEntry entry, CacheDirs saveTo) {
        if (saveTo == null) {
            return false;
        }
        if (PictureLog.isEnabled()) {
            PictureLog.debug("LabAnalysisUtils", "--- isFileSystemSpaceAvailable ：saveTo=" + saveTo);
        }
        if (!saveTo.isKeepCache() && !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (PictureLog.isEnabled()) {
                PictureLog.warn("LabAnalysisUtils", "--- isFileSystemSpaceAvailable fail. SDCard not mounted.");
            }
            return false;
        }


        File whichSystem = saveTo.getCacheDir();
        long availableSize = whichSystem.getUsableSpace();

        long inputSize = entry != null ? entry.getSize() : 0;

        if (PictureLog.isEnabled()) {
            PictureLog.debug("LabAnalysisUtils", "--- isFileSystemSpaceAvailable ：availableSize=" + availableSize + " , inputSource bytes=" + inputSize);
        }

        if (inputSize >= (availableSize + 1024 * 1024 * 10)) {// 10M
            if (PictureLog.isEnabled()) {
                PictureLog.warn("LabAnalysisUtils", "存储空间不足 ，不保存图片!");
            }
            return false;
        }
        return true;
    }

    /**
     * Looks for a file named by the argument directly inside the model directory; getModelDir
     * always ends in "/", so plain concatenation builds the path.
     */
    public static boolean existsOnSdCard(String md5File) {
        boolean exists = false;
        try {
            File file = new File(getModelDir() + md5File);
            exists = file.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exists;
    }

    /**
     * Exact, case-sensitive match of a name among the direct entries of one asset folder; a
     * missing folder, an empty listing or an exception gives false.
     */
    public static boolean existsInAssets(Context context, String path, String md5File) {
        try {
            String[] assets = listAssets(context, path);
            if (assets != null && assets.length > 0) {
                for (String asset : assets) {
                    if (asset.equals(md5File)) {
                        PictureLog.debug("LabAnalysisUtils", "---assets中存在模型：" + asset);
                        return true;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String[] listAssets(Context context, String path) {
        String[] assets = assetListCache.get(path);
        // containsKey rather than a null check decides whether to list, so a stored listing is
        // reused and never refreshed.
        if (!assetListCache.containsKey(path)) {
            try {
                assets = context.getApplicationContext().getAssets().list(path);
                assetListCache.put(path, assets);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return assets;
    }

    /**
     * Resolves the model folder once: the configured temp dir if set, otherwise "mtLabModels"
     * under the resolved save dir, otherwise a path under external storage built from the package
     * name. Every branch ends the path with "/" and stores it in modelDirCache, so later calls
     * return it without checking the config.
     */
    public static String getModelDir() {
        if (!TextUtils.isEmpty(modelDirCache)) {
            return modelDirCache;
        }
        PictureCollectionConfig config = PictureCollectionManager.getInstance().getConfig();
        String modelDir;

        if (config != null && config.getTempDir() != null) {
            File dir = config.getTempDir();
            if (!dir.exists()) {
                dir.mkdirs();
                dir.mkdir();
            }
            modelDir = dir.getPath();
            if (!modelDir.endsWith("/")) {
                modelDir += "/";
            }

        } else if (config != null && config.getContext() != null) {
            CacheDirs dirs = resolveStorageDir(config.getContext());
            if (dirs.hasSaveDir()) {
                File dir = new File(dirs.getSaveDir(), "mtLabModels");
                if (!dir.exists()) {
                    dir.mkdirs();
                    dir.mkdir();
                }
                modelDir = dir.getPath();
                if (!modelDir.endsWith("/")) {
                    modelDir += "/";
                }
                modelDirCache = modelDir;
                return modelDirCache;
            }
            // This fallback is a string path only; unlike the other branches, no folder is
            // created.
            modelDir = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + getAppId() + "/mtLabModels/";
        } else {
            modelDir = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + getAppId() + "/mtLabModels/";
        }
        modelDirCache = modelDir;
        return modelDirCache;

    }

    public static String getAppId() {
        return AppForegroundUtils.getAppPackageName();
    }

    /**
     * Deletes every top-level entry of the mtlab folder; errors are swallowed and only printed
     * when logging is enabled.
     */
    public static void clearCache() {
        try {
            File[] cacheFiles = getMtlabDir().getSaveDir().listFiles();
            if (cacheFiles != null && cacheFiles.length > 0) {
                for (File targetFile : cacheFiles) {
                    targetFile.delete();
                }
            }
        } catch (Exception e) {
            if (PictureLog.isEnabled()) {
                e.printStackTrace();
                PictureLog.debug("LabAnalysisUtils", "---删除缓存图片异常！！！---");
            }
        }
    }

    /**
     * Returns paths in the mtlab folder ordered oldest first by last-modified time, or an empty
     * list if the folder is missing or empty.
     */
    public static ArrayList<String> getCachedPicturePaths() {
        PictureLog.debug("LabAnalysisUtils", "---获取缓存图片---");
        ArrayList<String> paths = new ArrayList<>();
        File saveDir = getMtlabDir().getSaveDir();
        if (saveDir.exists()) {
            File[] cacheFiles = saveDir.listFiles();
            if (cacheFiles != null && cacheFiles.length > 0) {
                Arrays.sort(cacheFiles, new ModifiedTimeComparator());
                for (int i = 0; i < cacheFiles.length; i++) {
                    paths.add(cacheFiles[i].getPath());
                }
            }
        }
        return paths;
    }


    /**
     * Lists the files in the mtcom folder oldest first, as File objects rather than paths.
     */
    public static List<File> listComFiles() {
        List<File> files = new ArrayList<>();
        File saveDir = getMtcomDir().getSaveDir();
        if (saveDir.exists()) {
            File[] comFiles = saveDir.listFiles();
            if (comFiles != null && comFiles.length > 0) {
                Arrays.sort(comFiles, new ModifiedTimeComparator());
                files.addAll(Arrays.asList(comFiles));
            }
        }
        return files;
    }


    /**
     * Enforces the hourly picture limit from the strategy cache by deleting the single oldest file
     * when the folder holds more files than the limit: with a limit of 5 and 7 files, one file is
     * deleted and 6 remain. DiskCache.trimCacheFiles runs in finally, so it runs even when listing
     * or deleting throws.
     */
    private static void trimCache(Context context) {
        if (null == context) {
            return;
        }

        File dir = getMtlabDir().getSaveDir();
        try {
            if (dir.exists()) {
                File[] cacheFiles = dir.listFiles();
                if (cacheFiles != null && cacheFiles.length > AlgorithmStrategyCache.getInstance(context, Business.PIC_COLLECTION).getPicNumEveryHour()) {
                    Arrays.sort(cacheFiles, new ModifiedTimeComparator());
                    // After the ascending sort, index 0 is the oldest file.
                    cacheFiles[0].delete();
                }
            }
        } catch (Exception e) {
            if (PictureLog.isEnabled()) {
                e.printStackTrace();
                PictureLog.debug("LabAnalysisUtils", "---删除缓存图片异常！！！---");
            }
        } finally {
            DiskCache.trimCacheFiles(dir);
        }
    }

    /**
     * Orders Files by last-modified time, oldest first.
     */
    private static final class ModifiedTimeComparator implements Comparator {
        private ModifiedTimeComparator() {
        }

        @Override
        public boolean equals(Object obj) {
            return true;
        }

        @Override
        public int compare(Object obj, Object obj2) {
            return compareModified((File) obj, (File) obj2);
        }

        /**
         * Returns only the sign of the long difference, so large time gaps cannot overflow as they
         * could if the difference were cast to int.
         */
        public int compareModified(File file, File file2) {
            long difference = file.lastModified() - file2.lastModified();
            if (difference > 0) {
                return 1;
            } else if (difference == 0) {
                return 0;
            }
            return -1;
        }

    }
}
