package com.renvozo.makeupalbum.media;

import android.net.Uri;
import android.widget.ImageView;

/**
 * Loads album thumbnails into image views (implemented by the album screen).
 */
public interface ImageLoadCallback {
    void loadImage(Uri uri, ImageView imageView);
}
