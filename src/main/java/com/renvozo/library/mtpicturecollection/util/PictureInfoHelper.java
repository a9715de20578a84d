/*
 * Builds CollectionPictureInfo records for picture files and stores part of them back into EXIF.
 * Reading takes the camera side, picture source and scene id from numbered file-name segments,
 * then the flash, pixel size and a Base64 JSON extra from EXIF. Writing starts from
 * CollectionExtraInfo, and writeExif saves the flash and the encoded extra in the user comment,
 * which readPictureInfo later decodes. fillDeviceInfo adds device, CPU and heap figures to an
 * Exif.
 */
package com.renvozo.library.mtpicturecollection.util;

import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.exifinterface.media.ExifInterface;

import com.google.gson.JsonObject;
import com.renvozo.library.mtpicturecollection.core.entity.CollectionExtraInfo;
import com.renvozo.library.mtpicturecollection.core.entity.CollectionPictureInfo;
import com.renvozo.library.mtpicturecollection.core.filename.ParamUtils;

import java.io.File;

public class PictureInfoHelper {
    /**
     * Copies only the scene, source and extra fields; the caller sets the camera side.
     */
    private static CollectionPictureInfo fromParams(@NonNull CollectionExtraInfo params) {
        CollectionPictureInfo picInfo = new CollectionPictureInfo();

        picInfo.sceneId = params.getSourceCode();
        picInfo.pic_source = params.getPicSource();
        picInfo.extra = params.getExtra();
        return picInfo;
    }

    // region read

    // File name segments: 3 = camera locate, 4 = picture source, 5 = scene id
    private static void readFileNameFields(CollectionPictureInfo picInfo, File file) {
        // Using the bare name keeps directory names from shifting the segment positions.
        String path = file.getName();

        String cameraLocate = ParamUtils.getSegment(path, 3);
        // An empty or non-numeric camera segment means 0, like the two segments below.
        int frontOrBack;
        try {
            frontOrBack = TextUtils.isEmpty(cameraLocate) ? 0 : Integer.parseInt(cameraLocate);
        } catch (NumberFormatException e) {
            frontOrBack = 0;
        }

        int picSource;
        int photoSourceCode;
        // parseInt also throws NumberFormatException on null, so a missing segment ends at 0 here
        // too.
        try {
            String picSourceSegment = ParamUtils.getSegment(path, 4);
            picSource = Integer.parseInt(picSourceSegment);
        } catch (NumberFormatException e) {
            picSource = 0;
        }

        try {
            String photoCameraId = ParamUtils.getSegment(path, 5);
            photoSourceCode = Integer.parseInt(photoCameraId);
        } catch (NumberFormatException e) {
            photoSourceCode = 0;
        }

        // Example: if segments 3, 4 and 5 read "1", "2" and "x", this gives frontOrBack 1,
        // pic_source 2 and sceneId 0.
        picInfo.sceneId = photoSourceCode;
        picInfo.pic_source = picSource;
        picInfo.getExif().setFrontOrBack(frontOrBack);
    }

    private static void readFlash(CollectionPictureInfo.Exif exif, ExifInterface exifInterface) {
        // getAttribute gives null when the tag is absent, and that null is stored as the flash
        // value.
        String flash = exifInterface.getAttribute(ExifInterface.TAG_FLASH);
        exif.setFlash(flash);
    }

