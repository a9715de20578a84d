package com.renvozo.makeupalbum.model;

import android.net.Uri;

/**
 * A gallery folder: its id ({@link #ALL_IMAGES_ID} for "all pictures"), name, cover and picture
 * count.
 */
public class AlbumBucket {

    public static final long ALL_IMAGES_ID = -1L;

    private final long id;
    private final String name;
    private Uri coverUri;
    private int imageCount;

    public AlbumBucket(long id, String name, Uri coverUri, int imageCount) {
        this.id = id;
        this.name = name;
        this.coverUri = coverUri;
        this.imageCount = imageCount;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Uri getCoverUri() {
        return coverUri;
    }

    public void setCoverUri(Uri coverUri) {
        this.coverUri = coverUri;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }
}
