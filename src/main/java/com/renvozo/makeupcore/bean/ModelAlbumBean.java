package com.renvozo.makeupcore.bean;

import android.net.Uri;
import java.io.File;

/**
 * A model picture bundled with the app, offered in the album.
 */
public class ModelAlbumBean {

    private String path;

    public ModelAlbumBean() {
    }

    public ModelAlbumBean(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The picture as a Uri: the path itself when it has a scheme (asset, content), else a file Uri. */
    public Uri getUriFromPath() {
        if (path == null) {
            return null;
        }
        Uri uri = Uri.parse(path);
        return uri.getScheme() != null ? uri : Uri.fromFile(new File(path));
    }

}
