/*
 * Shows the photo picker screen: a top bar, an expandable list of image groups and a pop-up panel
 * listing albums to choose from. Storage permission is requested in onStart, and once it is
 * granted the presenter loads groups off the main thread and calls back into showBuckets, which
 * refills both the list and the album panel. Choosing an album in the panel first plays the exit
 * animation, and only then asks the presenter for that album, through the pending-bucket fields.
 * Media store changes set a flag that refreshData turns into one reload. Image taps are checked
 * for readability and aspect ratio before they reach AlbumActivity.
 */
package com.renvozo.makeupalbum.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.io.StreamUtils;
import com.renvozo.makeupalbum.R;
import com.renvozo.makeupalbum.adapter.AlbumBucketAdapter;
import com.renvozo.makeupalbum.adapter.AlbumExpandableAdapter;
import com.renvozo.makeupalbum.data.AlbumDataSource;
import com.renvozo.makeupalbum.media.ImageLoadCallback;
import com.renvozo.makeupalbum.data.group.MediaItem;
import com.renvozo.makeupalbum.model.AlbumBucket;
import com.renvozo.makeupalbum.model.AlbumImage;
import com.renvozo.makeupcore.anim.SimpleAnimationListener;
import com.renvozo.makeupcore.bean.ModelAlbumBean;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.dialog.popup.GuidePopupBuilder;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.modular.router.AppModuleRouter;
import com.renvozo.makeupcore.modular.settings.ModularSettings;
import com.renvozo.makeupcore.adapter.listener.OnItemClickListener;
import com.renvozo.makeupcore.util.ActivityTracker;
import com.renvozo.makeupcore.util.StoragePermissionHelper;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.makeupcore.widget.recyclerview.decoration.ListDividerDecoration;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片查看界面<br>
 * 功能点：<br>
 * 1、显示相册列表<br>
 * 2、显示所有照片列表<br>
 */
public class AlbumBucketImageFragment extends BaseAlbumFragment implements View.OnClickListener, AlbumContract.SelectionCallback {
    public static final String TAG = "c";

    /**
     * Passed to every presenter load as the flag that also loads the all-images group; onCreate
     * sets it false when the activity did not come from the camera.
     */
    private boolean mShowAll;
    /**
     * True when the picker was opened with mFrom == 1. It enables the right-button scroll logic
     * and, as the presenter's addDefault argument, the camera entry in the bucket group.
     */
    private boolean mIsSingleSelect;
    /**
     * Read once in onCreate and cleared the first time onFocusChangedAnimated shows two groups, so
     * the delayed scroll-to-top plays at most once per fragment.
     */
    private boolean mShouldShowGuide;
    private AlbumActivity mAlbumActivity;
    private StoragePermissionHelper mPermissionHelper;
    /**
     * Set only after the permission helper reports a grant, so onStart asks again on every start
     * until access is granted.
     */
    private boolean mPermissionRequested;

    // top bar
    private MDTopBarView mTopBar;

    // album list
    private ExpandableListView mExpandableListView;
    private AlbumExpandableAdapter mAlbumAdapter;
    /**
     * Backing list shared with mAlbumAdapter; showBuckets clears it and refills it with at most
     * two items, the all-images group first and then the bucket group.
     */
    private List<MediaItem> mGroups;

    // image loader
    private ImageLoadCallback mImageLoader;

    private AlbumContract.ItemListCallback mPresenter;
    /**
     * Bucket of the second group, or null, which makes the title non-clickable. The panel click
     * handler compares it by reference, and refreshData reloads it.
     */
    private AlbumBucket mCurrentBucket;

    private Drawable mArrowDown;
    private Drawable mArrowUp;

    /** 根布局_遮罩 */
    private View mBucketRootLayout;

    /** 弹出布局 */
    private View mBucketPanel;

    /** 遮罩 */
    private View mMaskView;

