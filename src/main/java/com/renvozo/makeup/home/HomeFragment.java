/*
 * Home screen fragment that fills a horizontal seasonal carousel and a three-column style grid
 * with material categories, shows a native ad and an adaptive banner, and drives the home tab icon
 * animations. setupViews builds the category presenter, the two lists and their adapters, seeds
 * the lists from locally stored categories, and then starts both ad loads. Each onResume asks the
 * presenter for categories, and onLoadTabCategoryResult refills both lists in place and toggles
 * their sections. Tapping a downloaded item opens the selfie camera with its first look; any other
 * item opens MaterialDetailActivity for a result. The native ad shows a shimmer layout until it
 * loads, and both ads are destroyed in onDestroyView.
 */
package com.renvozo.makeup.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.MediaContent;
import com.renvozo.core.util.MediaViewHelper;
import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.home.util.AirBubblesUtil;
import com.renvozo.makeup.home.util.AnimationHelper;
import com.renvozo.makeup.home.util.GuideAnimationHelper;
import com.renvozo.makeup.home.widget.HomeTabLayout;
import com.renvozo.makeupcore.adapter.listener.OnItemClickListener;
import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.prefs.LocationPrefs;
import com.renvozo.makeupcore.region.RegionUtil;
import com.renvozo.makeupcore.modular.settings.ModularSettings;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.modular.extra.MaterialDetailExtra;
import com.renvozo.makeupcore.modular.router.SelfieModuleRouter;
import com.renvozo.makeupcore.util.ClickUtil;
import com.renvozo.makeupcore.widget.recyclerview.apack.OffsetItemDecoration;
import com.renvozo.makeupmaterialcenter.center.CategoryCallbacks;
import com.renvozo.makeupmaterialcenter.center.CategoryPresenter;
import com.renvozo.makeupmaterialcenter.center.LookAdapter;
import com.renvozo.makeupmaterialcenter.center.LookItemDecoration;
import com.renvozo.makeupmaterialcenter.center.MaterialCenterTab;
import com.renvozo.makeupmaterialcenter.center.SeasonalAdapter;
import com.renvozo.makeupmaterialcenter.center.detail.MaterialDetailActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class HomeFragment extends BaseHomeFragment implements CategoryCallbacks.CategoryView, OnInitializationCompleteListener {
    /**
     * The same list object is handed to SeasonalAdapter in initHotList and later refilled in place
     * with clear and addAll followed by notifyDataSetChanged.
     */
    public List<ThemeMakeupCategory> hotList;
    private SeasonalAdapter hotAdapter;

    /**
     * Handed to LookAdapter in initStyleList; after a category result it holds at most six entries
     * picked by randomElements, while the first seed from loadLocalCategories(4) is not trimmed.
     */
    public List<ThemeMakeupCategory> styleList;
    private LookAdapter styleAdapter;
    private RecyclerView styleRecyclerView;
    /**
     * Built in setupViews with this fragment as its CategoryView; initHotList and initStyleList
     * read local categories from it, and loadRecommendMaterials asks it for fresh ones.
     */
    private CategoryPresenter materialLoader;

    private AnimationHelper tryonAnim;
    private AnimationHelper seniorAnim;
    private AnimationHelper recommendAnim;

    private HomeTabLayout tryonTab;
    private HomeTabLayout seniorTab;
    private HomeTabLayout recommendTab;
    private GuideAnimationHelper guideAnim;
    /**
     * Inflated without a parent in setupViews; onDataReady takes the tryon animation icon from it,
     * so setupViews must run first.
     */
    private View animLayout;
    private ImageView settingNewIcon;

    private AirBubblesUtil bubbles;
    private View viewLooks;
    private View viewSeasonal;
    private AdView adView;
    private FrameLayout viewBannerAdRoot;
    public AdLoader adLoader;
    public FrameLayout viewNativeAdRoot;
    /**
     * The native ad currently bound to the view, kept so it can be destroyed when a newer ad
     * replaces it or when the view is destroyed.
     */
    private UnifiedNativeAd nativeAd;

    /**
     * Returns a drawable resource for the top background: home_bg_top_europe outside Asia, and
     * inside Asia home_bg_top_asia_jp when the stored location's country code is in countryCodes,
     * otherwise home_bg_top_asia.
     */
    @Override
    protected int getTabCount() {
        if (!RegionUtil.isAsia()) {
            return R.drawable.home_bg_top_europe;
        } else {
            return countryCodes.contains(LocationPrefs.getLocation().getCountry_code()) ? R.drawable.home_bg_top_asia_jp : R.drawable.home_bg_top_asia;
        }
    }

    @Override
    protected void refreshAll() {
        // Re-evaluates the region and location on each call, so a changed location picks its
        // background on the next refreshAll.
        topBackgroundImage.setBackgroundResource(getTabCount());
    }

    /**
     * Second categories go to the seasonal list and fourth categories to the style grid. An empty
     * group hides its section without clearing its list, so the old items stay in the adapter
     * while hidden.
     */
    @Override
    public void onLoadTabCategoryResult(CategoryCallbacks.CategoryLists categoryLists) {
        if (!categoryLists.getSecondCategories().isEmpty()) {
            viewSeasonal.setVisibility(View.VISIBLE);
            hotList.clear();
            hotList.addAll(categoryLists.getSecondCategories());
            hotAdapter.notifyDataSetChanged();
        } else {
            viewSeasonal.setVisibility(View.GONE);
        }

        if (!categoryLists.getFourthCategories().isEmpty()) {
            // The banner root is shown and hidden together with the style section, so the banner
            // appears only when there are looks to show.
            viewBannerAdRoot.setVisibility(View.VISIBLE);
            viewLooks.setVisibility(View.VISIBLE);
            styleList.clear();
            styleList.addAll(randomElements(categoryLists.getFourthCategories()));
            styleAdapter.notifyDataSetChanged();
        } else {
            viewBannerAdRoot.setVisibility(View.GONE);
            viewLooks.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the input list itself, not a copy, when it has six or fewer entries; otherwise it
     * draws random indexes and keeps an element only if no equal one is already chosen, ending
     * once six are collected. For example, 10 entries give 6 picks in random order.
     */
    private <E> List<E> randomElements(List<E> list) {
        // Picks up to six distinct elements at random
        if (list.size() <= 6) {
            return list;
        }
        List<E> l = new ArrayList<>();

        Random random = new Random();
        int index;
        E element;
        int size = list.size();
        while (l.size() < 6) {
            index = random.nextInt(size);
            element = list.get(index);
            if (!l.contains(element)) {
                l.add(element);
            }
        }

        return l;
    }

    @Override
    public void onSelfieSelected() {
        openSelfieCamera(false);
    }

    @Override
    public void onMakeupClicked() {
        openDefaultPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the modular settings flags on each resume so the new-settings dot follows them.
        updateSettingIcon();
        // Requests categories on every resume, so both lists are replaced by onLoadTabCategoryResult whenever
        // fresh data arrives.
        loadRecommendMaterials();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_common_fragment;
    }

    /**
     * Order matters: materialLoader and both lists must exist before initHotList and
     * initStyleList, which read local categories from the loader and hand the lists to their
     * adapters.
     */
    @Override
    public void setupViews(View rootView) {
        animLayout = View.inflate(getActivity(), R.layout.home_anim_layout, null);
        seniorTab = rootView.findViewById(R.id.home_makeup_senior_fl);
        tryonTab = rootView.findViewById(R.id.home_makeup_tryon_fl);
        recommendTab = rootView.findViewById(R.id.home_recommend_guide);
        settingNewIcon = rootView.findViewById(R.id.home_setting_new_iv);
        viewLooks = rootView.findViewById(com.newface.makeup.R.id.view_daily_looks);
        viewSeasonal = rootView.findViewById(com.newface.makeup.R.id.view_seasonal);

        materialLoader = new CategoryPresenter(this);
        hotList = new ArrayList<>();
        styleList = new ArrayList<>();

        initHotList(rootView);
        initStyleList(rootView);

        // _loadNativeAds also calls MobileAds.initialize and sets the test device configuration,
        // and the banner request follows it.
        _loadNativeAds(rootView);

        _loadBannerAds(rootView);
    }

    /**
     * Stores the extra under MaterialDetailExtra's simple class name, the same key the list click
     * handlers use when they build this intent inline.
     */
    public static Intent createDetailIntent(Activity activity, MaterialDetailExtra materialDetailExtra) {
        Intent intent = new Intent(activity, MaterialDetailActivity.class);
        intent.putExtra(MaterialDetailExtra.class.getSimpleName(), materialDetailExtra);
        return intent;
    }

    private void initHotList(View rootView) {
        // Change animations are switched off so notifyDataSetChanged rebinds items without the
        // default cross-fade; the cast requires the RecyclerView to still have its default
        // DefaultItemAnimator.
        RecyclerView rv = rootView.findViewById(R.id.hot_rv);
        ((DefaultItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);

        hotAdapter = new SeasonalAdapter(hotList, true);
        hotAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(View v, int position) {
                // Ignores rapid repeat taps as judged by ClickUtil.isRapidClick(300), and stale
                // positions past the end of the list, for example position 5 after a refill left 4
                // items.
                if (ClickUtil.isRapidClick(300) || position > hotList.size() - 1) {
                    return;
                }

                // Downloaded entries go straight to the selfie camera with their first concrete
                // look, which needs a non-empty concrete list; all others open the detail screen.
                if (hotList.get(position).getIsDownloaded()) {
                    ThemeMakeupConcrete concretePackage = hotList.get(position).getConcreteList().get(0);
                    CameraExtra cameraExtra = new CameraExtra();
                    cameraExtra.mWhat = 7;
                    cameraExtra.mThemeMakeupExtra.mCategoryId = concretePackage.getCategoryId();
                    cameraExtra.mThemeMakeupExtra.mMakeupId = concretePackage.getMakeupId();
                    SelfieModuleRouter.startSelfieCamera(getActivity(), cameraExtra);
                } else {
                    long tabId = hotList.get(position).getCategoryId();
                    MaterialDetailExtra materialDetailExtra = new MaterialDetailExtra();
                    materialDetailExtra.mPackageId = tabId;
                    materialDetailExtra.mGridStyle = false;
                    materialDetailExtra.mFromTabId = MaterialCenterTab.RECOMMEND.getId();
                    materialDetailExtra.mStartWithFutureResult = false;
                    materialDetailExtra.mOnlySupportReal = false;

                    // The tapped position is the request code, and the call goes through the host
                    // activity, so the result is delivered to the activity's onActivityResult
                    // rather than to this fragment.
                    Intent intent = new Intent(HomeFragment.this.getActivity(), MaterialDetailActivity.class);
                    intent.putExtra(MaterialDetailExtra.class.getSimpleName(), materialDetailExtra);
                    HomeFragment.this.getActivity()
                            .startActivityForResult(intent, position);
                }
            }

        });

        hotAdapter.setItemMode(1);
        rv.setAdapter(hotAdapter);
        rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rv.addItemDecoration(new OffsetItemDecoration(getActivity()));
        // PagerSnapHelper makes the horizontal list settle on a single item after each fling, like
        // a pager.
        PagerSnapHelper helper = new PagerSnapHelper();
        helper.attachToRecyclerView(rv);

        // Seeds the list with loadLocalCategories(3) so items show before the category request
        // answers; no notify call is needed because the adapter was only just attached.
        hotList.addAll(materialLoader.loadLocalCategories(3));
    }

    private void initStyleList(View rootView) {
        // Same click flow as the seasonal list but on a three-column grid; detail requests are
        // marked grid style and carry the STYLE tab id instead of RECOMMEND.
        styleRecyclerView = rootView.findViewById(R.id.style_rv);
        ((DefaultItemAnimator) styleRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        GridLayoutManager lm = new GridLayoutManager(getContext(), 3);

        // Auto-measure lets the grid report the height of its rows, so its height follows its
        // content.
        lm.setAutoMeasureEnabled(true);
        styleRecyclerView.setLayoutManager(lm);
        styleRecyclerView.addItemDecoration(new LookItemDecoration());

        styleAdapter = new LookAdapter(styleList, true);
        styleAdapter.setLayoutStyle(MaterialCenterTab.LayoutStyle.GRID);
        styleAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (ClickUtil.isRapidClick(300) || position > styleList.size() - 1) {
                    return;
                }

                if (styleList.get(position).getIsDownloaded()) {
                    ThemeMakeupConcrete concretePackage = styleList.get(position).getConcreteList().get(0);
                    CameraExtra cameraExtra = new CameraExtra();
                    cameraExtra.mWhat = 7;
                    cameraExtra.mThemeMakeupExtra.mCategoryId = concretePackage.getCategoryId();
                    cameraExtra.mThemeMakeupExtra.mMakeupId = concretePackage.getMakeupId();
                    SelfieModuleRouter.startSelfieCamera(getActivity(), cameraExtra);
                } else {
                    long tabId = styleList.get(position).getCategoryId();
                    MaterialDetailExtra materialDetailExtra = new MaterialDetailExtra();
                    materialDetailExtra.mPackageId = tabId;
                    materialDetailExtra.mGridStyle = true;
                    materialDetailExtra.mFromTabId = MaterialCenterTab.STYLE.getId();
                    materialDetailExtra.mStartWithFutureResult = false;
                    materialDetailExtra.mOnlySupportReal = false;

                    Intent intent = new Intent(HomeFragment.this.getActivity(), MaterialDetailActivity.class);
                    intent.putExtra(MaterialDetailExtra.class.getSimpleName(), materialDetailExtra);
                    HomeFragment.this.getActivity()
                            .startActivityForResult(intent, position);
                }
            }

        });

        styleRecyclerView.setAdapter(styleAdapter);
        // Seeded without random trimming, so until the first category result arrives the grid may
        // show more than six looks.
        styleList.addAll(materialLoader.loadLocalCategories(4));
    }

    private void loadRecommendMaterials() {
        materialLoader.requestCategories(MaterialCenterTab.RECOMMEND, true);
    }

    /**
     * Creates the banner in code, adds it to viewBannerAdRoot and sets its adaptive size before
     * loadAd, since an AdView needs its unit id and size before it loads; the root's visibility is
     * managed by onLoadTabCategoryResult.
     */
    public void _loadBannerAds(View rootView) {
        viewBannerAdRoot = rootView.findViewById(com.newface.makeup.R.id.view_banner_ad_root);
        adView = new AdView(getContext());

        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        viewBannerAdRoot.addView(adView);
        // addTestDevice marks requests from the given device as test requests.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        AdSize adSize = _getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    /**
     * Converts the display width from pixels to dp for the adaptive banner: for example 1080 px at
     * density 2.75 gives (int) 392.7 = 392 dp, and the SDK then picks the banner height for the
     * current orientation.
     */
    private AdSize _getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                getContext(), adWidth);
    }

    /**
     * Shows a shimmer layout in viewNativeAdRoot while the ad loads, and the loaded-ad callback
     * swaps it for nativeAdView, which is inflated once and reused by every callback. Loading
     * starts right after MobileAds.initialize without waiting for onInitializationComplete.
     */
    public void _loadNativeAds(View rootView) {
        MobileAds.initialize(getActivity(), this);
        ShimmerFrameLayout shimmerView = (ShimmerFrameLayout) getLayoutInflater().inflate(com.newface.makeup.R.layout.shimmer_ad_layout, null);
        UnifiedNativeAdView nativeAdView = (UnifiedNativeAdView) getLayoutInflater().inflate(com.newface.makeup.R.layout.native_ad_layout, null);

        viewNativeAdRoot = rootView.findViewById(com.newface.makeup.R.id.view_native_ad_root);
        viewNativeAdRoot.addView(shimmerView);

        adLoader = new AdLoader.Builder(getActivity(), "YOUR_NATIVE_AD_UNIT_ID")
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // The callback can arrive after the fragment is no longer added; the ad is
                        // then destroyed at once and no view is touched.
                        if (!isAdded()) {
                            unifiedNativeAd.destroy();
                            return;
                        }
                        // Only one native ad is kept: the previous one is destroyed before the
                        // field points at the new one.
                        if (nativeAd != null) {
                            nativeAd.destroy();
                        }
                        nativeAd = unifiedNativeAd;
                        MediaViewHelper mediaViewHelper = nativeAdView.findViewById(com.newface.makeup.R.id.view_ad_media_helper);

                        // The asset views are registered before their contents are filled and
                        // before setNativeAd at the end, which relies on these registrations.
                        nativeAdView.setMediaView((MediaView) nativeAdView.findViewById(com.newface.makeup.R.id.view_ad_media));
                        nativeAdView.setHeadlineView(nativeAdView.findViewById(com.newface.makeup.R.id.tv_ad_title));
                        nativeAdView.setBodyView(nativeAdView.findViewById(com.newface.makeup.R.id.tv_ad_subtitle));
                        nativeAdView.setIconView(nativeAdView.findViewById(com.newface.makeup.R.id.iv_ad_icon));
                        nativeAdView.setCallToActionView(nativeAdView.findViewById(com.newface.makeup.R.id.view_ad_cta));

                        ((TextView) nativeAdView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
                        // A missing body or call to action uses INVISIBLE, keeping its space in
                        // the layout, while a missing icon removes its container with GONE.
                        if (unifiedNativeAd.getBody() == null) {
                            nativeAdView.getBodyView().setVisibility(View.INVISIBLE);
                        } else {
                            nativeAdView.getBodyView().setVisibility(View.VISIBLE);
                            ((TextView) nativeAdView.getBodyView()).setText(unifiedNativeAd.getBody());
                        }

                        if (unifiedNativeAd.getCallToAction() == null) {
                            nativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
                        } else {
                            nativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
                            ((TextView) nativeAdView.findViewById(com.newface.makeup.R.id.tv_ad_cta)).setText(unifiedNativeAd.getCallToAction());
                        }

                        if (unifiedNativeAd.getIcon() == null) {
                            nativeAdView.findViewById(com.newface.makeup.R.id.view_ad_icon).setVisibility(View.GONE);
                        } else {
                            ((ImageView) nativeAdView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                            nativeAdView.findViewById(com.newface.makeup.R.id.view_ad_icon).setVisibility(View.VISIBLE);
                        }

                        // Size the media view from the ad's video or first image
                        try {
                            // A null media content is passed through unchanged; otherwise the
                            // content is set only when it reports a video controller, and a
                            // RuntimeException from that check is only logged so sizing continues.
                            MediaContent mediaContent = unifiedNativeAd.getMediaContent();

                            if (mediaContent == null) {
                                nativeAdView.getMediaView().setMediaContent(unifiedNativeAd.getMediaContent());
                            } else {
                                MediaContent videoHelper = mediaContent;

                                try {
                                    if (videoHelper.getVideoController() != null) {
                                        nativeAdView.getMediaView().setMediaContent(videoHelper);
                                    }
                                } catch (RuntimeException remoteException) {
                                    android.util.Log.w("HomeFragment", "Exception occurred while getting video controller", remoteException);
                                }

                                if (videoHelper.hasVideoContent()) {
                                    // Video ads get a fixed 16:9 ratio on mediaViewHelper.
                                    mediaViewHelper.setAspectRatio(16.0f / 9f);
                                } else {

                                    // Image ads are sized from the first image: if both intrinsic
                                    // dimensions are 0 or below, the ratio is taken later from the
                                    // ImageView the MediaView adds; otherwise it is width over
                                    // height, so 1200 by 628 gives about 1.91.
                                    if (mediaViewHelper != null && !unifiedNativeAd.getImages().isEmpty()) {
                                        Drawable drawable = unifiedNativeAd.getImages().get(0).getDrawable();

                                        if (drawable.getIntrinsicWidth() <= 0 && drawable.getIntrinsicHeight() <= 0) {
                                            nativeAdView.getMediaView()
                                                    .setOnHierarchyChangeListener(
                                                            new ViewGroup.OnHierarchyChangeListener() {
                                                                @Override
                                                                public void onChildViewAdded(View parent, View child) {
                                                                    if (child instanceof ImageView) {
                                                                        mediaViewHelper.setAspectRatioByView((ImageView) child);
                                                                    }
                                                                }

                                                                @Override
                                                                public void onChildViewRemoved(View parent, View child) {

                                                                }
                                                            });
                                        } else {
                                            mediaViewHelper.aspectRatio = (float) drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
                                            mediaViewHelper.requestLayout();
                                        }

                                    }
                                }

                                // CENTER_INSIDE scales the image to fit inside the media view
                                // without cropping.
                                nativeAdView.getMediaView().setImageScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            }
                        } catch (RuntimeException e) {
                            // A RuntimeException anywhere in media sizing is logged, and the ad is
                            // still bound and shown below.
                            android.util.Log.w("HomeFragment", "", e);
                        }

                        // Binding happens after every asset is filled; only then is the shimmer
                        // removed and the populated view added.
                        nativeAdView.setNativeAd(unifiedNativeAd);

                        viewNativeAdRoot.removeAllViews();
                        viewNativeAdRoot.addView(nativeAdView);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();

        // The test device list is set globally before loadAd, so it covers this request and the
        // banner request that setupViews makes afterwards.
        List<String> testDeviceIds = Collections.singletonList("YOUR_TEST_DEVICE_ID");
        RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(requestConfiguration);

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected boolean shouldShowBanner() {
        return false;
    }

    /**
     * Shows the new-settings dot when show is true and removes it from layout otherwise.
     */
    @Override
    public void onSettingsChanged(boolean show) {
        settingNewIcon.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Scrolls the center icon row to x = 200 px, then after 100 ms plays the tryon animation; when
     * it ends, onLogoClicked is posted to the main handler.
     */
    @Override
    public void onDataReady() {
        centerIconScroll.smoothScrollTo(200, 0);

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Built from tryonTab and the icon in animLayout on first use only, so later calls
                // restart the same helper with the listener attached once.
                if (tryonAnim == null) {
                    HomeTabLayout trymakeupIcon = (HomeTabLayout) animLayout.findViewById(R.id.home_tab_anim_trymakeup);
                    tryonAnim = new AnimationHelper(tryonTab, trymakeupIcon);
                    tryonAnim.setAnimationListener(new AnimationHelper.AnimationListener() {

                        @Override
                        public void onAnimationEnd() {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onLogoClicked();
                                }
                            });

                        }
                    });
                }
                tryonAnim.start();
            }
        }, 100);
    }

    @Override
    public void initData() {

    }

    /**
     * Creates the bubble helper once with the application context, then attaches SELFIE to the
     * selfie container inside its root layout, and V3_SENIOR and V3_TRY to their icons inside the
     * center icon layout.
     */
    @Override
    public void refreshContent() {
        if (bubbles == null) {
            bubbles = new AirBubblesUtil(MakeupApplication.getInstance());
        }

        RelativeLayout container = (RelativeLayout) rootView.findViewById(R.id.home_center_icon_rl);
        RelativeLayout rl = (RelativeLayout) rootView.findViewById(R.id.home_icon_selfie_container_rooter_rl);
        View boby = rootView.findViewById(R.id.home_icon_selfie_container_rl);
        View seniorIcon = rootView.findViewById(R.id.home_makeup_senior_fl);
        View tryIcon = rootView.findViewById(R.id.home_makeup_tryon_fl);
        bubbles.addBubble(AirBubblesUtil.AirBubble.SELFIE, boby, rl);
        bubbles.addBubble(AirBubblesUtil.AirBubble.V3_SENIOR, seniorIcon, container);
        bubbles.addBubble(AirBubblesUtil.AirBubble.V3_TRY, tryIcon, container);
    }

    /**
     * Stops each animation helper that exists; every field is null until built, hence the separate
     * checks.
     */
    @Override
    public void onResumeUpdate() {
        if (seniorAnim != null) {
            seniorAnim.stop();
        }
        if (tryonAnim != null) {
            tryonAnim.stop();
        }
        if (recommendAnim != null) {
            recommendAnim.stop();
        }
        if (guideAnim != null) {
            guideAnim.stop();
        }
    }

    /**
     * The dot shows only when immersive modular mode is on for the device or globally and the
     * settings page has not been visited; on but already visited gives false.
     */
    public void updateSettingIcon() {
        boolean isModularBeautyOn = ModularSettings.isDeviceImmersiveModularOn() || ModularSettings.isGlobalImmersiveModularOn();
        boolean isSettingVisited = ModularSettings.isSettingVisited();
        onSettingsChanged(isModularBeautyOn && !isSettingVisited);
    }

    private void updateGuideIcon() {
        recommendTab.setIconDrawable(getGuideIconRes());
    }

    private int getGuideIconRes() {
        return R.drawable.home_icon_guide_x2;
    }

    /**
     * Loading uses three columns with 8.25 dp side padding and shows the tryon tab and the left
     * senior space; otherwise two columns with 28 dp padding and both hidden. For example, a 1080
     * px screen with 84 px padding gives iconSize (1080 - 168) / 2 = 456 px.
     */
    @Override
    public void setLoadingState(boolean isLoading) {
        int hPadding;
        int iconSize;
        if (isLoading) {
            hPadding = com.renvozo.library.util.device.DeviceUtils.dpToPx(8.25f);
            iconSize = (com.renvozo.library.util.device.DeviceUtils.getScreenWidth() - hPadding * 2) / 3;
        } else {
            hPadding = com.renvozo.library.util.device.DeviceUtils.dpToPx(28.0f);
            iconSize = (com.renvozo.library.util.device.DeviceUtils.getScreenWidth() - hPadding * 2) / 2;
        }

        tryonTab.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        centerIconContainer.findViewById(R.id.senior_space_left).setVisibility(isLoading ? View.VISIBLE : View.GONE);

        centerIconContainer.setPadding(hPadding, 0, hPadding, 0);
        // spaceWidth is half the gap between a column and the main button: with iconSize 456 and a
        // 200 px button it is 128, so inner spaces get 256 and edge spaces 128.
        int spaceWidth = (iconSize - getResources().getDimensionPixelSize(R.dimen.home_main_btn_size)) / 2;

        // Edge spaces get a single width, inner spaces a double width
        for (int i = 0; i < centerIconContainer.getChildCount(); i++) {
            View v = centerIconContainer.getChildAt(i);
            // Each Space first takes the double width, then only the two edge ids are cut back to
            // the single width; children that are not Space keep their size.
            if (v instanceof Space) {
                v.getLayoutParams().width = spaceWidth;
                v.getLayoutParams().width = spaceWidth * 2;
                if (v.getId() == R.id.home_tryon_space_left || v.getId() == R.id.home_recommend_space_right) {
                    v.getLayoutParams().width = spaceWidth;
                }
            }
        }
    }

    /**
     * Destroys both ads and clears their fields before the view goes away, so a later call finds
     * nothing left to destroy a second time.
     */
    @Override
    public void onDestroyView() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        super.onDestroyView();
    }

    /**
     * Left empty: _loadNativeAds starts its request without waiting for this callback.
     */
    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {

    }

}
