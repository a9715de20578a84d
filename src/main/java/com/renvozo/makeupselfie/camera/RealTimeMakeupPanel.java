/*
 * Runs the real-time makeup panel of the selfie camera: attachToView inflates the panel's
 * ViewStub, binds its views, and finds or adds a MakeupFragment whose PanelEventListener reports
 * user actions back here. When the fragment reports a chosen concrete, the listener stores it in
 * currentConcrete and currentCategory and calls applyConcrete. applyConcrete logs statistics,
 * updates the alpha bar, records the choice in MakeupSelection and StatsTracker, passes the
 * selection to PanelCallback, and slides an ad image in or out. layoutForRatio and onRatioChanged
 * restyle the alpha bar and resize the panel from SelfieViewAdjustHelper's ratio params.
 * attachToView has to run before the methods that touch views or the fragment, since those fields
 * are only set there.
 */
package com.renvozo.makeupselfie.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.res.ResourceUtils;
import com.renvozo.makeupcamera.util.CamProperty;
import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.fragment.BaseFragment;
import com.renvozo.makeupcore.glide.PlaceholderOptions;
import com.renvozo.makeupcore.glide.transform.CropTransform;
import com.renvozo.makeupcore.modular.extra.MaterialCenterExtra;
import com.renvozo.makeupcore.modular.extra.MaterialManageExtra;
import com.renvozo.makeupcore.modular.extra.ThemeMakeupExtra;
import com.renvozo.makeupcore.modular.router.MaterialCenterModuleRouter;
import com.renvozo.makeupcore.analytics.stats.EventLogger;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeupcore.widget.IconFontView;
import com.renvozo.makeupeditor.data.store.ConcreteStore;
import com.renvozo.makeupeditor.material.thememakeup.ThemeMakeupStatistics;
import com.renvozo.makeupeditor.material.thememakeup.util.RetryConcreteUtil;
import com.renvozo.makeupselfie.R;
import com.renvozo.makeupselfie.camera.category.MakeupFragment;
import com.renvozo.makeupselfie.camera.category.PanelEventListener;
import com.renvozo.makeupselfie.camera.category.selection.MakeupSelection;
import com.renvozo.makeupselfie.camera.customconcrete.CustomConcreteState;
import com.renvozo.makeupselfie.camera.session.SelectedMakeupHolder;
import com.renvozo.makeupselfie.camera.session.SelfiePartUsageCounter;
import com.renvozo.makeupselfie.camera.session.SelfieTrackEvents;
import com.renvozo.makeupselfie.camera.session.SelfieViewAdjustHelper;
import com.renvozo.makeupselfie.camera.statistics.StatsTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 实时美妆面板控制类
 */
public class RealTimeMakeupPanel {
    private static final String TAG = "Debug_" + RealTimeMakeupPanel.class.getSimpleName();

    private Activity activity;
    private PanelCallback callback;

    private ViewGroup panelContainer; // 面板容器，控制面板隐藏/显示
    private ViewGroup themeMakeupLayout;
    private SeekBar alphaSeekBar;
    private TextView alphaText;
    private TextView tipText;
    private TextView collectText; // 收藏文字
    private IconFontView collectIcon; // 该控件用于设置收藏按钮

    private ImageView adImageView;
    /**
     * Both animators are built in the ad view's layout-change listener, so they stay null until
     * the ad view first lays out; playShowAnimation and playHideAnimation skip a null animator.
     */
    private Animator showAnimator;
    private Animator hideAnimator;

    private Animation slideInAnimation; // 从下往上移动的动画
    private Animation slideOutAnimation; // 从上到下移动的动画
    /**
     * Holds the ratio params that layoutForRatio computes; updateAlphaBarStyle and
     * updatePanelHeight read them back per preview ratio.
     */
    private SelfieViewAdjustHelper layoutCalculator;

    private MakeupFragment makeupFragment;

    /**
     * Last concrete reported by the fragment's listener, null until the first selection; the
     * alpha, collect, tip and manage-extra code all read it.
     */
    private ThemeMakeupConcrete currentConcrete;
    /**
     * Set on every selection, and again when a newly shown category contains the current concrete.
     */
    private ThemeMakeupCategory currentCategory;