    public static CollectionPictureInfo readPictureInfo(File picFile) {
        // An existing file always yields a record, because the broad catch below keeps the
        // file-name fields even when EXIF cannot be read.
        if (!picFile.exists()) {
            return null;
        }
        CollectionPictureInfo picInfo = new CollectionPictureInfo();
        readFileNameFields(picInfo, picFile);

        try {
            String filePath = picFile.getPath();
            ExifInterface exifInterface = new ExifInterface(filePath);
            readFlash(picInfo.getExif(), exifInterface);
            if (picInfo.getExif().getWidth() == 0 || picInfo.getExif().getHeight() == 0) {
                fillImageSize(picInfo.getExif(), filePath);
            }

            // An absent or undecodable user comment leaves extra null.
            picInfo.extra = decodeExtra(exifInterface.getAttribute(ExifInterface.TAG_USER_COMMENT));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return picInfo;
    }
    // endregion


    // region write

    public static CollectionPictureInfo createPictureInfo(File file, CollectionExtraInfo collectionExtraInfo) {
        // Unlike the read path, this ignores the file name and takes the camera side from the
        // extra info. An EXIF failure still returns the record with the copied fields.
        CollectionPictureInfo picInfo = fromParams(collectionExtraInfo);
        picInfo.getExif().setFrontOrBack(collectionExtraInfo.getCameraLocate());

        String filePath = file.getPath();
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);

            readFlash(picInfo.getExif(), exifInterface);
            if (picInfo.getExif().getWidth() == 0 || picInfo.getExif().getHeight() == 0) {
                fillImageSize(picInfo.getExif(), filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return picInfo;
    }

    /**
     * The flash tag is written back with the flash read from the source picture. Size is refreshed
     * after the attributes are saved.
     */
    public static void writeExif(CollectionPictureInfo picInfo, String path) {
        if (picInfo == null) {
            return;
        }

        try {
            CollectionPictureInfo.Exif exif = picInfo.getExif();

            ExifInterface exifInterface = new ExifInterface(path);
            exifInterface.setAttribute(ExifInterface.TAG_FLASH, exif.getFlash());
            exifInterface.setAttribute(ExifInterface.TAG_USER_COMMENT, encodeExtra(picInfo.extra));
            // saveAttributes rewrites the file; if it throws, the catch runs and the size is not
            // refreshed.
            exifInterface.saveAttributes();
            fillImageSize(picInfo.getExif(), path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // endregion


    public static void fillDeviceInfo(@NonNull CollectionPictureInfo.Exif exif, CollectionPictureInfo picInfo, String filePath) {
        exif.setDeviceBrand(Build.BRAND);
        exif.setDeviceModel(Build.MODEL);

        if (filePath != null) {
            fillImageSize(exif, filePath);
        }

        exif.setFrontOrBack(picInfo.getExif().getFrontOrBack());

        exif.setFlash(picInfo.getExif().getFlash());

        // Usage is measured since the previous readCpuUsage call anywhere in the process, because
        // that reader keeps shared static state.
        float cpuUsage = CpuUsageReader.readCpuUsage();
        CollectionPictureInfo.CpuInfo cpuInfo = new CollectionPictureInfo.CpuInfo();
        cpuInfo.usage = cpuUsage;
        exif.setCpuInfo(cpuInfo);

        CollectionPictureInfo.MemoryInfo memoryInfo = new CollectionPictureInfo.MemoryInfo();
        // These are JVM heap figures for this process, not device RAM; for example, a total of 64
        // MB with 16 MB free records 48 MB as used.
        memoryInfo.total = Runtime.getRuntime().totalMemory();
        memoryInfo.free = Runtime.getRuntime().freeMemory();
        memoryInfo.used = memoryInfo.total - memoryInfo.free;
        exif.setRamInfo(memoryInfo);
    }

    public static void fillImageSize(CollectionPictureInfo.Exif exif, String srcImgPath) {
        if (exif == null) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded, so no pixel memory is allocated; a file that cannot be
        // decoded leaves -1 in both outputs.
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(srcImgPath, options);
        } catch (OutOfMemoryError e) {
            if (PictureLog.isEnabled()) {
                e.printStackTrace();
            }
        }
        exif.setWidth(options.outWidth);
        exif.setHeight(options.outHeight);
    }

    private static String encodeExtra(JsonObject extra) {
        if (extra == null) {
            return null;
        }
        // Encodes the JSON text with the platform default charset and NO_WRAP, which gives a
        // single line for the EXIF string; decodeExtra reverses this.
        return Base64.encodeToString(extra.toString().getBytes(), Base64.NO_WRAP);
    }

    private static JsonObject decodeExtra(String extra) {
        if (extra == null) {
            return null;
        }
        try {
            // Bad Base64 throws IllegalArgumentException, which is caught below, so a corrupt
            // comment gives null instead of failing the read.
            String actual = new String(Base64.decode(extra, Base64.NO_WRAP));
            return GsonUtils.parseJsonObject(actual);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
