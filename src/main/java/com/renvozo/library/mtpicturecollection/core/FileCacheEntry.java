/*
 * Adapts a file on disk to the cache-entry contract. Size comes from the file length. Saving
 * either copies the file as it is or re-encodes it through the picture compressor. Dimensions are
 * read from the image header without decoding pixels.
 */
package com.renvozo.library.mtpicturecollection.core;

import android.graphics.BitmapFactory;

import com.renvozo.library.mtpicturecollection.core.cache.DiskCache;
import com.renvozo.library.mtpicturecollection.core.entity.CollectionExtraInfo;
import com.renvozo.library.mtpicturecollection.core.entity.CollectionPictureInfo;
import com.renvozo.library.mtpicturecollection.util.PictureInfoHelper;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class FileCacheEntry extends CacheEntry<File> {

    public FileCacheEntry(File file) {
        super(file);
    }

    @Override
    public long getSize() {
        // A missing file reports a size of 0.
        if (exists()) {
            return source.length();
        }
        return 0L;
    }

    @Override
    public CollectionPictureInfo toPictureInfo(Date date, CollectionExtraInfo extraInfo) {
        return PictureInfoHelper.createPictureInfo(source, extraInfo);
    }

    @Override
    public boolean saveTo(boolean needCompress, File cacheFile) throws IOException {
        if (!needCompress) {
            return DiskCache.copyFile(source, cacheFile);
        } else {
            return PictureCompressor.compressPicture(source.getPath(), cacheFile.getPath());
        }
    }

    public boolean exists() {
        return source.exists();
    }

    @Override
    public int[] readImageSize() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating a bitmap; if the
        // file cannot be decoded, both are reported as -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), options);
        return new int[]{options.outWidth, options.outHeight};
    }
}
