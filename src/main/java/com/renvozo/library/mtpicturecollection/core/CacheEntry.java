/*
 * Abstract wrapper around a picture source of type T. Cache code uses it to read the source's
 * size, turn it into upload info, write it to a cache file and read its pixel dimensions; each
 * subclass decides how for its kind of source.
 */
package com.renvozo.library.mtpicturecollection.core;

import com.renvozo.library.mtpicturecollection.core.entity.CollectionExtraInfo;
import com.renvozo.library.mtpicturecollection.core.entity.CollectionPictureInfo;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public abstract class CacheEntry<T> {
    T source;

    public CacheEntry(T source) {
        this.source = source;
    }

    public abstract long getSize();

    public abstract CollectionPictureInfo toPictureInfo(Date date, CollectionExtraInfo extraInfo);

    public abstract boolean saveTo(boolean needCompress, File cacheFile) throws IOException;

    public abstract int[] readImageSize();
}
