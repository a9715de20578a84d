package com.renvozo.makeupalbum.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeupalbum.R;
import com.renvozo.makeupalbum.data.group.MediaItem;
import com.renvozo.makeupalbum.model.AlbumBucket;
import com.renvozo.makeupalbum.model.AlbumImage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures and folders from the media store, newest first. The camera tile is
 * a picture with id {@link #CAMERA_IMAGE_ID} and no file.
 */
public class AlbumDataSource {

    public static final long CAMERA_IMAGE_ID = -2L;

    private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_TAKEN,
    };
    private static final String ORDER = MediaStore.Images.Media.DATE_TAKEN + " DESC, "
            + MediaStore.Images.Media._ID + " DESC";

    private static ContentResolver resolver() {
        return BaseApplication.getApplication().getContentResolver();
    }

    /** The "all pictures" bucket followed by every folder holding pictures. */
    public static List<AlbumBucket> getBuckets() {
        List<AlbumBucket> buckets = new ArrayList<>();
        Map<Long, AlbumBucket> byId = new LinkedHashMap<>();
        int total = 0;
        Uri firstCover = null;
        try (Cursor cursor = resolver().query(IMAGES, PROJECTION, null, null, ORDER)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    long bucketId = cursor.getLong(2);
                    Uri uri = ContentUris.withAppendedId(IMAGES, id);
                    if (firstCover == null) {
                        firstCover = uri;
                    }
                    total++;
                    AlbumBucket bucket = byId.get(bucketId);
                    if (bucket == null) {
                        bucket = new AlbumBucket(bucketId, cursor.getString(3), uri, 0);
                        byId.put(bucketId, bucket);
                    }
                    bucket.setImageCount(bucket.getImageCount() + 1);
                }
            }
        } catch (RuntimeException ignored) {
        }
        buckets.add(new AlbumBucket(AlbumBucket.ALL_IMAGES_ID,
                BaseApplication.getApplication().getString(R.string.album_name), firstCover, total));
        buckets.addAll(byId.values());
        return buckets;
    }

    /** Every picture, as the "all pictures" group; null when there is none. */
    public static MediaItem loadAllImages() {
        List<AlbumImage> images = query(null, null);
        if (images.isEmpty()) {
            return null;
        }
        AlbumBucket all = new AlbumBucket(AlbumBucket.ALL_IMAGES_ID,
                BaseApplication.getApplication().getString(R.string.album_name), images.get(0).getUri(),
                images.size());
        return new MediaItem(all, images);
    }

    /**
     * The pictures of the bucket (all pictures for a null or "all" bucket when loadAll is off);
     * null when there is none.
     *
     * @param autoSelect the result becomes the focused group
     */
    public static MediaItem loadBucketImages(AlbumBucket bucket, boolean autoSelect, boolean loadAll) {
        if (bucket == null || isAllImagesBucket(bucket)) {
            return loadAll ? null : loadAllImages();
        }
        List<AlbumImage> images = query(MediaStore.Images.Media.BUCKET_ID + "=?",
                new String[]{String.valueOf(bucket.getId())});
        if (images.isEmpty()) {
            return null;
        }
        bucket.setImageCount(images.size());
        bucket.setCoverUri(images.get(0).getUri());
        return new MediaItem(bucket, images);
    }

    public static boolean isAllImagesBucket(AlbumBucket bucket) {
        return bucket == null || bucket.getId() == AlbumBucket.ALL_IMAGES_ID;
    }

    /** A group holding only the camera tile (in the "all pictures" bucket when asked). */
    public static MediaItem createCameraGroup(boolean allImages) {
        List<AlbumImage> images = new ArrayList<>();
        images.add(createCameraImage());
        AlbumBucket bucket = allImages ? new AlbumBucket(AlbumBucket.ALL_IMAGES_ID,
                BaseApplication.getApplication().getString(R.string.album_name), null, 0) : null;
        return new MediaItem(bucket, images);
    }

    public static AlbumImage createCameraImage() {
        return new AlbumImage(CAMERA_IMAGE_ID, null, null, AlbumBucket.ALL_IMAGES_ID, 0L);
    }

    public static boolean isCameraImage(AlbumImage image) {
        return image != null && image.getId() == CAMERA_IMAGE_ID;
    }

    private static List<AlbumImage> query(String selection, String[] args) {
        List<AlbumImage> images = new ArrayList<>();
        try (Cursor cursor = resolver().query(IMAGES, PROJECTION, selection, args, ORDER)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    images.add(new AlbumImage(id, ContentUris.withAppendedId(IMAGES, id), cursor.getString(1),
                            cursor.getLong(2), cursor.getLong(4)));
                }
            }
        } catch (RuntimeException ignored) {
        }
        return images;
    }
}
