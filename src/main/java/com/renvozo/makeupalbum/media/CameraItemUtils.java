package com.renvozo.makeupalbum.media;

import com.renvozo.makeupalbum.data.AlbumDataSource;
import com.renvozo.makeupalbum.model.AlbumImage;

public class CameraItemUtils {

    public static boolean isCameraItem(AlbumImage image) {
        return AlbumDataSource.isCameraImage(image);
    }
}
