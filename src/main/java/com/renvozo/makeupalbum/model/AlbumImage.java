package com.renvozo.makeupalbum.model;

import android.net.Uri;

/**
 * One picture of the device's gallery (or the camera tile, which has no file).
 */
public class AlbumImage {

    private final long id;
    private final Uri uri;
    private final String path;
    private final long bucketId;
    private final long dateTaken;

    public AlbumImage(long id, Uri uri, String path, long bucketId, long dateTaken) {
        this.id = id;
        this.uri = uri;
        this.path = path;
        this.bucketId = bucketId;
        this.dateTaken = dateTaken;
    }

    public long getId() {
        return id;
    }

    public Uri getUri() {
        return uri;
    }

    public String getPath() {
        return path;
    }

    public long getBucketId() {
        return bucketId;
    }

    public long getDateTaken() {
        return dateTaken;
    }
}
