/*
 * List adapter for album buckets. Each row shows the bucket cover through the injected
 * ImageLoadCallback, the bucket name, and an image count formatted from a string resource.
 */
package com.renvozo.makeupalbum.adapter;

import android.widget.ImageView;

import com.renvozo.makeupalbum.R;
import com.renvozo.makeupalbum.model.AlbumBucket;
import com.renvozo.makeupalbum.media.ImageLoadCallback;
import com.renvozo.makeupcore.adapter.CommonAdapter;
import com.renvozo.makeupcore.adapter.CommonViewHolder;

import java.util.List;

public class AlbumBucketAdapter extends CommonAdapter<AlbumBucket> {

    private ImageLoadCallback imageLoader;

    public AlbumBucketAdapter(List<AlbumBucket> mDataList) {
        super(mDataList);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.album_select_bucket_list_item;
    }

    /**
     * Must be called before rows are bound, because convert calls imageLoader without a null
     * check.
     */
    public void setImageLoader(ImageLoadCallback loader) {
        this.imageLoader = loader;
    }

    @Override
    public void convert(CommonViewHolder holder, final int position, AlbumBucket item) {
        ImageView coverImgIV = holder.getImageView(R.id.album_bucket_item_thumb_iv);

        imageLoader.loadImage(item.getCoverUri(), coverImgIV);

        holder.setText(R.id.album_bucket_item_name_tv, item.getName());

        // The count text fills the album_image_count format with the bucket's image count, using
        // the cover view's context to read the resource.
        String countStr = String.format(coverImgIV.getContext().getString(R.string.album_image_count),
                item.getImageCount());
        holder.setText(R.id.album_bucket_item_count_tv, countStr);
    }
}
