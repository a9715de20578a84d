package com.renvozo.makeupalbum.data.group;

import com.renvozo.makeupalbum.model.AlbumBucket;
import com.renvozo.makeupalbum.model.AlbumImage;
import com.renvozo.makeupcore.bean.ModelAlbumBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of the album grid: the pictures of a bucket, or the model pictures.
 */
public class MediaItem {

    private final AlbumBucket bucket;
    private final List<AlbumImage> images;
    private final List<ModelAlbumBean> models;

    public MediaItem(AlbumBucket bucket, List<AlbumImage> images) {
        this.bucket = bucket;
        this.images = images == null ? new ArrayList<AlbumImage>() : images;
        this.models = null;
    }

    public MediaItem(List<ModelAlbumBean> models) {
        this.bucket = null;
        this.images = null;
        this.models = models;
    }

    public AlbumBucket getBucket() {
        return bucket;
    }

    public List<AlbumImage> getImages() {
        return images;
    }

    public List<ModelAlbumBean> getModels() {
        return models;
    }

    public boolean isModelGroup() {
        return models != null;
    }
}