    private Animation mPopupEnterAnim;
    private Animation mPopupExitAnim;
    private Animation mMaskShowAnim;
    private Animation mMaskHideAnim;
    private RecyclerView mBucketRecyclerView;
    /**
     * Backing list of mBucketListAdapter, refilled from mPresenter.getItems() on each showBuckets;
     * panel click positions index into it.
     */
    private List<AlbumBucket> mBuckets;
    private AlbumBucketAdapter mBucketListAdapter;
    /** 弹出动画是否在播放 */
    private boolean mIsAnimating;
    /** 有待显示的分类列表 */
    private boolean mHasPendingBucket;
    /**
     * Album picked in the panel, applied by the exit animation's end callback so that the load
     * starts only after the panel is gone.
     */
    private AlbumBucket mPendingBucket;
    private MediaStoreObserver mMediaObserver;
    /**
     * Set by MediaStoreObserver and cleared in refreshData. Changes are batched into one reload
     * instead of one per notification.
     */
    private boolean mNeedsReload;

    private AlbumExpandableAdapter.OnItemClickListener itemClickListener =
        new AlbumExpandableAdapter.OnItemClickListener() {

            // Checks the tapped image before handing it to AlbumActivity. Camera entries leave the
            // picker instead, missing or undecodable files show an error dialog, and when mFrom is
            // 1 extreme aspect ratios ask for confirmation first.
            @Override
            public void onImageClick(AlbumImage image, int position) {
                if (isRapidClick()) {
                    return;
                }
                if (AlbumDataSource.isCameraImage(image)) {
                    returnToCameraOrFinish();
                    return;
                }
                //判断图片的可用性
                Uri uri = image.getUri();

                if (uri != null) {
                    InputStream stream = null;
                    try {
                        //1、检查图片是否损坏
                        stream = BaseApplication.a().getContentResolver().openInputStream(uri);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Reads only the header, which gives the size without allocating pixels; a
                        // cancelled decode or a zero or negative width or height counts as a
                        // damaged file.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeStream(stream, null, options);
                        if (options.mCancel || options.outWidth <= 0 || options.outHeight <= 0) {
                            showErrorDialog(getString(R.string.pic_damage_and_repick));
                            return;
                        }

                        //2、检查图片的比例
                        if (mAlbumActivity.extra.mFrom == 1) {
                            // Example: 4000x1000 gives 4.0, which is above 3.5, and 1000x4000
                            // gives 0.25, below 1/3.5 (about 0.286), so both ask for confirmation;
                            // 3000x1000 gives 3.0 and is selected directly.
                            double ratio = 1.0d * options.outWidth / options.outHeight;
                            if (ratio > 3.5d || ratio < (1d / 3.5d)) {
                                showConfirmDialog(getString(R.string.pic_ratio_dont_fit_and_sure_2_edit), image);
                                return;
                            }
                        }

                        mAlbumActivity.onPhotoSelected(image);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        showErrorDialog(getString(R.string.pic_not_exist_and_repick));
                    } finally {
                        // Runs on every exit path, including the early returns for damaged or
                        // oddly shaped images, so the stream is closed either way.
                        StreamUtils.closeQuietly(stream);
                    }
                } else {
                    showErrorDialog(getString(R.string.pic_not_exist_and_repick));
                }
            }

            @Override
            public void onModelClick(ModelAlbumBean model, int position) {
                if (isRapidClick()) {
                    return;
                }
                Debug.c(TAG, "onModelItemClick()...");
                mAlbumActivity.onModelSelected(model);
            }
        };

