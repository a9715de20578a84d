/*
 * Holds one cached picture's info and its cache entry, together with the type, log tag and
 * listener kept by UploadTask. Calling start on it runs the base class's destroyed-manager check
 * before execute.
 */
package com.renvozo.library.mtpicturecollection.core.upload;

import com.renvozo.library.mtpicturecollection.core.CacheEntry;
import com.renvozo.library.mtpicturecollection.core.entity.CollectionPictureInfo;
import com.renvozo.library.mtpicturecollection.core.listener.UploadListener;

class PictureUploadTask extends UploadTask {

    private final CacheEntry options;
    private final CollectionPictureInfo pictureInfo;

    PictureUploadTask(String type, String logTag, CollectionPictureInfo pictureInfo, CacheEntry options, UploadListener listener) {
        super(type, logTag, listener);
        this.pictureInfo = pictureInfo;
        this.options = options;
    }

    @Override
    public void execute() {
    }
}
