/*
 * Loads the album screen's data off the main thread and hands it back to the view. setSelected and
 * setChecked both start a LoadBucketsTask and differ only in the autoSelect flag, which decides
 * whether the result arrives through onFocusChanged or onFocusChangedAnimated. The task combines
 * an optional all-images group with the chosen bucket's group, can add a camera entry, and returns
 * both as a BucketPair. getItems reads the album list straight from AlbumDataSource on the calling
 * thread.
 */
package com.renvozo.makeupalbum.activity;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupalbum.data.AlbumDataSource;
import com.renvozo.makeupalbum.data.group.MediaItem;
import com.renvozo.makeupalbum.model.AlbumBucket;
import com.renvozo.makeupalbum.model.AlbumImage;
import com.renvozo.makeupcore.mvp.MvpPresenter;
import com.renvozo.makeupcore.util.ThreadUtils;
import com.renvozo.makeupcore.util.WeakTargetAsyncTask;

import java.util.List;

public class AlbumBucketPresenter extends MvpPresenter<AlbumContract.SelectionCallback> implements AlbumContract.ItemListCallback {

    public AlbumBucketPresenter(AlbumContract.SelectionCallback view) {
        super(view);
    }

    /**
     * The load runs on ThreadUtils' executor. Only onTargetPostExecute touches the view.
     */
    private void loadBuckets(AlbumBucket bucket, boolean showAll, boolean showDefault, boolean singleSelect) {
        // 启动一个线程，处理图片加载问题
        new LoadBucketsTask(this, bucket, showAll, showDefault, singleSelect).executeOnExecutor(ThreadUtils.getExecutor());
    }

    @Override
    public List<AlbumBucket> getItems() {
        return AlbumDataSource.getBuckets();
    }

    @Override
    public void setSelected(AlbumBucket bucket, boolean showAll, boolean addDefault) {
        loadBuckets(bucket, showAll, addDefault, false);
    }

    @Override
    public void setChecked(AlbumBucket bucket, boolean showAll, boolean addDefault) {
        loadBuckets(bucket, showAll, addDefault, true);
    }

    /**
     * Receives the presenter through WeakTargetAsyncTask, and onTargetPostExecute is handed it
     * back as the target.
     */
    private static class LoadBucketsTask extends WeakTargetAsyncTask<AlbumBucketPresenter, Void, Void, BucketPair> {

        private AlbumBucket mBucket;
        private boolean mLoadAll;
        private boolean mAddDefault;
        private boolean mAutoSelect;

        LoadBucketsTask(AlbumBucketPresenter target, AlbumBucket bucket, boolean loadAll, boolean addDefault, boolean autoSelect) {
            super(target);
            this.mBucket = bucket;
            this.mLoadAll = loadAll;
            this.mAddDefault = addDefault;
            this.mAutoSelect = autoSelect;
        }

        @Override
        protected BucketPair doInBackground(Void... voids) {
            MediaItem allItem = null;
            MediaItem bucketItem = null;

            // 加载所有图片
            if (mLoadAll) {
                allItem = AlbumDataSource.loadAllImages();
            }

            // 加载分类图片
            bucketItem = AlbumDataSource.loadBucketImages(mBucket, mAutoSelect, mLoadAll);

            // With addDefault, the second group carries a camera entry: a camera group when the
            // all-images bucket was requested and loaded, the camera image prepended to a loaded
            // bucket, or a camera group when the bucket came back null.
            if (mAddDefault) {

                boolean showAllBucket = (AlbumDataSource.isAllImagesBucket(mBucket) && (allItem != null));

                if (showAllBucket) {
                    bucketItem = AlbumDataSource.createCameraGroup(true);
                } else {
                    // 显示自定义选择分类图片
                    if (bucketItem != null) {
                        // 有图片
                        List<AlbumImage> images = bucketItem.getImages();
                        // This changes the list held by bucketItem directly.
                        images.add(0, AlbumDataSource.createCameraImage());
                    } else {
                        // 没图片
                        bucketItem = AlbumDataSource.createCameraGroup((allItem != null));
                    }
                }
            } else {
                // Without addDefault, if the all-images bucket was requested or the bucket load
                // returned null, the all group moves into the second slot and the first becomes
                // null. The view then receives one group and uses it as the current bucket.
                if (allItem != null) {
                    boolean showAllBucket = (AlbumDataSource.isAllImagesBucket(mBucket) || (bucketItem == null));
                    if (showAllBucket) {
                        bucketItem = allItem;
                        allItem = null;
                    }
                }
            }

            return new BucketPair(allItem, bucketItem);
        }

        @Override
        protected void onTargetPostExecute(AlbumBucketPresenter target, BucketPair result) {
            AlbumContract.SelectionCallback view = target.getView();
            // Drops the result if the view is gone or its activity is finishing or destroyed;
            // dismissLoading is then skipped too.
            if ((view == null) || view.isSelectionMode()) {
                Debug.c("IBucketImageView not exist or has destroyed");
                return;
            }

            // autoSelect loads come from setChecked, which the fragment's refreshData uses, and
            // update in place. Other loads use the animated callback, whose last argument is true
            // when a specific bucket was requested.
            if (mAutoSelect) {
                view.onFocusChanged(result.mFirst, result.mSecond);
            } else {
                // true 是指传递的Bucket不为 null 则唯一选择一个bucket
                view.onFocusChangedAnimated(result.mFirst, result.mSecond, mBucket != null);
            }
            view.dismissLoading();
        }
    }


    private static class BucketPair {
        private MediaItem mFirst;
        private MediaItem mSecond;

        BucketPair(MediaItem first, MediaItem second) {
            mFirst = first;
            mSecond = second;
        }
    }
}