    /**
     * Needs mTopBar and mImageLoader already set, since it hides the right button and hands the
     * loader to the adapter; onViewCreated calls it after both exist.
     */
    private void initAlbumList(View view) {
        mExpandableListView = view.findViewById(R.id.album_elv);
        mExpandableListView.setChildDivider(new ColorDrawable(Color.TRANSPARENT));

        mGroups = new ArrayList<>();
        mAlbumAdapter = new AlbumExpandableAdapter(mGroups, 4);
        mAlbumAdapter.setImageLoader(mImageLoader);
        mAlbumAdapter.setItemClickListener(itemClickListener);

        mExpandableListView.setAdapter(mAlbumAdapter);
        //设置图片的大小
        int margin = getResources().getDimensionPixelSize(R.dimen.album_image_thumbnail_spacing);
        // Four equal columns across the screen, less the spacing on both sides; for a 1080 px
        // screen and 12 px spacing, (1080 - 24) / 4 = 264 px per thumbnail.
        mAlbumAdapter.setColumnWidth((com.renvozo.library.util.device.DeviceUtils.getScreenWidth() - margin * 2) / 4);
        mAlbumAdapter.setItemSpacing(margin);
        //不响应组的点击事件
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Consuming the click stops groups from collapsing, so the groups that showBuckets
                // expands stay open.
                return true;
            }
        });
        if (!mIsSingleSelect) {
            // 非单图选择，不设置监听，默认不显示按钮
            mTopBar.setRightButtonVisibility(false);
        } else {
            // 单图选择
            mExpandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                // Header height, compared with the bottom of the first visible view to decide
                // whether the first group's last row has scrolled out of the way.
                int groupItemHeight = getResources().getDimensionPixelSize(R.dimen.album_group_item_height);

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    /*
                         firstVisibleItem：当前能看见的第一个item（只是上边缘看到一点都算）
                         visibleItemCount：当前能看见的item总数（只是部分显示也算）
                         totalItemCount：item总数
                      */
                    if (firstVisibleItem == 0 || visibleItemCount == 0) {
                        // 空数据 或者 无相册显示
                        mTopBar.setRightButtonVisibility(false);
                        return;
                    }

                    // 只统计第一个组的item
                    int firstGroupItemCount = mAlbumAdapter.getItemCount();
                    // The adapter's -1 is treated like an empty list, and the button stays hidden.
                    if (firstGroupItemCount == -1) {
                        // 无相册显示
                        mTopBar.setRightButtonVisibility(false);
                        return;
                    }

                    // Hides the button while rows of the first group are in view and shows it once
                    // they have scrolled past. With 10 rows in the first group, firstVisibleItem 5
                    // hides it and 12 shows it. Exactly 10 shows it only if the first visible
                    // view's bottom, less its bottom padding, is within one header height of the
                    // top.
                    boolean visible = true;
                    if (firstVisibleItem <= firstGroupItemCount) {
                        if (firstVisibleItem == firstGroupItemCount) {
                            View firstView = view.getChildAt(0);
                            // 如果第一个view的底部距离顶部的高度大于相册组item的高度，就不显示，否则显示
                            visible = firstView.getBottom() - firstView.getPaddingBottom() <= groupItemHeight;
                        } else {
                            visible = false;
                        }
                    }
                    mTopBar.setRightButtonVisibility(visible);
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }
            });
        }
    }

    private void initPlaceholder(View view) {
    }

    private void initFooter(View view) {
    }

    /**
     * The only place loaded data reaches the screen. It sets the title and arrow from the bucket
     * group, rebuilds mGroups, expands each group and refreshes the album panel from the
     * presenter. It uses mPresenter and mBuckets, so it needs initBucketPanel and initPresenter to
     * have run.
     */
    private void showBuckets(MediaItem allItem, MediaItem bucketItem) {
        mCurrentBucket = bucketItem != null ? bucketItem.getBucket() : null;
        if (mCurrentBucket != null) {
            setTitleText(mCurrentBucket.getName());
            setTitleIcon(mArrowDown);
            // 标题可以点击时才显示美颜相册引导
            mTopBar.setOnTitleClickListener(this);
            showGuideIfNeeded();
        } else {
            // With no bucket there is nothing to switch between, so any open panel is closed and
            // the title loses its arrow and its click listener.
            hideBucketPanel();
            setTitleText(getString(R.string.album_name));
            setTitleIcon(null);
            // 标题不可以点击时就不会显示美颜相册引导
            mTopBar.setOnTitleClickListener(null);
        }

        mGroups.clear();
        if (allItem != null) {
            mGroups.add(allItem);
        }
        if (bucketItem != null) {
            mGroups.add(bucketItem);
        }

        // 更新数据
        mAlbumAdapter.notifyDataSetChanged();
        // Expanding after notifyDataSetChanged makes sure the list already knows the new groups.
        for (int i = 0; i < mGroups.size(); i++) {
            mExpandableListView.expandGroup(i);
        }

        List<AlbumBucket> buckets = mPresenter.getItems();
        mBuckets.clear();
        if (buckets != null) {
            mBuckets.addAll(buckets);
        }
        mBucketListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A no-argument Handler uses the calling thread's looper, so onChange runs on the main
        // thread and writes mNeedsReload there.
        mMediaObserver = new MediaStoreObserver(new Handler());
        if (getActivity() != null) {
            getActivity().getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mMediaObserver);
        }
        // mAlbumActivity is already set here because onAttach runs before onCreate.
        mIsSingleSelect = mAlbumActivity.extra.mFrom == 1;
        if (!mAlbumActivity.isFromCamera()) {
            mShowAll = false;
        }
        mShouldShowGuide = ModularSettings.isScrollGuideNeeded();
    }

    @Override
    public void onStop () {
        super.onStop();
        // Closes the permission helper's settings dialog so it does not stay up once the fragment
        // stops.
        mPermissionHelper.dismissSettingsDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null) {
            // Pairs with the registration in onCreate. The pending scroll task is also removed, so
            // it cannot run after the fragment is destroyed.
            getActivity().getContentResolver().unregisterContentObserver(mMediaObserver);
        }
        if (mScrollToTopTask != null) {
            mExpandableListView.removeCallbacks(mScrollToTopTask);
        }
    }


    private void setTitleIcon(Drawable id) {
        mTopBar.setTitleDrawables(null, null, id, null);
    }

    private void setTitleText(String title) {
        mTopBar.setTitle(title);
    }

    /**
     * Only the positive button selects the image; cancel closes the dialog and leaves the picker
     * open for another choice.
     */
    private void showConfirmDialog(String message, final AlbumImage image) {
        new CommonAlertDialog.Builder(getActivity())
            .setMessage(message)
            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    mAlbumActivity.onPhotoSelected(image);
                }
            })
            .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
            .create()
            .show();

    }

    private void initHeader(View view) {
    }

    private ScrollToTopTask mScrollToTopTask;

    private void showErrorDialog(String message) {
        new CommonAlertDialog.Builder(getActivity())
            .setMessage(message)
            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
            .create()
            .show();

    }

    /**
     * 初始化数据请求的参数
     */
    private void initPresenter() {
        // The permission callback starts the first load with no bucket, with mIsSingleSelect as
        // addDefault, so the initial data waits for the grant.
        mPresenter = new AlbumBucketPresenter(this);
        mPermissionHelper = new StoragePermissionHelper(this, new StoragePermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                mPermissionRequested = true;
                mPresenter.setSelected(null, mShowAll, mIsSingleSelect);
            }
        });
    }

    /**
     * 初始化底部弹出面板.<br>
     * 包括初始化动画&邦定数据
     *
     * @param view
     */
    private void initBucketPanel(View view) {
        // 初始化动画
        mPopupEnterAnim = AnimationUtils.loadAnimation(getContext(), R.anim.album_select_bucket_popup_enter);
        mPopupExitAnim = AnimationUtils.loadAnimation(getContext(), R.anim.album_select_bucket_popup_exit);
        mMaskShowAnim = AnimationUtils.loadAnimation(getContext(), R.anim.album_select_bucket_mask_show);
        mMaskHideAnim = AnimationUtils.loadAnimation(getContext(), R.anim.album_select_bucket_mask_hide);
        // Only the exit animation has a listener, so mIsAnimating covers just the hide phase. Its
        // end callback hides the root, restores the down arrow and then starts any pending album
        // load.
        mPopupExitAnim.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mIsAnimating = false;
                setTitleIcon(mArrowDown);
                mBucketRootLayout.setVisibility(View.GONE);

                // 此时才会处理新点击事件
                if (mHasPendingBucket) {
                    mPresenter.setSelected(mPendingBucket, mShowAll, mIsSingleSelect);
                    mHasPendingBucket = false;
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
                mIsAnimating = true;
            }
        });

        mBucketRootLayout = view.findViewById(R.id.album_select_bucket_root_rl);
        mBucketPanel = view.findViewById(R.id.album_select_bucket_ll);
        mMaskView = view.findViewById(R.id.album_select_bucket_mask_view);
        mMaskView.setOnClickListener(this);
        mBucketRecyclerView = view.findViewById(R.id.album_select_bucket_rv);

        // 显示设置
        mBuckets = new ArrayList<>();
        mBucketListAdapter = new AlbumBucketAdapter(mBuckets);
        mBucketRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        ListDividerDecoration divider = new ListDividerDecoration(getContext(), LinearLayoutManager.VERTICAL);
        divider.setDivider(getResources().getDrawable(R.drawable.common_bucket_item_divider));
        mBucketRecyclerView.addItemDecoration(divider);
        mBucketRecyclerView.setAdapter(mBucketListAdapter);

        mBucketListAdapter.setImageLoader(mImageLoader);
        mBucketListAdapter.setOnItemClickListener(new OnItemClickListener() {

            // hideBucketPanel only starts the exit animation, so the pending fields set afterwards
            // are still read by its end callback. If an exit is already playing, the hide returns
            // early and that running animation picks up the new choice.
            @Override
            public void onItemClick(View v, int position) {

                // 无论点击与否都要隐藏菜单
                hideBucketPanel();

                // 点到自己就不管了
                AlbumBucket bucket = mBuckets.get(position);
                // Reference comparison: choosing the album already shown just closes the panel.
                if (mCurrentBucket == bucket) {
                    return;
                }

                //在动画未结束时，如果点击了其它分类，这个分类在动画结束时显示
                mHasPendingBucket = true;
                mPendingBucket = bucket;
            }
        });
    }

    /**
     * Shows the album guide popup once, dropped below the title. Posting to the anchor runs it
     * later on the main thread rather than inside showBuckets, and the shown flag is stored right
     * after display.
     */
    private void showGuideIfNeeded() {
        if (!ModularSettings.isBucketGuideNeeded()) {
            return;
        }
        // Skips the guide when there is no activity or it is finishing or destroyed.
        if (isSelectionMode()) {
            return;
        }
        final View anchor = mTopBar.findViewById(MDTopBarView.ID_TITLE);
        anchor.post(new Runnable() {
            @Override
            public void run() {
                new GuidePopupBuilder(getActivity())
                    .setLayout(R.layout.album_select_bucket_guide_popup)
                    .setCancelable(true)
                    .setOffsetX(0)
                    .setOffsetY(3)
                    .create()
                    .showAsDropDown(anchor);
                ModularSettings.setBucketGuideShown();
            }
        });
    }

    /**
     * With mFrom == 1 the camera entry reopens the camera with the beauty extra; any other source
     * just closes the picker.
     */
    private void returnToCameraOrFinish() {
        if (mAlbumActivity.extra.mFrom == 1) {
            openCamera();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void openCamera() {
        CameraExtra extra = new CameraExtra();
        if (mAlbumActivity.extra.mFrom == 1) {
            extra.mWhat = 1;
            extra.mBeautyMakeupExtra = mAlbumActivity.extra.mBeautyMakeupExtra;
        }
        AppModuleRouter.startNormalCamera(getActivity(), extra, false, -1);
    }

    /**
     * 显示底部面板
     */
    private void showBucketPanel() {
        // The root must be visible before the animations start. Mask and panel animate together,
        // and because the enter animation has no listener, mIsAnimating stays false while it
        // plays.
        setTitleIcon(mArrowUp);
        mBucketRootLayout.setVisibility(View.VISIBLE);
        mMaskView.startAnimation(mMaskShowAnim);
        mBucketPanel.startAnimation(mPopupEnterAnim);
    }

    /**
     * 隐藏底部面板
     */
    private void hideBucketPanel() {
        // Does nothing while an exit is playing or when the panel is already hidden, so repeated
        // taps do not restart the exit animation.
        if (mIsAnimating || mBucketRootLayout.getVisibility() != View.VISIBLE) {
            return;
        }

        mMaskView.startAnimation(mMaskHideAnim);
        mBucketPanel.startAnimation(mPopupExitAnim);
    }


    @Override
    public void dismissLoading() {
        super.dismissLoading();
    }

    @Override
    public void onFocusChanged(MediaItem allItem, MediaItem bucketItem) {
        showBuckets(allItem, bucketItem);
    }

    @Override
    public void onFocusChangedAnimated(MediaItem allItem, MediaItem bucketItem, boolean unSelect) {
        showBuckets(allItem, bucketItem);
        // Two groups means all images plus a bucket, so the list jumps to the bucket group. The
        // first time only, the scroll guide is marked shown and a single reused ScrollToTopTask
        // scrolls back to the top after 600 ms.
        if (mGroups.size() == 2) {
            mExpandableListView.setSelectedGroup(1);
            if (mShouldShowGuide) {
                mShouldShowGuide = false;
                ModularSettings.setScrollGuideShown();
                if (mScrollToTopTask == null) {
                    mScrollToTopTask = new ScrollToTopTask();
                }
                mExpandableListView.postDelayed(mScrollToTopTask, 600);
            }
        } else {
            mExpandableListView.setSelectedGroup(0);
        }
    }

    @Override
    protected void refreshData() {
        // Reloads only if the observer flagged a change since the last reload, and keeps the
        // current bucket. It uses setChecked, so the result comes back through onFocusChanged
        // without the group jump.
        if (mNeedsReload) {
            mPresenter.setChecked(mCurrentBucket, mShowAll, mIsSingleSelect);
            mNeedsReload = false;
        }
    }

    @Override
    public boolean isSelectionMode() {
        // True when there is no live activity; the presenter checks this before delivering
        // results, and showGuideIfNeeded checks it before showing a popup.
        return getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed();
    }

    /**
     * Returns true whenever the panel is visible, even if an exit animation is already playing and
     * no new hide starts.
     */
    public boolean hideBucketPanelIfShown() {
        if (mBucketRootLayout.getVisibility() == View.VISIBLE) {
            hideBucketPanel();
            return true;
        }
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Both casts must succeed: the host activity has to be an ImageLoadCallback and an
            // AlbumActivity, otherwise attaching fails with a ClassCastException.
            mImageLoader = (ImageLoadCallback) activity;
            mAlbumActivity = (AlbumActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("onAttach Activity must implement BucketImageImageLoader");
        }
    }

    @Override
    public void onClick(View v) {
        if (isRapidClick()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        //如果底部弹框已经显示，则优先隐藏
        if (mBucketRootLayout.getVisibility() == View.VISIBLE) {
            hideBucketPanel();
            return;
        }

        // Reached only while the panel is hidden, so a title tap opens it. The mask shares this
        // handler, and its taps only ever close the panel.
        if (v.getId() == MDTopBarView.ID_LEFT) {
            getActivity().finish();
        } else if (v.getId() == MDTopBarView.ID_RIGHT) {
            returnToCameraOrFinish();
        } else if (v.getId() == MDTopBarView.ID_TITLE) {
            showBucketPanel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.album_bucket_image_fragment, container, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 页面启动后请求相册权限
     */
    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment becomes visible, so the request repeats until a
        // grant arrives.
        if (!mPermissionRequested) {
            mPermissionHelper.requestStoragePermission();
        }
    }

    /**
     * Order matters: the top bar and arrow drawables must exist before initAlbumList and
     * showBuckets use them, and the panel's lists must exist before the presenter can deliver
     * results into them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mTopBar = (MDTopBarView) view.findViewById(R.id.top_bar);
        mTopBar.setOnLeftClickListener(this);
        mTopBar.setOnRightClickListener(this);
        ActivityTracker.addTopPaddingForNotch(mTopBar);
        if (mAlbumActivity.isFromCamera()) {
            mTopBar.showCameraButton();
        }
        final TextView topBarTitle = view.findViewById(R.id.top_bar_title);
        // Caps the title width at 160 dp, converted to pixels.
        topBarTitle.setMaxWidth(com.renvozo.library.util.device.DeviceUtils.dpToPx(160f));

        mArrowDown = getResources().getDrawable(R.drawable.album_arrow_down_sel);
        mArrowUp = getResources().getDrawable(R.drawable.album_arrow_up_sel);
        initAlbumList(view);
        initBucketPanel(view);

        // 头部相册选择
        initHeader(view);
        // 准备数据请求的参数
        initPresenter();
    }

    /**
     * Held in a field so that the same runnable can be posted and later removed in onDestroy.
     */
    private class ScrollToTopTask implements Runnable {
        @Override
        public void run() {
            mExpandableListView.smoothScrollToPosition(0);
        }
    }

    /**
     * Watches external images, including descendant URIs. It only flags a reload, which
     * refreshData performs later.
     */
    private class MediaStoreObserver extends ContentObserver {

        MediaStoreObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            Debug.c(TAG, "onChange() called with: selfChange = [" + selfChange + "]");
            mNeedsReload = true;
        }
    }
}
