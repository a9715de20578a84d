/*
 * Declares callbacks the album's bucket list and selection views use with their host: one for
 * marking buckets selected or checked, the other for media focus changes, selection mode and
 * dismissing loading.
 */
package com.renvozo.makeupalbum.activity;

import com.renvozo.makeupalbum.data.group.MediaItem;
import com.renvozo.makeupalbum.model.AlbumBucket;

import java.util.List;

public interface AlbumContract {

    interface ItemListCallback {
        void setSelected(AlbumBucket item, boolean isSelected, boolean animate);

        void setChecked(AlbumBucket item, boolean isChecked, boolean animate);

        List<AlbumBucket> getItems();
    }

    interface SelectionCallback {

        void onFocusChanged(MediaItem oldFocused, MediaItem newFocused);

        boolean isSelectionMode();

        void dismissLoading();

        void onFocusChangedAnimated(MediaItem oldFocused, MediaItem newFocused, boolean animated);
    }
}