    // 加载完成的分类列表
    private List<ThemeMakeupCategory> categoryList;

    /**
     * Both objects are created with the panel and handed out by getters, so callers can rely on
     * them being non-null.
     */
    private StatsTracker statsTracker = new StatsTracker();
    private MakeupSelection selectionModel = new MakeupSelection();
    private RequestOptions adRequestOptions;

    /**
     * Loads the slide animations and builds the Glide options but touches no views, so nothing
     * view-related works until attachToView runs.
     */
    RealTimeMakeupPanel(Activity activity, PanelCallback callback) {
        this.layoutCalculator = new SelfieViewAdjustHelper();
        this.activity = activity;
        this.callback = callback;
        this.slideInAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_bottom_in);
        this.slideOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_bottom_out);


        // Every ad image load shares these options: a placeholder colour plus a CropTransform.
        this.adRequestOptions = PlaceholderOptions
                .optionsWithColor(R.color.transet)
                .transform(new CropTransform());
    }

    /**
     * 选择重试或美妆
     */
    private void applyConcrete(final ThemeMakeupConcrete concrete) {
        // A normal concrete is logged as an AR or a face toggle, depending on getIsAR, and counted
        // in SelfiePartUsageCounter; a retry concrete only fires the retake event.
        if (!RetryConcreteUtil.isRetryConcrete(concrete)) {
            if (concrete.getIsAR()) {
                SelfieTrackEvents.PartEvent.reportToggle(concrete.getMakeupId(), concrete.getIsFavorite());
                SelfiePartUsageCounter.getInstance().countFilterUse();
            } else {
                SelfieTrackEvents.PartEvent.reportToggleWithDefault(concrete.getMakeupId(),
                        concrete.getIsFavorite(), concrete.getIsRecommend());
                SelfiePartUsageCounter.getInstance().countFaceUse();
            }
            ThemeMakeupStatistics.ConcreteEvent.logConcreteApply(concrete.getMakeupId(),
                    concrete.getCategoryType().getStatisticsValue(), "实时美妆");
        } else {
            SelfieTrackEvents.RetakeEvent.onEvent();
        }

        // Reads currentConcrete rather than the parameter; the listener assigns currentConcrete
        // before calling here, so the alpha bar matches the new choice.
        updateAlphaVisibility();
        // The selection and the stats are updated before the callback, so onSelectionChanged sees
        // the new state.
        selectionModel.selectConcrete(concrete);
        statsTracker.record(concrete);

        callback.onSelectionChanged(selectionModel);


        // The ad image is loaded only when the concrete has an ad picture; otherwise a visible ad
        // slides out.
        if (!TextUtils.isEmpty(concrete.getAdPic())) {
            // release() nulls activity, so after release, or while the activity is finishing, no
            // Glide load is started.
            if (this.activity == null || this.activity.isFinishing()) {
                return;
            }

            Glide.with(activity).load(concrete.getAdPic())
                    .apply(adRequestOptions)
                    .into(new DrawableImageViewTarget(adImageView) {

                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            // super puts the drawable into adImageView first, so the slide-in
                            // shows the new picture; the display event is then logged with the ad
                            // picture, makeup id and ad type.
                            super.onResourceReady(resource, transition);
                            playShowAnimation();
                            SelfieTrackEvents.MakeupRemoveEvent.reportMakeupRemove(concrete.getAdPic(), concrete.getMakeupId(), String.valueOf(concrete.getAdType()));
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // A failed ad load hides the ad image in the same way as a concrete
                            // without an ad.
                            playHideAnimation();

                        }
                    });
        } else {
            playHideAnimation();
        }
    }

    /**
     * Progress is set only when the controls become visible. setProgress fires onProgressChanged
     * with fromUser false, which updates the label but does not call onAlphaChanged.
     */
    private void setAlphaControls(boolean visible, int initialAlpha) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        alphaText.setVisibility(visibility);
        alphaSeekBar.setVisibility(visibility);
        if (visible) {
            alphaSeekBar.setProgress(initialAlpha);
        }
    }

    private void updateAlphaBarStyle(CamProperty.PreviewRatio previewRatio) {
        // When the ratio param reports not visible, the black seek-bar drawables and black text
        // are used; otherwise the white variants.
        if (!layoutCalculator.getRatioParam(previewRatio).isVisible()) {
            alphaSeekBar.setProgressDrawable(alphaSeekBar.getResources().
                    getDrawable(R.drawable.common_makeup_alpha_sb_black_bg));
            alphaSeekBar.setThumb(alphaSeekBar.getResources().
                    getDrawable(R.drawable.common_makeup_alpha_sb_thumb_black_sel));
            alphaText.setTextColor(Color.BLACK);
        } else {
            alphaSeekBar.setProgressDrawable(alphaSeekBar.getResources().
                    getDrawable(R.drawable.common_makeup_alpha_sb_bg));
            alphaSeekBar.setThumb(alphaSeekBar.getResources().
                    getDrawable(R.drawable.common_makeup_alpha_sb_thumb_sel));
            alphaText.setTextColor(Color.WHITE);
        }
    }

    private void updatePanelHeight(CamProperty.PreviewRatio previewRatio) {
        SelfieViewAdjustHelper.RatioParam ratioParam = layoutCalculator.getRatioParam(previewRatio);

        ViewGroup.LayoutParams layoutParams = themeMakeupLayout.getLayoutParams();
        // The panel height follows the ratio param's view top. Layout params are reassigned only
        // when that height changes, which avoids a needless relayout.
        if (layoutParams.height != ratioParam.getViewTop()) {
            layoutParams.height = ratioParam.getViewTop();
            themeMakeupLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Swaps the label and the icon-font glyph; the collected state uses a fixed highlight colour
     * and the uncollected one uses white.
     */
    private void updateCollectState(boolean isCollected) {
        if (isCollected) {
            collectText.setText(ResourceUtils.getString(R.string.selfie_theme_collected_concrete));
            collectIcon.setText(ResourceUtils.getString(R.string.icon_selfie_theme_collect));
            collectIcon.setTextColor(Color.parseColor("#FF2045"));
        } else {
            collectText.setText(ResourceUtils.getString(R.string.selfie_theme_collect_concrete));
            collectIcon.setText(ResourceUtils.getString(R.string.icon_selfie_theme_uncollect));
            collectIcon.setTextColor(Color.WHITE);
        }
    }

    private void setCollectVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        collectText.setVisibility(visibility);
        collectIcon.setVisibility(visibility);
    }

    private void initAdView() {
        // A tap clears SelectedMakeupHolder, then opens the selected concrete's ad URL with
        // ACTION_VIEW and logs the click; if the URL is empty, nothing is launched.
        adImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 清除选中的成员
                SelectedMakeupHolder.getInstance().clear();
                if (selectionModel != null) {
                    ThemeMakeupConcrete concrete = selectionModel.getConcrete();
                    if (concrete != null) {
                        String adUrl = concrete.getAdUrl();
                        if (!TextUtils.isEmpty(adUrl)) {
                            Debug.debug(TAG, "adUrl: " + adUrl);
                            Uri uri = Uri.parse(adUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            activity.startActivity(intent);
                            SelfieTrackEvents.MakeupApplyEvent.reportMakeupApply(concrete.getAdPic(), concrete.getMakeupId(), String.valueOf(concrete.getAdType()));
                        }
                    }
                }

            }
        });
        // Both animators are rebuilt on each layout change because the slide distance is the
        // view's current width. For example, with a width of 300 px the show animator moves
        // translationX from 300 to 0 while fading in, over 500 ms.
        adImageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                PropertyValuesHolder showAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
                PropertyValuesHolder showTrans = PropertyValuesHolder.ofFloat("translationX", adImageView.getWidth(), 0f);
                showAnimator = ObjectAnimator.ofPropertyValuesHolder(adImageView, showAlpha, showTrans);
                showAnimator.setDuration(500);
                showAnimator.setInterpolator(new LinearOutSlowInInterpolator());
                showAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // The view is made visible as the animation starts, so the fade-in from
                        // alpha 0 can be seen.
                        adImageView.setVisibility(View.VISIBLE);
                    }
                });

                PropertyValuesHolder hideAlpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
                PropertyValuesHolder hideTrans = PropertyValuesHolder.ofFloat("translationX", 0f, adImageView.getWidth());
                hideAnimator = ObjectAnimator.ofPropertyValuesHolder(adImageView, hideAlpha, hideTrans);
                hideAnimator.setDuration(500);
                hideAnimator.setInterpolator(new LinearOutSlowInInterpolator());
                hideAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // INVISIBLE rather than GONE keeps the view in layout, so it keeps a width
                        // for the next animator build, and playHideAnimation then skips it.
                        adImageView.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
    }

    /////////////////////////////////////////////////////////////////////////////////////
    //////////////////// Listeners
    /////////////////////////////////////////////////////////////////////////////////////

    private SeekBar.OnSeekBarChangeListener createAlphaListener() {
        return new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label always shows the progress, but only user drags reach the callback, so
                // programmatic changes never push an alpha value back.
                alphaText.setText(progress + "");
                if (fromUser) {
                    callback.onAlphaChanged(progress);
                }
            }

            // The SeekBar calls this when a drag starts, so the shared selected-makeup holder is
            // cleared before any alpha change.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // 清除选中的成员
                SelectedMakeupHolder.getInstance().clear();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The alpha is saved to the concrete and to ConcreteStore only when the drag ends;
                // the progress values in between only reach onAlphaChanged.
                currentConcrete.setUserRealTimeAlpha(seekBar.getProgress());
                ConcreteStore.save(currentConcrete);
                SelfieTrackEvents.MaterialUseEvent.onEvent(currentConcrete, null, null);
            }
        };
    }

    /**
     * 创建一个 Panel 的事件监听器
     */
    private PanelEventListener createPanelListener() {
        return new PanelEventListener() {
            // Per-listener memory of the last shown category, so a category-show log fires once
            // per change. Each attachToView creates a new listener, which resets it.
            private ThemeMakeupCategory lastCategory;

            @Override
            public void onCloseClick() {
                callback.onMakeupClosed();
            }

            @Override
            public void onMaterialRequested() {
                callback.onMaterialRequested();
            }

            @Override
            public void onMaterialCenterClick() {
                // Opens the material center for a result with request code 1, limited to real-time
                // materials, launched from makeupFragment and carrying the manage extra.
                MaterialCenterExtra extra = new MaterialCenterExtra();
                extra.mFrom = 0;
                extra.mOnlySupportReal = true;
                extra.mMaterialManageExtra = createManageExtra();
                MaterialCenterModuleRouter.startCenterActivityForResult(makeupFragment, extra, 1);
                ActivityTransitions.slideBottomIn(activity);
                EventLogger.logEventName("实时美妆");
            }

            @Override
            public void onMaterialManageClick() {
                EventLogger.logPageStart("实时美妆");
                // Opens the manager screen with the same request code 1 and the same manage extra
                // as the material center.
                MaterialCenterModuleRouter.startManagerActivityForResult(makeupFragment, createManageExtra(), 1);
                ActivityTransitions.slideBottomIn(activity);
            }

            @Override
            public void onFavoriteStateRefresh() {
                if (currentConcrete != null) {
                    updateCollectState(currentConcrete.getIsFavorite());
                }
            }

            @Override
            public void onCategoriesLoaded(List<ThemeMakeupCategory> categoryList) {
                // The list is kept even while the panel is hidden, so showPanel can report it
                // later; it is reported at once only when the panel is visible.
                RealTimeMakeupPanel.this.categoryList = categoryList;
                if (!isPanelVisible()) {
                    return;
                }

                reportCategories();
            }


            @Override
            public void onConcreteSelected(ThemeMakeupCategory category, ThemeMakeupConcrete concrete) {
                // Both fields are set before applyConcrete because updateAlphaVisibility and the
                // collect state read currentConcrete, not the argument.
                RealTimeMakeupPanel.this.currentCategory = category;
                RealTimeMakeupPanel.this.currentConcrete =  concrete;

                applyConcrete(concrete);

                updateCollectState(currentConcrete.getIsFavorite());
                // The collect button appears only for a non-retry concrete.
                setCollectVisible(hasValidConcrete());
            }

            @Override
            public void onCategoryShown(ThemeMakeupCategory category) {
                // currentCategory moves to the shown category only when the current concrete is a
                // retry or is listed in that category.
                if (RetryConcreteUtil.isRetryConcrete(currentConcrete) || category.getConcreteList(true).contains(currentConcrete)) {
                    RealTimeMakeupPanel.this.currentCategory = category;
                }

                if (lastCategory != category) {
                    lastCategory = category;
                    ThemeMakeupStatistics.CategoryEvent.logCategoryShow(category.getCategoryId(), "实时美妆");
                }
            }

            @Override
            public void onConcreteDownloadStart(ThemeMakeupConcrete concrete) {
                MaterialCenterModuleRouter.logConcreteStartDownloadFromCamera();
            }

            @Override
            public void onFavoriteClick(ThemeMakeupConcrete concrete) {
                // The new state is the inverse of the concrete's current favorite flag. The header
                // button updates only when the toggled concrete is the current one, and
                // unfavoriting marks CustomConcreteState for a refresh.
                boolean isFavorite = !concrete.getIsFavorite();

                if (currentConcrete == concrete) {
                    updateCollectState(isFavorite);
                }

                makeupFragment.setFavorite(concrete, isFavorite);
                if (!isFavorite) {
                    CustomConcreteState.setNeedRefresh(true);
                }
            }

            // Builds the extra for both material screens: it is flagged as coming from theme
            // makeup, holds a one-entry face-makeup list with the current makeup id when one is
            // selected, and is limited to real-time materials.
            private MaterialManageExtra createManageExtra() {
                MaterialManageExtra extra = new MaterialManageExtra();
                extra.mFromThemeMakeup = true;

                if (currentConcrete != null) {
                    List<MaterialManageExtra.FaceMakeup> mFaceMakeupList = new ArrayList<>();
                    MaterialManageExtra.FaceMakeup faceMakeup = new MaterialManageExtra.FaceMakeup();
                    faceMakeup.mMakeupId = currentConcrete.getMakeupId();
                    mFaceMakeupList.add(faceMakeup);
                    extra.mFaceMakeupList = mFaceMakeupList;
                }

                extra.mOnlySupportReal = true;

                return extra;
            }
        };
    }

    /**
     * 上报当前已加载的分类
     */
    private void reportCategories() {
        // Does nothing before the categories load; otherwise it logs every category id in list
        // order as one event.
        if (categoryList != null) {
            List<Long> categoryIds = new ArrayList<>();
            for (ThemeMakeupCategory category : categoryList) {
                categoryIds.add(category.getCategoryId());
            }

            ThemeMakeupStatistics.CategoryEvent.logCategoriesShow(categoryIds, "实时美妆");
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////
    //////////////////// Internal Utils
    /////////////////////////////////////////////////////////////////////////////////////

    private void updateAlphaVisibility() {
        // Alpha controls show only for a valid, non-retry concrete outside the AR category,
        // starting at that concrete's real-time alpha; in any other case they are hidden.
        boolean closable = hasValidConcrete() && currentConcrete.getCategoryType() != ThemeMakeupCategory.Type.AR;
        if (closable) {
            setAlphaControls(true, currentConcrete.getAlphaForRealTimeMakeup());
        } else {
            setAlphaControls(false, 0);
        }
    }

    private boolean hasValidConcrete() {
        return currentConcrete != null && !RetryConcreteUtil.isRetryConcrete(currentConcrete);
    }

    /**
     * Shows the tip only when the selection has configs, the current concrete is in the AR
     * category and its tip is non-empty; hideTipRunnable hides it again 2000 ms later.
     */
    void updateTips() {
        if (hasCurrentMakeup() && currentConcrete.getCategoryType()
                                                 == ThemeMakeupCategory.Type.AR
                && !TextUtils.isEmpty(currentConcrete.getTips())) {
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(currentConcrete.getTips());
            tipText.postDelayed(hideTipRunnable, 2000);
        } else {
            tipText.setVisibility(View.GONE);
        }
    }

    /**
     * Feeds the crop height and three bottom-panel dimensions to SelfieViewAdjustHelper, then
     * applies the resulting style and height for the given ratio.
     */
    void layoutForRatio(int cropHeight, CamProperty.PreviewRatio previewRatio) {
        layoutCalculator.determineRatioParam(cropHeight,
                ResourceUtils.getResources().getDimensionPixelSize(R.dimen.selfie_camera_bottom_panel_height),
                ResourceUtils.getResources().getDimensionPixelSize(R.dimen.selfie_camera_bottom_sb_height),
                ResourceUtils.getResources().getDimensionPixelSize(R.dimen.selfie_camera_bottom_sb_bottom));

        updateAlphaBarStyle(previewRatio);
        updatePanelHeight(previewRatio);
    }

    /**
     * Making the ViewStub visible inflates it, so every panel view lookup below has to follow this
     * line.
     */
    void attachToView(View rootView, FragmentManager fragmentManager,
                      ThemeMakeupExtra extra) {

        ((ViewStub) rootView.findViewById(R.id.camera_real_time_panel_vs)).setVisibility(View.VISIBLE);
        this.panelContainer = rootView.findViewById(R.id.camera_real_time_panel_rl);
        this.themeMakeupLayout = rootView.findViewById(R.id.camera_theme_makeup_ll);

        this.alphaSeekBar = rootView.findViewById(R.id.camera_theme_makeup_alpha_sb);
        alphaSeekBar.setOnSeekBarChangeListener(createAlphaListener());

        this.alphaText = rootView.findViewById(R.id.camera_theme_makeup_alpha_tv);

        //add collection make up
        this.collectText = rootView.findViewById(R.id.theme_collect_makeup_tv);
        this.collectIcon = rootView.findViewById(R.id.theme_collect_makeup_ifv);
        collectText.setOnClickListener(collectClickListener);
        collectIcon.setOnClickListener(collectClickListener);

        this.tipText = rootView.findViewById(R.id.camera_makeup_tip_tv);
        this.adImageView = rootView.findViewById(R.id.camera_theme_makeup_ad_civ);
        initAdView();

        String fragmentTag = MakeupFragment.class.getName();
        // An existing fragment is reused by its class-name tag; only a missing one is created.
        // commitAllowingStateLoss lets the add go through even after state has been saved.
        makeupFragment = (MakeupFragment) fragmentManager.findFragmentByTag(fragmentTag);

        if (makeupFragment == null) {
            makeupFragment = MakeupFragment.newInstance(extra);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.camera_real_time_frag_fl, makeupFragment, fragmentTag);
            transaction.commitAllowingStateLoss();
        }

        // The listener, root view and crouton container are set on the fragment whether it is new
        // or reused.
        makeupFragment.setPanelEventListener(createPanelListener());
        makeupFragment.setRootView(rootView.findViewById(R.id.camera_root_rl));
        makeupFragment.setCroutonContainerId(R.id.camera_crouton_rl);
        // At the first attach currentConcrete is null, so this hides the alpha controls.
        updateAlphaVisibility();
    }

    void onRatioChanged(CamProperty.PreviewRatio previewRatio) {
        // 切换比例，主要更新背景颜色
        switch (previewRatio) {
            case FULL_SCREEN:
                themeMakeupLayout.setBackgroundResource(R.color.black50);
                break;
            default:
                themeMakeupLayout.setBackgroundResource(R.color.color_8c8c8c);
                break;
        }

        makeupFragment.refreshStyle(true);
        updateAlphaBarStyle(previewRatio);
        updatePanelHeight(previewRatio);
    }

    void updateExtra(ThemeMakeupExtra extra) {
        if (makeupFragment != null) {
            makeupFragment.updateExtra(extra);
        }
    }

    /**
     * Categories are reported every time the panel is shown, using the list that
     * onCategoriesLoaded stored.
     */
    void showPanel(boolean showAnim) {
        panelContainer.setVisibility(View.VISIBLE);
        if (showAnim) {
            panelContainer.startAnimation(slideInAnimation);
        }
        reportCategories();
    }


    void onResume() {
        makeupFragment.onHostResume();
    }

    void hidePanel(boolean hideAnim) {
        panelContainer.setVisibility(View.GONE);
        if (hideAnim) {
            panelContainer.startAnimation(slideOutAnimation);
        }
    }

    void onStop() {
        // A hidden panel goes from GONE to INVISIBLE, so isPanelVisible still returns false; the
        // stop reaches the fragment only if it asks for it.
        if (panelContainer.getVisibility() == View.GONE) {
            panelContainer.setVisibility(View.INVISIBLE);
        }

        if (makeupFragment.shouldHandleStop()) {
            makeupFragment.onHostStop();
        }
    }

    void onDestroyFragment() {
        makeupFragment.onHostDestroy();
    }

    /**
     * Returns false before attachToView has created or found the fragment.
     */
    public boolean isPanelReady() {
        return makeupFragment != null && makeupFragment.isPanelReady();
    }

    void show() {
        showPanel(true);
    }

    void hide() {
        hidePanel(true);
        // Unlike hidePanel alone, hide also clears the shared selected-makeup holder.
        SelectedMakeupHolder.getInstance().clear();
    }

    void playShowAnimation() {
        if (showAnimator != null) {
            showAnimator.start();
        }

    }

    void playHideAnimation() {
        // Hides only a visible ad, so repeated calls after the image is already invisible do
        // nothing.
        if (adImageView.getVisibility() == View.VISIBLE) {
            if (hideAnimator != null) {
                hideAnimator.start();
            }
        }
    }


    boolean isPanelVisible() {
        return panelContainer.getVisibility() == View.VISIBLE;
    }

    boolean hasCurrentMakeup() {
        return selectionModel.hasConfigs();
    }

    MakeupSelection getSelectionModel() {
        return selectionModel;
    }

    StatsTracker getStatsTracker() {
        return statsTracker;
    }

    /**
     * Nulling activity makes later applyConcrete calls return before any ad load, and any pending
     * tip-hide runnable is dropped.
     */
    public void release() {
        activity = null;
        tipText.removeCallbacks(hideTipRunnable);
    }

    /**
     * 实时美妆面板回调接口
     */
    public interface PanelCallback {

        /**
         * 当前美妆配置发生变化，在选取完重试或美妆后被调用
         *
         * @param curMakeup 当前面板上的美妆配置
         */
        void onSelectionChanged(MakeupSelection curMakeup);

        /**
         * Called when the fragment reports a tap on its close control.
         */
        void onMakeupClosed();

        /**
         * Forwarded unchanged from the fragment's material request.
         */
        void onMaterialRequested();

        /**
         * Receives the seek-bar progress, only for changes the user makes by dragging.
         */
        void onAlphaChanged(int alpha);

    }


    /**
     * 收藏按钮点击回调
     */
    private View.OnClickListener collectClickListener = new View.OnClickListener() {
        // This listener and hideTipRunnable are field initializers, so they exist by the time
        // attachToView assigns them to views.
        @Override
        public void onClick(View v) {
            // Clicks within 500 ms of the previous one, as judged by isRapidClick, are ignored.
            if (BaseFragment.isRapidClick(500)) {
                return;
            }

            // 模拟点击添加收藏，先判断之前是否已收藏，再进行收藏/取消收藏
            boolean newFavorState = !currentConcrete.getIsFavorite();
            makeupFragment.setFavorite(currentConcrete, newFavorState);
            updateCollectState(newFavorState);
            if (!newFavorState) {
                CustomConcreteState.setNeedRefresh(true);
            }
        }
    };
    /**
     * Posted by updateTips with a 2000 ms delay and removed in release.
     */
    private Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            tipText.setVisibility(View.GONE);
        }
    };
}
