/*
 * Hosts the senior makeup editor: it reads a BeautyMakeupExtra from the intent, shows the photo in
 * a BeautyMakeupView, and switches between a theme list panel and a per-part senior panel that
 * share one container. A MakeupPresenter does detection and rendering and calls back into this
 * activity. Most branches depend on the inherited changeCount, which holds the detected face
 * count: zero faces leads to a manual face adjust screen, one face is identified directly, and
 * several faces raise a tap-to-pick mask. UI changes go through uiHandler messages and posts, and
 * EventBus events arrive in EventReceiver only after the first window focus. Confirming either
 * re-renders and saves, returns a saved file to the calling app, or opens the save-and-share
 * screen.
 */
package com.renvozo.makeupsenior;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.library.util.file.FileUtils;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeupcamera.util.CameraPreferences;
import com.renvozo.makeupcore.bean.MaskBean;
import com.renvozo.makeupcore.bean.MaterialCourseAd;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStateUtil;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.glide.PlaceholderOptions;
import com.renvozo.makeupcore.glide.transform.CropTransform;
import com.renvozo.makeupcore.modular.model.ClassFilter;
import com.renvozo.makeupcore.modular.event.CloseEditorEvent;
import com.renvozo.makeupcore.modular.model.FaceMakeupHolder;
import com.renvozo.makeupcore.modular.extra.BeautyMakeupExtra;
import com.renvozo.makeupcore.modular.extra.MaterialManageExtra;
import com.renvozo.makeupcore.modular.router.AppModuleRouter;
import com.renvozo.makeupcore.modular.settings.ModularSettings;
import com.renvozo.makeupcore.analytics.stats.EventLogger;
import com.renvozo.makeupcore.util.MediaStoreUtil;
import com.renvozo.makeupcore.util.ActivityTracker;
import com.renvozo.makeupcore.util.UnboxUtil;
import com.renvozo.makeupcore.util.AnimationUtil;
import com.renvozo.makeupcore.util.WeakTargetAsyncTask;
import com.renvozo.makeupcore.util.FileNames;
import com.renvozo.makeupcore.util.PerformanceUtil;
import com.renvozo.makeupcore.util.MakeupDeviceUtils;
import com.renvozo.makeupcore.util.ThreadUtils;
import com.renvozo.makeupcore.widget.TopTipsHelper;
import com.renvozo.makeupcore.widget.text.AutofitTextView;
import com.renvozo.makeupcore.widget.toast.ToastHelper;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.data.FaceDataManager;
import com.renvozo.makeupeditor.material.resolve.MakeupPart;
import com.renvozo.makeupeditor.material.errorupload.ErrorUploader;
import com.renvozo.makeupeditor.material.errorupload.MaterialErrorType;
import com.renvozo.makeupeditor.material.event.MaterialChangedEvent;
import com.renvozo.makeupeditor.material.thememakeup.config.ThemeMakeupSettings;
import com.renvozo.makeupeditor.widget.BeautyMakeupView;
import com.renvozo.makeupfacedetector.FaceDetectResult;
import com.renvozo.makeupoperation.OperateDialogManager;
import com.renvozo.makeupoperation.OperationItemEvent;
import com.renvozo.makeupoperation.PartSelectEvent;
import com.renvozo.makeupsenior.bean.HairColorExtra;
import com.renvozo.makeupsenior.configuration.PartEntity;
import com.renvozo.makeupsenior.event.BeautyResultEvent;
import com.renvozo.makeupsenior.event.HairMaskEvent;
import com.renvozo.makeupsenior.event.MaterialDownloadEvent;
import com.renvozo.makeupsenior.hairdaub.MakeupHairColorActivity;
import com.renvozo.makeupsenior.makeup.FaceLiftPart;
import com.renvozo.makeupsenior.model.BeautyFaceLiftManager;
import com.renvozo.makeupsenior.model.HairModel;
import com.renvozo.makeupsenior.model.ImageModel;
import com.renvozo.makeupsenior.model.MakeupDataManager;
import com.renvozo.makeupsenior.model.MaterialChecker;
import com.renvozo.makeupsenior.model.MaterialStore;
import com.renvozo.makeupsenior.model.PartDataManager;
import com.renvozo.makeupsenior.saveshare.SaveAndShareActivity;
import com.renvozo.makeupsenior.saveshare.SaveAndShareExtra;
import com.renvozo.makeupsenior.saveshare.materialcourse.MaterialCourseManager;
import com.renvozo.makeupsenior.util.HairBitmapProcessor;
import com.renvozo.makeupsenior.util.HelpTipStore;
import com.renvozo.makeupsenior.support.KeyGenerator;
import com.renvozo.makeupsenior.widget.BeautyTipsAnimatorView;
import com.renvozo.makeupsenior.widget.MaskFaceView;
import com.renvozo.makeupsenior.widget.PartSwitchRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the makeup view, presenter and face-mask callbacks itself, so all three report into
 * this activity. The activity coordinates them through its own flags and the inherited fields
 * changeCount, selectedIndex, autoRefresh, originalBitmap and currentBitmap.
 */
public class BeautyMakeupActivity extends BeautyMakeupCommonActivity implements View.OnClickListener,
        BeautyMakeupView.BeautyMakeupViewListener, MakeupPresenter.Callback,
        MaskFaceView.SelectFaceListener {

    private BeautyMakeupView makeupView;

    /**
     * Minimum gap in milliseconds between accepted taps on the face mask, passed to isFastClick in
     * onFaceTypeSelected so a quick double tap cannot start two identify or adjust flows.
     */
    private static final long CHOOSE_FACE_DELAY = 250;

    private CheckedTextView themeCheckedView;
    private TextView maskTipText;
    private RelativeLayout maskLayout;
    private MaskFaceView faceMaskView;
    private String selectFaceTips;
    private String multiFaceTips;
    private BeautyTipsAnimatorView helpTipAnimatorView;
    /**
     * Seeded from HelpTipStore when the views are bound and set true only when the tip view is
     * touched. While it is false, showOperation holds back the operation dialog.
     */
    private boolean helpTipShown;

    private MakeupPresenter presenter;
    private BeautyMakeupExtra makeupExtra; // 参数
    private OperateDialogManager operationHelper;
    private boolean operationShown = false;
    private AutofitTextView titleText;
    private ObjectAnimator titleAnimator;

    /**
     * Set on the first focused window. It keeps presenter.startEditing from running twice, and
     * until then onPendingLoad does not show a spinner.
     */
    private boolean initialized = false;
    /**
     * Last concrete delivered to onAdLoaded; the ad click handler and the ad statistics read its
     * URL, picture, makeup id and type.
     */
    private ThemeMakeupConcrete adConcrete;
    private ImageView adImageView;
    private Animator adShowAnimator;
    private Animator adHideAnimator;

    /**
     * Replaced only when onMaskListLoaded receives a non-empty list, so an empty or null result
     * keeps the previous masks; handed to the adjust fragment together with the face bitmaps.
     */
    private List<MaskBean> maskList = new ArrayList<>();
    private RequestOptions glideOptions;
    private CommonAlertDialog commonDialog;

    private MakeupListFragment makeupListFragment;
    private ViewGroup animContainer;

    private SeniorMakeupFragment seniorFragment;
    private PartSwitchRecyclerView partSwitchView;
    private PartEntity selectedPart;

    private BeautyMakeupActivity.EventReceiver eventReceiver = new BeautyMakeupActivity.EventReceiver();

    /**
     * Set in onFaceStateReady when editing starts with zero faces. onRestoreRequested reads it to
     * choose between loading a pending hair mask and a plain render, and clears it on both paths.
     */
    private boolean noFaceMode = false;
    /**
     * Raised when a hair mask was produced while no face was known. The mask is then loaded in
     * onRestoreRequested instead of right away, after the manual adjust screen has been opened.
     */
    private boolean hairMaskPending = false;
    /**
     * Resize value taken from a successful BeautyResultEvent. Any non-zero value makes
     * onRestoreRequested rescale the cached hair mask to it before loading.
     */
    private int resizeSize = 0;
    /**
     * Raised by hideAdjustFragment and turned into pendingSave by confirmMakeup; it is never
     * lowered except there.
     */
    private boolean pendingChanges = false;
    /**
     * Copied from HairMaskEvent.isReady(); confirmMakeup clears it only when faceAdjustReady is
     * also true.
     */
    private boolean hairMaskReady = false;
    private boolean faceAdjustReady = false;
    /**
     * Set in onCreate and consumed on the first focus gain, which registers the event receiver and
     * starts editing.
     */
    private boolean firstFocusPending = false;
    /**
     * Once true, adjustLayoutOnce posts no more zoom changes; nothing in this class resets it.
     */
    private boolean layoutAdjustPending = false;
    /**
     * True until the first rendered output is shown. That first display passes true as the second
     * setBitmap argument and releases the bitmap holder; later displays pass false.
     */
    private boolean firstShow = true;

    /**
     * Last compare state applied by onShowingOriginalChanged; it lets repeated calls with the same
     * value return early.
     */
    private boolean showingOriginal = false;
    /**
     * Set when a rendered preview is shown in onPreviewRefresh and by confirmMakeup after adjust
     * changes. It drives the unsaved-exit dialog, the saveImage flag and the save statistics, and
     * saveAndShare clears it.
     */
    private boolean pendingSave;
    /**
     * Stops requestRender from launching the manual adjust screen again while no face exists;
     * BeautyResultEvent clears it.
     */
    private boolean adjustLaunched;
    /**
     * Set after a successful manual face adjust and passed to the save statistics.
     */
    private boolean manualAdjusted;

    /**
     * Binds views and listeners, then adds both panel fragments to the same container in one
     * transaction with both hidden. Which panel appears later is decided by applyConfiguredPart, a
     * part tap or the theme tab.
     */
    private void initSeniorFields() {
        makeupView = (BeautyMakeupView) findViewById(R.id.v3_beauty_display_v);
        // The incoming currentBitmap is shown at once, so the photo is visible before detection or
        // rendering has produced anything.
        makeupView.setBitmap(currentBitmap, true);
        makeupView.setOnTouchBitmapInterface(this);
        findViewById(R.id.v3_beauty_sure_iv).setOnClickListener(this);
        findViewById(R.id.v3_beauty_back_iv).setOnClickListener(this);
        titleText = (AutofitTextView) findViewById(R.id.v3_beauty_title_anim_tv);
        titleAnimator = AnimationUtil.createBounceAnimator(titleText);
        loadingView = (ImageView) findViewById(R.id.v3_beauty_makeup_bling_iv);
        maskLayout = (RelativeLayout) findViewById(R.id.v3_beauty_senior_mask_rl);
        maskTipText = (TextView) findViewById(R.id.v3_beauty_senior_mask_tv);
        faceMaskView = (MaskFaceView) findViewById(R.id.v3_beauty_makeup_face_mask_view);
        faceMaskView.setSelectFaceListener(this);
        selectFaceTips = getResources().getString(
                R.string.v3_beauty_select_face_tips_tv);
        multiFaceTips = getResources().getString(R.string.beauty_multi_face_fine_tuning);
        helpTipShown = HelpTipStore.isShown();
        helpTipAnimatorView = (BeautyTipsAnimatorView) findViewById(R.id.btav_beauty_help_tip_animator);
        // A touch on the help tip stops and hides it for this session. It then runs the same
        // delayed theme scroll that showHelpTip uses when the tip was already seen. The touch is
        // consumed.
        helpTipAnimatorView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                helpTipAnimatorView.stopAnimation();
                view.setVisibility(View.GONE);
                helpTipShown = true;
                delayedRefreshTheme();
                return true;
            }
        });
        adImageView = (ImageView) findViewById(R.id.beauty_senior_ad_civ);
        adImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until an ad with a non-empty URL has been loaded; the URL is
                // opened with an ACTION_VIEW intent and the click is logged.
                if (adConcrete != null && !TextUtils.isEmpty(adConcrete.getAdUrl())) {
                    Uri uri = Uri.parse(adConcrete.getAdUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    SeniorMakeupStats.logAdClick(adConcrete.getAdPic(), adConcrete.getMakeupId(),
                            adConcrete.getAdType());
                }
            }
        });
        // Both animators are rebuilt on every layout pass because their slide distance is the
        // view's current width. For a 300 px wide view, showing moves translationX from 300 to 0
        // while alpha goes from 0 to 1 over 500 ms; hiding runs the reverse.
        adImageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
                PropertyValuesHolder alpha1 = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
                PropertyValuesHolder transX1 = PropertyValuesHolder.ofFloat("translationX", adImageView.getWidth(),
                        0.0f);
                adShowAnimator = ObjectAnimator.ofPropertyValuesHolder(adImageView, alpha1, transX1);
                adShowAnimator.setDuration(500);
                adShowAnimator.setInterpolator(new LinearOutSlowInInterpolator());

                PropertyValuesHolder alpha2 = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
                PropertyValuesHolder transX2 = PropertyValuesHolder.ofFloat("translationX", 0.0f, adImageView
                        .getWidth());
                adHideAnimator = ObjectAnimator.ofPropertyValuesHolder(adImageView, alpha2, transX2);
                adHideAnimator.setDuration(500);
                adHideAnimator.setInterpolator(new LinearOutSlowInInterpolator());
            }
        });
        // Stays unclickable until an ad image has loaded in onAdLoaded, and onAdLoadFailed sets it
        // back.
        adImageView.setClickable(false);
        themeCheckedView = (CheckedTextView) findViewById(R.id.v3_beauty_theme_tv);
        themeCheckedView.setOnClickListener(this);
        animContainer = (ViewGroup) findViewById(R.id.anim_container);
        // 主题绘妆列表
        if (makeupListFragment == null) {
            makeupListFragment = MakeupListFragment.newInstance();
            makeupListFragment.attachContainer(animContainer);
        }
        // Both fragments go into the same container. They are hidden before the commit so neither
        // panel shows until a later show call picks one. commitAllowingStateLoss lets the commit
        // run even after state has been saved, at the cost of the change not being recorded in
        // that saved state.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.v3_beauty_function_fl, makeupListFragment, MakeupListFragment.TAG);
        if (seniorFragment == null) {
            seniorFragment = new SeniorMakeupFragment();
        }
        fragmentTransaction.add(R.id.v3_beauty_function_fl, seniorFragment, "BeautySeniorFragment");
        partSwitchView = (PartSwitchRecyclerView) findViewById(R.id.v3_beauty_senior_part_switch_v);
        partSwitchView.setPartItemClick(partItemClickListener);
        // 设置数据
        partSwitchView.setPartItemData(PartDataManager.getInstance().getParts());
        fragmentTransaction.hide(seniorFragment).hide(makeupListFragment).commitAllowingStateLoss();
    }

    /**
     * Tapping a part opens the senior panel on that part and applies the one-time zoom. With no
     * detected face, the BEAUTY part opens the manual face adjust screen with request code -1. In
     * every other case the tapped part is kept in selectedPart, which BeautyResultEvent uses to
     * return to it after an unsuccessful adjust.
     */
    PartSwitchRecyclerView.PartItemClickListener partItemClickListener = new PartSwitchRecyclerView
            .PartItemClickListener() {
        @Override
        public void onPartClick(PartEntity partEntity, final int position) {
            SeniorMakeupStats.logPartClick(partEntity.getStatisticName());
            showSeniorFragment(false);
            seniorFragment.selectPartId(partEntity.getId());
            adjustLayoutOnce();
            // changeCount holds the face count. With 0 faces and BEAUTY, MakeupAdjustActivity
            // starts; with 1 face, or any other part, only selectedPart changes.
            if (changeCount < 1 && partEntity == PartEntity.BEAUTY) {
                MakeupAdjustActivity.start(BeautyMakeupActivity.this, -1);
            } else {
                selectedPart = partEntity;
            }
        }
    };

    private void initData() {
    }

    /**
     * Runs before super.onCreate. It resets MakeupDataManager, reads the extra (falling back to a
     * default one), exposes it as the inherited beautyExtra, and decides which part the editor
     * opens on.
     */
    private void readIntentExtra() {
        MakeupDataManager.getInstance().reset();
        Intent intent = getIntent();
        makeupExtra = (BeautyMakeupExtra) intent.getParcelableExtra(BeautyMakeupExtra.class.getSimpleName());
        if (makeupExtra == null) {
            makeupExtra = new BeautyMakeupExtra();
        }
        beautyExtra = makeupExtra;
        // A part id of -1 means no part was requested. Without a native id as well, the mouth is
        // forced only when theme makeup is unsupported or locked; otherwise -1 stays and
        // applyConfiguredPart shows the theme list. A native id is mapped through PartPosition; a
        // null or UNKNOWN mapping leaves -1, and a mapping whose value is -1 falls back to the
        // mouth.
        if (makeupExtra.mPartMakeupExtra.mPartId == -1) {
            if (makeupExtra.mPartMakeupExtra.mNativePartId == -1) {
                if (!ThemeMakeupSettings.isSupported() || ThemeMakeupSettings.isLocked()) {
                    makeupExtra.mPartMakeupExtra.mPartId = PartPosition.MOUTH.getValue();
                }
            } else {
                PartPosition partPosition = PartPosition.getByNativeValue(makeupExtra.mPartMakeupExtra.mNativePartId);
                if (partPosition != null && partPosition != PartPosition.UNKNOWN) {
                    makeupExtra.mPartMakeupExtra.mPartId = partPosition.getValue();
                    if (makeupExtra.mPartMakeupExtra.mPartId == -1) {
                        makeupExtra.mPartMakeupExtra.mPartId = PartPosition.MOUTH.getValue();
                    }
                }
            }
        }
        // A blusher colour request with a positive affiliated id stores that id under effect slot
        // 3 in MakeupDataManager before editing starts.
        if (makeupExtra.mPartMakeupExtra.mPartId == PartPosition.BLUSHER_COLOR.getValue()
                && makeupExtra.mPartMakeupExtra.mAffiliatedId > 0L) {
            MakeupDataManager.getInstance().setEffect(3, makeupExtra.mPartMakeupExtra.mAffiliatedId);
        }
    }

    /**
     * Lets the window lay out into the display cutout and pads the root for a notch before the
     * remaining views are bound.
     */
    private void initViews() {
        ActivityTracker.enableLayoutInCutout(getWindow());
        ActivityTracker.addTopPaddingForNotch(findViewById(R.id.beauty_root));
        initSeniorFields();
    }

    /**
     * On first use, the tip is recorded as shown in storage at once, and the tip view appears one
     * second later. The theme scroll then waits for the user to touch the tip. If the tip was
     * already seen, only the delayed theme scroll runs.
     */
    private void showHelpTip() {
        if (!helpTipShown) {
            HelpTipStore.setShown(true);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (helpTipAnimatorView != null) {
                        helpTipAnimatorView.setVisibility(View.VISIBLE);
                    }
                }
            }, 1000);
        } else {
            delayedRefreshTheme();
        }
    }

    /**
     * Scrolls the theme list to its selected item after 100 ms, and only if the theme tab is still
     * checked then. Switching to the senior panel in between skips the scroll.
     */
    private void delayedRefreshTheme() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (makeupListFragment != null && themeCheckedView.isChecked()) {
                    makeupListFragment.scrollToSelected();
                }
            }
        }, 100);
    }

    /**
     * The operation dialog opens only once the help tip has been dismissed and only if onCreate
     * created the helper.
     */
    private void showOperation() {
        if (helpTipShown && !operationShown && operationHelper != null) {
            operationHelper.show();
        }
    }

    /**
     * Re-syncs whichever panel is visible after the target face changes. The list panel is
     * expanded and refreshed; the senior panel re-shows the part selected in the switch bar.
     */
    private void refreshFragments() {
        if (makeupListFragment != null && makeupListFragment.isVisible()) {
            makeupListFragment.setPanelVisible(true);
            makeupListFragment.refreshItems();
        }
        if (seniorFragment != null && seniorFragment.isVisible()) {
            seniorFragment.showPart(partSwitchView.getCurrentPartId());
        }
    }

    /**
     * Handles the confirm button. Adjust-panel changes first mark a save as pending, and the
     * selected face is reselected. If any face has a makeup id other than "-1" and a save is
     * pending, a spinner is shown and the presenter re-renders, with onBitmapReady going on to
     * saveAndShare. Otherwise originalBitmap is saved as is. For example, two faces both with id
     * "-1" skip the re-render.
     */
    private void confirmMakeup() {
        if (pendingChanges) {
            pendingChanges = false;
            pendingSave = true;
        }
        // hairMaskReady is reset only when face adjustment has also reported ready, so a mask
        // still waiting on that flag keeps its state.
        if (hairMaskReady && faceAdjustReady) {
            hairMaskReady = false;
        }
        presenter.selectFace(selectedIndex);
        boolean shouldRefresh = false;
        List<MaterialManageExtra.FaceMakeup> faceMakeup = MakeupDataManager.getInstance().getFaceMakeups();
        if (faceMakeup != null && !faceMakeup.isEmpty()) {
            for (MaterialManageExtra.FaceMakeup detail : faceMakeup) {
                if ("-1".equals(detail.mMakeupId)) {
                    continue;
                }
                shouldRefresh = true;
                break;
            }
        }
        if (shouldRefresh && pendingSave) {
            showLoading(true, 0L);
            presenter.refreshMakeup();
        } else {
            saveAndShare(originalBitmap);
        }
    }

    /**
     * Uses the list fragment found by its tag and creates and adds one only if the manager has
     * none. It then configures the panel for the current face count, shows it, hides the senior
     * panel, checks the theme tab and clears the part bar selection.
     */
    private void showThemeFragment(boolean animate) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            String tag = MakeupListFragment.TAG;
            makeupListFragment = (MakeupListFragment) getSupportFragmentManager().findFragmentByTag(tag);
            if (makeupListFragment == null) {
                makeupListFragment = MakeupListFragment.newInstance();
                makeupListFragment.attachContainer(animContainer);
                transaction.add(R.id.v3_beauty_function_fl, makeupListFragment, tag).commitAllowingStateLoss();
            }
            makeupListFragment.setPanelVisible(false);
            makeupListFragment.refreshItems();
            // For example, 3 faces enable multi-face mode and mark a face available. 1 face only
            // marks it available. 0 faces mark it unavailable.
            if (changeCount > 1) {
                makeupListFragment.enableMultiFace();
            }
            if (changeCount <= 0) {
                makeupListFragment.setFaceAvailable(false);
            } else {
                makeupListFragment.setFaceAvailable(true);
            }
            // The slide-in animation applies only when the caller asks for it, as
            // applyConfiguredPart does on first display.
            if (animate) {
                transaction.setCustomAnimations(R.anim.slide_bottom_in, 0);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            }
            transaction.hide(seniorFragment).show(makeupListFragment).commitAllowingStateLoss();
            makeupListFragment.onShown();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The checked theme tab is what delayedRefreshTheme and onClick read to know the theme
        // panel is active.
        themeCheckedView.setChecked(true);
        partSwitchView.clearSelection();
    }

    /**
     * Same lookup-or-create pattern as showThemeFragment, but the show transaction runs only when
     * the senior panel is not already visible. Repeated part taps therefore do not replay the
     * animation. The theme tab is unchecked in every case.
     */
    private void showSeniorFragment(boolean animate) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            seniorFragment = (SeniorMakeupFragment) getSupportFragmentManager()
                    .findFragmentByTag("BeautySeniorFragment");
            if (seniorFragment == null) {
                seniorFragment = new SeniorMakeupFragment();
                transaction.add(R.id.v3_beauty_function_fl, seniorFragment, "BeautySeniorFragment")
                        .commitAllowingStateLoss();
            }
            if (changeCount > 1) {
                seniorFragment.enableMultiFace();
            }
            if (changeCount <= 0) {
                seniorFragment.setFaceAvailable(false);
            } else {
                seniorFragment.setFaceAvailable(true);
            }
            if (!seniorFragment.isVisible()) {
                if (animate) {
                    transaction.setCustomAnimations(R.anim.slide_bottom_in, 0);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                }
                transaction.hide(makeupListFragment).show(seniorFragment).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        themeCheckedView.setChecked(false);
    }

    /**
     * Sends the stored smooth and whiten levels to the presenter, reapplies a face-lift part and
     * asks for a render 300 ms later.
     */
    @Override
    public void refreshFaceLift() {
        int smoothLevel = BeautyFaceLiftManager.getInstance().getLevel(BeautyFaceLiftManager.FaceLiftPart.SMOOTH);
        int brightLevel = BeautyFaceLiftManager.getInstance().getLevel(BeautyFaceLiftManager.FaceLiftPart.WHITEN);
        presenter.applyFaceLift(smoothLevel, brightLevel);
        onMakeupPartChanged(new FaceLiftPart(true));
        requestRender(300L);
    }

    /**
     * Without a presenter there is nothing to switch, so only the loading indicator is cleared.
     */
    @Override
    public void onFaceIndexChanged(int index) {
        if (presenter != null) {
            presenter.switchFaceIndex(index);
        } else {
            showLoading(false, 0L);
        }
    }

    /**
     * Handles taps on the face mask, choosing the action by the mask's type. IDENTIFY identifies
     * the tapped face behind a spinner. SELECT focuses that face, shows its bitmap and refreshes
     * the panels. ADJUST opens the adjust fragment. Any other type just closes the mask.
     */
    @Override
    public void onFaceTypeSelected(int index, MaskFaceView.FaceType type) {
        if (isFastClick(CHOOSE_FACE_DELAY)) {
            return;
        }
        if (type == MaskFaceView.FaceType.IDENTIFY) {
            maskLayout.setVisibility(View.GONE);
            selectedIndex = index;
            showLoading(true, 0L);
            FaceDataManager.getInstance().setCurrentFace(index);
            presenter.identifyFace(index);
        } else if (type == MaskFaceView.FaceType.SELECT) {
            selectedIndex = index;
            maskLayout.setVisibility(View.GONE);
            presenter.focusFace(index);
            makeupView.setBitmap(FaceDataManager.getInstance().getFaceBitmap(index));
            makeupView.invalidate();
            refreshFragments();
        } else if (type == MaskFaceView.FaceType.ADJUST) {
            selectedIndex = index;
            maskLayout.setVisibility(View.GONE);
            presenter.focusFace(index);
            if (adjustFragment == null) {
                // An existing adjust fragment is reused, so it keeps the face index it was created
                // with. A new one gets the tapped index and a flag that is true when effect slot 7
                // holds a positive id.
                adjustFragment = AdjustFragment.newInstance(index,
                        MakeupDataManager.getInstance().getEffectId(7) > 0L);
            }
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_bottom_in, 0);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.replace(R.id.v3_beauty_fragment_adjust, adjustFragment, "BeautyAdjustFragment")
                    .commitAllowingStateLoss();
        } else {
            maskLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMaterialsLoaded(int position, List<ThemeMakeupMaterial> materials) {

    }

    /**
     * Last available bitmap reported by onBitmapChanged. It is handed to ImageModel for the hair
     * colour screen and recycled in onDestroy.
     */
    private Bitmap lastBitmap;

    /**
     * Unavailable bitmaps and calls without a presenter are ignored, so lastBitmap only ever holds
     * a bitmap the presenter accepted.
     */
    @Override
    public void onBitmapChanged(Bitmap bitmap) {
        if (presenter != null && BitmapUtils.isAvailable(bitmap)) {
            presenter.setImage(bitmap);
            lastBitmap = bitmap;
        }
    }

    @Override
    public void onFaceBitmaps(Bitmap original, Bitmap target) {
        if (adjustFragment != null) {
            adjustFragment.setFaceBitmaps(maskList, original, target);
        }
    }

    /**
     * Hides the spinner. On the UI thread it builds the hair colour extra from the effect id in
     * slot 12, that effect's alpha and the mask points, clears logged events, and parks the
     * original, mask and last bitmaps in the shared models before opening MakeupHairColorActivity.
     */
    @Override
    public void onHairMaskReady(final Bitmap mask, final float[] points) {
        showLoading(false, 0L);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HairColorExtra extra = new HairColorExtra();
                extra.mEffectId = MakeupDataManager.getInstance().getEffectId(12);
                extra.mAlpha = MakeupDataManager.getInstance().getAlpha(extra.mEffectId);
                extra.mPointMask = points;
                EventLogger.clearEvents();
                HairModel.getInstance().setOriginalBitmap(originalBitmap);
                ImageModel.getInstance().setSourceBitmap(mask);
                ImageModel.getInstance().setLastBitmap(lastBitmap);
                MakeupHairColorActivity.start(BeautyMakeupActivity.this, extra);
            }
        });
    }

    /**
     * Loads the ad picture with the placeholder and crop options built in onCreate. On success the
     * view becomes clickable, the show animator plays if layout has built it, and the impression
     * is logged. On failure onAdLoadFailed runs.
     */
    @Override
    public void onAdLoaded(ThemeMakeupConcrete concrete) {
        adConcrete = concrete;
        Glide.with(BeautyMakeupActivity.this).load(adConcrete.getAdPic())
                .apply(glideOptions)
                .into(new DrawableImageViewTarget(adImageView) {
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        onAdLoadFailed();
                    }

                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        super.onResourceReady(resource, transition);
                        adImageView.setClickable(true);
                        if (adShowAnimator != null) {
                            adShowAnimator.start();
                        }
                        SeniorMakeupStats.logAdShow(adConcrete.getAdPic(), adConcrete.getMakeupId(),
                                adConcrete.getAdType());
                    }
                });
    }

    @Override
    public void onMakeupPartChanged(MakeupPart part) {
        if (presenter != null) {
            presenter.applyPart(part);
        }
    }

    /**
     * Stores the face count, 0 for a null result, in changeCount, logs it and the entrance, and
     * switches face lift to single-face mode for 0 or 1 faces. With at least one face, the
     * presenter's input bitmap must be available; otherwise onDetectFailed ends the flow before
     * any face-lift levels are sent. Faces are then attached and recognition starts if enabled.
     * For example, 3 faces turn single mode off, attach all three, and then send the current
     * smooth and whiten levels.
     */
    @Override
    public void onFaceDetected(FaceDetectResult result) {
        changeCount = result != null ? result.getFaceCount() : 0;
        SeniorMakeupStats.logFaceDetect(makeupExtra.mFromAlbum, makeupExtra.mIsModel, changeCount);
        if (makeupExtra.mFromAlbum) {
            SeniorMakeupStats.logEntrance(makeupExtra.mEntrance);
        }
        BeautyFaceLiftManager.getInstance().setSingleFace(changeCount <= 1); // 如果人数小于等于1人则为单人模式

        if (changeCount >= 1) {
            Bitmap inputBitmap = presenter.getInputBitmap();
            if (!BitmapUtils.isAvailable(inputBitmap)) {
                onDetectFailed();
                return;
            }
            presenter.attachFaces(inputBitmap, result);
            if (CameraPreferences.isFaceRecognitionEnabled()) {
                presenter.startRecognition();
            }
        }
        final int smoothLevel = BeautyFaceLiftManager.getInstance().getLevel(BeautyFaceLiftManager.FaceLiftPart.SMOOTH);
        final int brightLevel = BeautyFaceLiftManager.getInstance().getLevel(BeautyFaceLiftManager.FaceLiftPart.WHITEN);
        presenter.updateFaceLift(smoothLevel, brightLevel);
    }

    /**
     * Smooth and whiten are always sent as a pair of levels. Their spinner is scheduled with a 300
     * ms delay, so it appears only if no hide arrives sooner. Other parts go through the generic
     * part path and render after 300 ms. In both cases the senior panel is notified.
     */
    @Override
    public void onFaceLiftChanged(BeautyFaceLiftManager.FaceLiftPart faceLiftPart, int level) {
        if (faceLiftPart == BeautyFaceLiftManager.FaceLiftPart.SMOOTH ||
                faceLiftPart == BeautyFaceLiftManager.FaceLiftPart.WHITEN) {
            BeautyFaceLiftManager manager = BeautyFaceLiftManager.getInstance();
            manager.setCurrentItem(manager.getFaceLiftItem(faceLiftPart));
            showLoading(true, 300L);
            final int smoothLevel = manager.getLevel(BeautyFaceLiftManager.FaceLiftPart.SMOOTH);
            final int brightLevel = manager.getLevel(BeautyFaceLiftManager.FaceLiftPart.WHITEN);
            presenter.applyFaceLift(smoothLevel, brightLevel);
        } else {
            onMakeupPartChanged(new FaceLiftPart(faceLiftPart));
            requestRender(300L);
        }
        if (seniorFragment != null) {
            seniorFragment.onFaceLiftChanged(faceLiftPart);
        }
    }

    /**
     * A null presenter or null map is ignored; otherwise the spinner shows at once while the
     * values are applied.
     */
    @Override
    public void onPartValuesChanged(HashMap<PartPosition, Integer> values) {
        if (presenter == null || values == null) {
            return;
        }
        showLoading(true, 0L);
        presenter.applyPartValues(values);
    }

    @Override
    public void onMaskListLoaded(List<MaskBean> masks) {
        if (masks != null && masks.size() > 0) {
            maskList.clear();
            maskList.addAll(masks);
        }
    }

    /**
     * Ignored during the automatic first refresh and when the state is unchanged. true shows
     * currentBitmap and false shows originalBitmap, which this class fills from the presenter's
     * output. An unavailable bitmap leaves the view as it is, though the new state is still
     * recorded.
     */
    @Override
    public void onShowingOriginalChanged(boolean showingOriginal) {
        if (autoRefresh) {
            return;
        }
        if (this.showingOriginal == showingOriginal) {
            return;
        }
        this.showingOriginal = showingOriginal;
        if (showingOriginal) {
            if (!BitmapUtils.isAvailable(currentBitmap)) {
                return;
            }
            makeupView.setBitmap(currentBitmap, false);
        } else {
            if (!BitmapUtils.isAvailable(originalBitmap)) {
                return;
            }
            makeupView.setBitmap(originalBitmap, false);
        }
    }

    /**
     * Drives message codes 5 and 8 on uiHandler. With a positive delay, 5 is only scheduled and
     * the method returns, so a hide arriving earlier removes it and nothing appears. For example,
     * show with 300 ms then hide at 100 ms delivers only 8. A zero delay sends 5 at once, and
     * hiding always removes pending 5s before sending 8.
     */
    @Override
    public void sendProgress(boolean show, long delay) {
        Message msg;
        if (show) {
            if (delay > 0) {
                uiHandler.sendEmptyMessageDelayed(5, delay);
                return;
            } else {
                msg = uiHandler.obtainMessage(5);
            }
        } else {
            uiHandler.removeMessages(5);
            msg = uiHandler.obtainMessage(8);
        }
        msg.sendToTarget();
    }

    /**
     * In update mode the current alpha is kept and the bounce animator plays; otherwise a visible
     * title is made fully opaque. A hidden title is faded to alpha 0 but its visibility flag is
     * left unchanged.
     */
    @Override
    public void setTitle(boolean updateMode, String title, boolean visible) {
        titleText.setText(title);
        if (visible) {
            if (!updateMode) {
                titleText.setAlpha(1.0f);
            }
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setAlpha(0.0f);
        }
        if (updateMode) {
            titleAnimator.start();
        }
    }

    /**
     * With at least one face, the presenter schedules a render after the delay. With none, the
     * first request opens the manual face adjust screen, and adjustLaunched blocks further
     * launches until BeautyResultEvent clears it.
     */
    @Override
    public void requestRender(long delay) {
        if (changeCount > 0) {
            if (presenter != null) {
                presenter.scheduleRender(delay);
            }
        } else if (!adjustLaunched) {
            adjustLaunched = true;
            MakeupAdjustActivity.start(this, -1);
        }
    }

    /**
     * One face opens the adjust fragment for index 0 directly. Several faces raise the mask in
     * ADJUST mode with the multi-face tip so the user picks one, and onFaceTypeSelected then opens
     * the panel. Zero faces do nothing.
     */
    @Override
    public void onFaceAdjustRequested() {
        if (changeCount == 1) {
            if (adjustFragment == null) {
                adjustFragment = AdjustFragment.newInstance(0, MakeupDataManager.getInstance().
                        getEffectId(7) > 0L);
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_bottom_in, 0);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.replace(R.id.v3_beauty_fragment_adjust, adjustFragment, "BeautyAdjustFragment")
                    .commitAllowingStateLoss();
        } else if (changeCount > 1) {
            makeupView.setFaceAnimation(false, true, 0.0f);
            makeupView.invalidate();
            presenter.selectFace(selectedIndex);
            // Only faces whose rectangle the presenter returns go into the map, keyed by face
            // index and converted to view coordinates, so a face without a rectangle cannot be
            // tapped.
            SparseArray<RectF> validFaces = new SparseArray<>();
            for (int i = 0; i < changeCount; i++) {
                RectF rect = presenter.getFaceRect(i);
                if (rect != null) {
                    validFaces.put(i, makeupView.toViewRect(rect));
                }
            }
            faceMaskView.setFaceType(MaskFaceView.FaceType.ADJUST);
            faceMaskView.setFaceMap(validFaces);
            maskTipText.setText(multiFaceTips);
            maskLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * runOnUiThread runs the refresh at once on the UI thread or posts it from another thread. It
     * is skipped while the senior panel is hidden or the bar's current part id is -2.
     */
    @Override
    public void onPartRefresh(final int partId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (seniorFragment != null && seniorFragment.isVisible() && partSwitchView.getCurrentPartId() != -2) {
                    seniorFragment.refreshPart(partId);
                }
            }
        });
    }

    /**
     * Ends the re-render path started by confirmMakeup: the spinner is hidden and the fresh bitmap
     * is saved or shared on the UI thread.
     */
    @Override
    public void onBitmapReady(final Bitmap bitmap) {
        showLoading(false, 0L);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                saveAndShare(bitmap);
            }
        });
    }

    /**
     * When the caller expects a result, the bitmap is written by SaveImageTask to the caller's
     * path, or to a new file name in the modular picture directory when that path is empty.
     * Otherwise the current, original and result bitmaps are parked in HairModel and
     * SaveAndShareActivity opens with an extra carrying entrance, save flag, makeup id and
     * optional course guide.
     */
    private void saveAndShare(Bitmap bitmap) {
        if (needsResultReturn()) {
            String path = makeupExtra.mFromOtherAppExtra.mPicSavePath;
            if (TextUtils.isEmpty(path)) {
                String dir = ModularSettings.getPicDir();
                FileUtils.makeDirs(dir);
                path = dir + FileNames.newFileName();
            }
            SaveImageTask task = new SaveImageTask(this, bitmap, path);
            task.executeOnExecutor(ThreadUtils.executor());
        } else {
            HairModel.getInstance().setCurrentBitmap(currentBitmap);
            HairModel.getInstance().setOriginalBitmap(originalBitmap);
            HairModel.getInstance().setResultBitmap(bitmap);
            MaterialCourseAd ad = null;
            ThemeMakeupConcrete concrete = MakeupDataManager.getInstance().getConcrete();
            boolean guideAvailable = false;
            if (concrete != null) {
                ad = MaterialCourseManager.getInstance().getCourseAd(
                        concrete.getMakeupId());
                guideAvailable = ad != null;
            }
            Intent intent = new Intent(this, SaveAndShareActivity.class);
            SaveAndShareExtra extra = new SaveAndShareExtra();
            extra.mEntrance = makeupExtra.mEntrance;
            // The save flag and statistics are set only when a rendered result is pending.
            // pendingSave is cleared further down, so confirming again without new edits opens the
            // share screen without saveImage.
            if (pendingSave) {
                extra.saveImage = true;
                SeniorMakeupStats.reportStatistics(changeCount, makeupExtra.mFromAlbum, manualAdjusted, makeupExtra);
                SeniorMakeupStats.logFaceLiftState(BeautyFaceLiftManager.getInstance().getFaceLiftState());
                SeniorMakeupStats.logSaveStart();
                SeniorMakeupStats.logShareStart();
            }
            if (guideAvailable) {
                // Guide fields are filled only when the course ad has both a picture and a makeup
                // id; its boxed id is unboxed to a long and then turned into a string.
                if (!TextUtils.isEmpty(ad.getPic()) && !TextUtils.isEmpty(ad.getMakeupId())) {
                    extra.guideId = String.valueOf(UnboxUtil.unboxLong(ad.getId()));
                    extra.guideUrl = ad.getUrl();
                    extra.guideImageUrl = ad.getPic();
                }
            }
            pendingSave = false;
            if (concrete != null) {
                extra.makeupId = concrete.getMakeupId();
            }
            SeniorMakeupStats.logOpenShare();
            intent.putExtra(SaveAndShareExtra.class.getSimpleName(), extra);
            startActivity(intent);
        }
    }

    /**
     * Removes whatever fragment is in the adjust container, with a fade and a slide-out, and
     * clears adjustFragment only when one was found. pendingChanges can only be raised here, never
     * lowered. With several faces, the visible panel is re-synced to the selected face.
     */
    @Override
    public void hideAdjustFragment(boolean pendingChanges) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragmentById = fragmentManager.findFragmentById(R.id.v3_beauty_fragment_adjust);
        if (fragmentById != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.fade_in_400, R.anim.slide_bottom_out);
            fragmentTransaction.remove(fragmentById).commitAllowingStateLoss();
            adjustFragment = null;
        }
        if (pendingChanges) {
            this.pendingChanges = true;
        }
        if (changeCount > 1) {
            refreshFragments();
        }
    }

    /**
     * Same scheme as sendProgress, using message 17 to show and 18 to hide. A delayed show posted
     * at 300 ms is cancelled by a hide that arrives first, which avoids a brief flash on fast
     * operations.
     */
    @Override
    public void showLoading(boolean show, long delay) {
        Message msg;
        if (show) {
            if (delay > 0) {
                uiHandler.sendEmptyMessageDelayed(17, delay);
                return;
            } else {
                msg = uiHandler.obtainMessage(17);
            }
        } else {
            uiHandler.removeMessages(17);
            msg = uiHandler.obtainMessage(18);
        }
        msg.sendToTarget();
    }

    /**
     * Undo runs only when the presenter is idle, so requests made while it is processing are
     * dropped without a spinner.
     */
    @Override
    public void onFaceSelectRequested() {
        if (presenter != null && !presenter.isProcessing()) {
            showLoading(true, 0L);
            presenter.undoLastEdit();
        }
    }

    public void applyFaceIndex(int faceIndex) {
        if (presenter != null) {
            presenter.setFaceIndex(faceIndex);
        }
    }

    /**
     * Only with two or more faces: the mask is raised in SELECT mode with the select tip and the
     * faces that have rectangles, and the tap continues in onFaceTypeSelected.
     */
    @Override
    public void onMultiFaceRequested() {
        if (changeCount > 1) {
            SeniorMakeupStats.logFaceSelectShow();
            makeupView.setFaceAnimation(false, true, 0.0f);
            makeupView.invalidate();
            presenter.selectFace(selectedIndex);
            SparseArray<RectF> validFaces = new SparseArray<>();
            for (int i = 0; i < changeCount; i++) {
                RectF rect = presenter.getFaceRect(i);
                if (rect != null) {
                    validFaces.put(i, makeupView.toViewRect(rect));
                }
            }
            faceMaskView.setFaceType(MaskFaceView.FaceType.SELECT);
            faceMaskView.setFaceMap(validFaces);
            maskTipText.setText(selectFaceTips);
            maskLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Before editing has started, load notifications do not show a spinner.
     */
    @Override
    public void onPendingLoad() {
        if (!initialized) {
            return;
        }
        showLoading(true, 0L);
    }

    @Override
    public void onFlowEnd() {
        showLoading(false, 0L);
    }

    /**
     * Pushes the latest rendered output into an open adjust panel.
     */
    @Override
    public void onAdjustRefresh() {
        if (adjustFragment != null) {
            adjustFragment.updateImage(originalBitmap, true);
        }
    }

    /**
     * Shows a spinner and asks the presenter to reset the faces, provided a presenter exists.
     */
    @Override
    public void onPreviewRequested() {
        if (presenter != null) {
            showLoading(true, 0L);
            presenter.resetFaces();
        }
    }

    /**
     * Computes a hair mask from currentBitmap on a worker thread, writes it as PNG to the
     * KeyGenerator cache path and recycles it. The outcome is posted as a MaterialDownloadEvent,
     * which the receiver turns into a mask load or an error. A failed detection is also uploaded
     * as a hair detection error, and an unavailable currentBitmap only shows a toast.
     */
    @Override
    public void onHairMaskRequested() {
        if (BitmapUtils.isAvailable(currentBitmap)) {
            showLoading(true, 0L);
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap hairMask = HairBitmapProcessor.process(currentBitmap);
                    if (BitmapUtils.isAvailable(hairMask)) {
                        String path = KeyGenerator.getCachePath();
                        FileUtils.makeParentDirs(path);
                        boolean result = BitmapUtils.saveBitmap(hairMask, path, Bitmap.CompressFormat.PNG);
                        BitmapUtils.recycle(hairMask);
                        postResult(result);
                    } else {
                        ErrorUploader.upload(MaterialErrorType.HAIR_ERROR_DETECT, "", "", "", "");
                        postResult(false);
                    }
                }

                private void postResult(boolean result) {
                    EventBus.getDefault().post(new MaterialDownloadEvent(result));
                }
            });
        } else {
            ToastHelper.show(R.string.picture_read_fail);
        }
    }

    /**
     * Clicks are disabled at once, and the hide animation runs only if the view is not already
     * fully transparent and layout has built the animator.
     */
    @Override
    public void onAdLoadFailed() {
        adImageView.setClickable(false);
        if (adImageView.getAlpha() != 0.0f) {
            if (adHideAnimator != null) {
                adHideAnimator.start();
            }
        }
    }

    /**
     * Writes the bitmap as JPEG on the shared executor and registers the file with the media store
     * and scanner. The activity is reached only through WeakTargetAsyncTask's target callbacks. A
     * null result means the write failed and shows a toast; otherwise the path goes back under
     * "ResultSavePath" with RESULT_OK and the activity finishes.
     */
    private static class SaveImageTask extends WeakTargetAsyncTask<BeautyMakeupActivity, Void, Void, String> {

        private Bitmap bitmap;
        private String path;

        public SaveImageTask(BeautyMakeupActivity target, Bitmap original, String path) {
            super(target);
            this.bitmap = original;
            this.path = path;
        }

        @Override
        protected void onTargetPreExecute(BeautyMakeupActivity target) {
            super.onTargetPreExecute(target);
            if (target != null) {
                target.showLoading(true, 0L);
            }
        }

        @Override
        protected void onTargetPostExecute(BeautyMakeupActivity target, String result) {
            target.showLoading(false, 0L);
            if (TextUtils.isEmpty(result)) {
                ToastHelper.show(R.string.beauty_makeup_activity_save_failed);
            } else {
                Intent intent = new Intent();
                intent.putExtra("ResultSavePath", result);
                target.setResult(Activity.RESULT_OK, intent);
                target.finish();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            boolean success = BitmapUtils.saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG);
            if (!success) {
                return null;
            }
            MediaStoreUtil.insertImageToMediaStore(path, BaseApplication.getApplication());
            MediaStoreUtil.notifyMediaScanner(path, BaseApplication.getApplication());
            return path;
        }
    }

    /**
     * Asks before leaving only when a rendered result is unsaved and at least one face exists. The
     * dialog is built once, cannot be dismissed by cancel, and is reused. Confirming exits and
     * logs true, and the cancel listener logs false; without pending work the editor exits
     * directly.
     */
    @Override
    protected void confirmExit() {
        if (pendingSave && changeCount > 0) {
            if (alertDialog == null) {
                alertDialog = new CommonAlertDialog.Builder(this)
                        .setCancelable(false)
                        .setMessage(R.string.makeup_unsave_tip)
                        .setTextSize(17.0f)
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                BeautyMakeupActivity.this.exitEditor();
                                SeniorMakeupStats.logExitChoice(true);
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create();
                alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        SeniorMakeupStats.logExitChoice(false);
                    }
                });
            }
            alertDialog.show();
        } else {
            exitEditor();
        }
    }

    /**
     * Ignored during the automatic first refresh and within 500 ms of the previous accepted click.
     * The theme tab acts only when it is not already checked, so tapping it again does not rebuild
     * the panel.
     */
    @Override
    public void onClick(View v) {
        if (autoRefresh) {
            return;
        }
        if (isFastClick(500L)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.v3_beauty_theme_tv) {
            if (!themeCheckedView.isChecked()) {
                showThemeFragment(false);
                delayedRefreshTheme();
                SeniorMakeupStats.logPartClick("主题妆容");
                adjustLayoutOnce();
            }
        } else if (id == R.id.v3_beauty_sure_iv) {
            confirmMakeup();
        } else if (id == R.id.v3_beauty_back_iv) {
            confirmExit();
        }
    }

    /**
     * readIntentExtra runs before super.onCreate, so beautyExtra is already set while the base
     * class initialises. For requests from another app, both current and base smooth and whiten
     * levels are zeroed. The presenter is created here, but editing starts only on the first
     * window focus.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        readIntentExtra();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_beauty_makeup_activity);
        initViews();
        if (isFromOtherApp()) {
            BeautyFaceLiftManager.getInstance().setLevel(BeautyFaceLiftManager.FaceLiftPart.SMOOTH, 0);
            BeautyFaceLiftManager.getInstance().setBaseLevel(BeautyFaceLiftManager.FaceLiftPart.SMOOTH, 0);
            BeautyFaceLiftManager.getInstance().setLevel(BeautyFaceLiftManager.FaceLiftPart.WHITEN, 0);
            BeautyFaceLiftManager.getInstance().setBaseLevel(BeautyFaceLiftManager.FaceLiftPart.WHITEN, 0);
        }
        presenter = new MakeupPresenter(this);
        firstFocusPending = true;
        initData();
        operationHelper = new OperateDialogManager(this, "MakeupBeautySeniorActivity");
        glideOptions = PlaceholderOptions.optionsWithColor(R.color.transet).transform(new CropTransform());
    }

    /**
     * Stops the help tip only if it is still visible, then releases the presenter, dialog, view,
     * top tips and lastBitmap. It unregisters the receiver and dismisses the operation dialog.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (helpTipAnimatorView != null && helpTipAnimatorView.getVisibility() == View.VISIBLE) {
            helpTipAnimatorView.stopAnimation();
            helpTipAnimatorView = null;
        }
        if (presenter != null) {
            presenter.release();
        }
        if (commonDialog != null) {
            commonDialog.dismiss();
        }
        if (makeupView != null) {
            makeupView.release();
        }
        TopTipsHelper.clear(this);
        BitmapUtils.recycle(lastBitmap);
        lastBitmap = null;
        EventBus.getDefault().unregister(eventReceiver);
        if (operationHelper != null) {
            operationHelper.dismissDialog();
        }
    }

    /**
     * Non-null while the adjust panel is open; the back key and onFaceBitmaps route to it first.
     */
    private AdjustFragment adjustFragment;

    /**
     * Back is always consumed and handled in order: an open adjust panel handles it; otherwise a
     * visible face mask is closed, unless the automatic refresh is running; otherwise exit
     * confirmation runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (adjustFragment != null) {
                adjustFragment.handleBack(true);
                return true;
            } else if (maskLayout.getVisibility() == View.VISIBLE && !autoRefresh) {
                maskLayout.setVisibility(View.GONE);
                return true;
            }
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The editing state saved by MakeupDataManager on pause is logged, and onResume restores it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (operationHelper != null) {
            operationHelper.pause();
        }
        SeniorMakeupStats.logPauseState(MakeupDataManager.getInstance().saveState());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (operationHelper != null) {
            operationHelper.resume();
        }
        MakeupDataManager.getInstance().restoreState();
    }

    /**
     * Only the first focus gain does anything. It registers the event receiver and starts editing,
     * and sets autoRefresh so that onClick, onShowingOriginalChanged and the mask back handling
     * ignore input until the first result is applied.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            return;
        }
        if (firstFocusPending) {
            firstFocusPending = false;
            EventBus.getDefault().register(eventReceiver);
            if (!initialized) {
                initialized = true;
                autoRefresh = true;
                presenter.startEditing();
            }
        }
    }

    /**
     * Posted to the UI thread. It takes the presenter output as originalBitmap and branches on
     * face count. Zero faces: show it, enter no-face mode, end the auto refresh, drop pending
     * message 5, send 7 and then 8 after 600 ms, show the adjust tip and help tip, and open the
     * configured part without a theme scroll. One face: identify face 0. Several faces: send 6 and
     * then 8 after 550 ms, and raise the face mask.
     */
    @Override
    public void onFaceStateReady() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                originalBitmap = presenter.getOutputBitmap();
                if (changeCount == 0) {
                    makeupView.setBitmap(originalBitmap, true);
                    noFaceMode = true;
                    autoRefresh = false;
                    uiHandler.removeMessages(5);
                    uiHandler.obtainMessage(7).sendToTarget();
                    uiHandler.sendEmptyMessageDelayed(8, 600);
                    TopTipsHelper.show(BeautyMakeupActivity.this,
                            getResources().getText(R.string.no_face_tip_to_adjust),
                            animContainer,
                            TopTipsHelper.DURATION_LONG);
                    showHelpTip();
                    applyConfiguredPart(false);
                } else if (changeCount == 1) {
                    selectedIndex = 0;
                    presenter.identifyFace(0);
                } else if (changeCount > 1) {
                    uiHandler.obtainMessage(6).sendToTarget();
                    uiHandler.sendEmptyMessageDelayed(8, 550);
                    SparseArray<RectF> validFaces = new SparseArray<>();
                    for (int i = 0; i < changeCount; i++) {
                        RectF rect = presenter.getFaceRect(i);
                        if (rect != null) {
                            validFaces.put(i, makeupView.toViewRect(rect));
                        }
                    }
                    faceMaskView.setFaceMap(validFaces);
                    maskLayout.setVisibility(View.VISIBLE);
                }
            }
        };
        uiHandler.post(task);
    }

    /**
     * Takes the presenter output as originalBitmap and prepares the loading animation unless the
     * device is reported as low-end, then sends 6 and 8 after 550 ms. In no-face mode it either
     * loads the pending hair mask or renders at once. Otherwise it shows the help tip, displays
     * the output and releases the bitmap holder. After 800 ms it opens the configured part with a
     * theme scroll and ends the auto refresh.
     */
    @Override
    public void onRestoreRequested() {
        showLoading(false, 0L);
        originalBitmap = presenter.getOutputBitmap();
        if (!PerformanceUtil.isLowDevice()) {
            loadingAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.beauty_progress);
            uiHandler.obtainMessage(9).sendToTarget();
        }
        uiHandler.obtainMessage(6).sendToTarget();
        uiHandler.sendEmptyMessageDelayed(8, 550);
        if (noFaceMode) {
            if (hairMaskPending) {
                hairMaskPending = false;
                noFaceMode = false;
                String path = KeyGenerator.getCachePath();
                // If the cached mask file is missing, the spinner is hidden and a failure toast
                // resets the senior panel's download state. Nothing is loaded.
                if (!FileUtils.isFileExists(path)) {
                    showLoading(false, 0L);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastHelper.show(getResources().getString(R.string.material_download_failed));
                            if (seniorFragment != null) {
                                seniorFragment.setDownloading(false);
                            }
                        }
                    });
                    return;
                }
                // A non-zero resizeSize, such as 1080, is passed as 1080.0f to BitmapUtils.resize.
                // An available result overwrites the cached PNG at the same path, so loadMask
                // reads a mask scaled like the resized photo.
                if (resizeSize != 0) {
                    Bitmap bitmap = BitmapUtils.resize(BitmapUtils.loadBitmap(path), (float) resizeSize, true);
                    if (BitmapUtils.isAvailable(bitmap)) {
                        BitmapUtils.saveBitmap(bitmap, path, Bitmap.CompressFormat.PNG);
                    }
                }
                presenter.loadMask(path);
            } else {
                presenter.scheduleRender(0L);
                noFaceMode = false;
            }
        } else {
            showHelpTip();
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    firstShow = false;
                    if (makeupView != null) {
                        makeupView.setBitmap(originalBitmap, true);
                    }
                    releaseBitmapHolder();
                }
            });
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    applyConfiguredPart(true);
                    autoRefresh = false;
                }
            }, 800);
        }
    }

    /**
     * Takes the presenter output and pauses the engine. If the presenter still needs a refresh,
     * the UI thread resumes the engine and schedules a render with -1, keeping the spinner;
     * otherwise the spinner is hidden. A second post then unlocks the view, shows the output,
     * updates an open adjust panel and marks a save as pending.
     */
    @Override
    public void onPreviewRefresh() {
        originalBitmap = presenter.getOutputBitmap();
        if (presenter != null) {
            presenter.pauseEngine();
            if (presenter.needsRefresh()) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        presenter.resumeEngine();
                        presenter.scheduleRender(-1L);
                    }
                });
            } else {
                showLoading(false, 0L);
            }
        } else {
            showLoading(false, 0L);
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Debug.log("set Bitmap");
                makeupView.setLock(false);
                if (firstShow) {
                    makeupView.setBitmap(originalBitmap, true);
                    releaseBitmapHolder();
                } else {
                    makeupView.setBitmap(originalBitmap, false);
                }
                if (adjustFragment != null) {
                    adjustFragment.updateImage(originalBitmap, false);
                }
                pendingSave = true;
                firstShow = false;
            }
        });
    }

    /**
     * Clears both progress indicators and ends the automatic refresh, so clicks and back handling
     * are accepted again.
     */
    @Override
    public void onDetectFailed() {
        sendProgress(false, 0L);
        showLoading(false, 0L);
        autoRefresh = false;
    }

    /**
     * Switches both panels into loading state on the UI thread and records faceAdjustReady, which
     * confirmMakeup checks before clearing hairMaskReady.
     */
    @Override
    public void onHairModeChanged() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (seniorFragment != null) {
                    seniorFragment.setLoading(true);
                }
                if (makeupListFragment != null) {
                    makeupListFragment.setLoading(true);
                }
                faceAdjustReady = true;
            }
        });
    }

    /**
     * Puts the last rendered output back in the view and shows a lost-material toast. It collapses
     * the list panel and re-shows the senior panel's current part, whichever of the two is
     * visible.
     */
    @Override
    public void onMaterialMissing() {
        showLoading(false, 0L);
        if (makeupView != null) {
            if (firstShow) {
                makeupView.setBitmap(originalBitmap, true);
            } else {
                makeupView.setBitmap(originalBitmap, false);
            }
        }
        ToastHelper.show(R.string.v3_beauty_material_lost);
        if (makeupListFragment != null && makeupListFragment.isVisible()) {
            makeupListFragment.setPanelVisible(false);
        }
        if (seniorFragment != null && seniorFragment.isVisible()) {
            seniorFragment.showPart(partSwitchView.getCurrentPartId());
        }
    }

    /**
     * Opens the panel requested by the intent once the first image is on screen, and does nothing
     * while a panel or the part bar is missing. -1 shows the theme list, optionally scrolling to
     * its selection. Any other value becomes a native part id, with 601 folded onto 3, and the
     * senior panel opens on it with the requested makeup id only if the bar contains that part;
     * otherwise no panel is shown here. Zoom and the operation dialog follow.
     */
    private void applyConfiguredPart(boolean refreshTheme) {
        if (seniorFragment == null || partSwitchView == null || makeupListFragment == null) {
            return;
        }
        int partPositionValue = makeupExtra.mPartMakeupExtra.mPartId;
        if (partPositionValue == -1) {
            showThemeFragment(true);
            if (refreshTheme) {
                delayedRefreshTheme();
            }
        } else {
            Debug.log("线上配置PartId:" + partPositionValue);
            int partId = PartPosition.get(partPositionValue).getNativeValue();
            if (partId == 601) {
                partId = 3;
            }
            if (partSwitchView.indexOfPart(partId) != -1) {
                showSeniorFragment(true);
                PartDataManager.getInstance().setSelectedPart(partId);
                partSwitchView.setPartId(partId);
                selectedPart = PartEntity.getPartEntity(partId);
                seniorFragment.applyPart(partId, makeupExtra.mPartMakeupExtra.mMakeupId);
            }
        }
        adjustLayoutOnce();
        showOperation();
    }

    /**
     * Holds the EventBus subscriptions. It is registered on the first window focus and
     * unregistered in onDestroy, so events posted before that focus do not reach these methods.
     */
    public class EventReceiver {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(ClassFilter filter) {
            if (filter == null) {
                return;
            }
            BeautyMakeupActivity.this.finish();
        }

        /**
         * Runs on an EventBus background thread. A displayable material whose download has
         * finished is stored in MaterialStore. If MaterialChecker also reports it ready, the UI
         * thread scrolls the part bar to its native position, or marks that part selected if the
         * bar is already on it.
         */
        @Subscribe(threadMode = ThreadMode.BACKGROUND)
        public void onEventBackgroundThread(MaterialChangedEvent event) {
            if (event == null) {
                return;
            }
            ThemeMakeupMaterial material = event.getMaterial();
            if (material != null && material.getNeedShow() && DownloadStateUtil.getDownloadState(material) ==
                    DownloadState.FINISH) {
                if (MaterialChecker.isReady(material)) {
                    final int position = material.getNativePosition();
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (partSwitchView == null) {
                                return;
                            }
                            if (partSwitchView.getCurrentPartId() != position) {
                                partSwitchView.scrollToPart(position);
                            } else {
                                PartDataManager.getInstance().setSelectedPart(position);
                            }
                        }
                    });
                }
                MaterialStore.getInstance().store(material);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(CloseEditorEvent closeEvent) {
            if (closeEvent == null) {
                return;
            }
            BeautyMakeupActivity.this.finish();
        }

        /**
         * Faces flagged for deletion are dropped from MakeupDataManager; a null holder or list is
         * ignored.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(FaceMakeupHolder feature) {
            if (feature == null) {
                return;
            }
            List<MaterialManageExtra.FaceMakeup> faceMakeUps = feature.getFaceMakeups();
            if (faceMakeUps == null) {
                return;
            }
            for (MaterialManageExtra.FaceMakeup faceMakeup : faceMakeUps) {
                if (faceMakeup.mDelete) {
                    MakeupDataManager.getInstance().removeFace(faceMakeup.mFace);
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(MaterialChangedEvent event) {
            if (event == null) {
                return;
            }
            if (event.getMaterial() == null) {
                return;
            }
            if (seniorFragment != null) {
                seniorFragment.onMaterialChanged(event.getMaterial());
            }
        }

        /**
         * Both ids arrive as strings, and a parse failure is caught and printed, so a malformed
         * event changes nothing. The part id is a PartPosition value converted to a native id,
         * with 601 folded onto 3 as in applyConfiguredPart, and the senior panel opens only if the
         * bar contains that part.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(PartSelectEvent event) {
            if (event == null) {
                return;
            }
            try {
                int partId = Integer.parseInt(event.getPartId()); // PartPosition
                long affiliatedId = Long.parseLong(event.getMakeupId());
                if (seniorFragment == null || partSwitchView == null) {
                    return;
                }
                int nativePartId = PartPosition.get(partId).getNativeValue();
                if (nativePartId == 601) {
                    nativePartId = 3;
                }
                if (partSwitchView.indexOfPart(nativePartId) == -1) {
                    return;
                }
                showSeniorFragment(false);
                PartDataManager.getInstance().setSelectedPart(nativePartId);
                partSwitchView.setPartId(nativePartId);
                seniorFragment.applyPart(nativePartId, affiliatedId);
                adjustLayoutOnce();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Requires a network connection, otherwise it shows a toast. The id is parsed, the theme
         * panel is shown, and the material with its cache path is applied there; a parse failure
         * is printed and dropped.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(OperationItemEvent event) {
            if (event == null) {
                return;
            }
            if (!NetworkUtils.isNetworkAvailable(BaseApplication.getApplication())) {
                ToastHelper.show(R.string.net_error_content);
                return;
            }
            try {
                long materialId = Integer.parseInt(event.getId());
                String cachePath = event.getPath();
                showThemeFragment(false);
                makeupListFragment.applyMaterial(materialId, cachePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Receives the result posted by onHairMaskRequested. A null event counts as failure. On
         * success with no face, the spinner is hidden via 18, hairMaskPending is set and the
         * manual adjust screen opens, and onRestoreRequested loads the mask later. On success with
         * a face, the cached mask loads if its file exists. Missing files and failures hide the
         * spinner, show a toast, reset the download state and render with face index 12 applied.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(MaterialDownloadEvent event) {
            if (event == null) {
                showLoading(false, 0L);
                ToastHelper.show(getResources().getString(R.string.material_download_failed));
                if (seniorFragment != null) {
                    seniorFragment.setDownloading(false);
                }
                return;
            }
            if (event.isSuccess()) {
                if (changeCount <= 0) { // 如果是无脸
                    uiHandler.obtainMessage(18).sendToTarget();
                    hairMaskPending = true;
                    MakeupAdjustActivity.start(BeautyMakeupActivity.this, -1);
                    return;
                }
                String path = KeyGenerator.getCachePath();
                if (FileUtils.isFileExists(path)) {
                    presenter.loadMask(path);
                } else {
                    showLoading(false, 0L);
                    ToastHelper.show(getResources().getString(R.string.material_download_failed));
                    if (seniorFragment != null && seniorFragment.isVisible()) {
                        seniorFragment.setDownloading(false);
                    }
                    applyFaceIndex(12);
                    requestRender(0L);
                }
            } else {
                uiHandler.obtainMessage(18).sendToTarget();
                ToastHelper.show(getResources().getString(R.string.material_download_failed));
                if (seniorFragment != null && seniorFragment.isVisible()) {
                    seniorFragment.setDownloading(false);
                }
                applyFaceIndex(12);
                requestRender(0L);
            }
        }

        /**
         * Loads the mask named by the event if its file exists and records the event's ready flag;
         * a missing file only sends 18 to hide the spinner.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(HairMaskEvent event) {
            Debug.log("get hair mask");
            if (event == null) {
                return;
            }
            if (FileUtils.isFileExists(event.getPath())) {
                if (presenter != null) {
                    presenter.loadMask(event.getPath());
                }
                hairMaskReady = event.isReady();
            } else {
                uiHandler.obtainMessage(18).sendToTarget();
            }
        }

        /**
         * Requires an available currentBitmap, otherwise it shows an alert and returns to the main
         * screen. A successful event treats the photo as having one face at index 0, reloads the
         * image if it was resized, attaches faces from FaceDataManager, starts recognition if
         * enabled and identifies face 0. An unsuccessful event tries to reopen selectedPart, or
         * the theme list when no part was chosen. Remaining paths clear the mask, reset the
         * current face to -1 and re-sync the visible panels.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(final BeautyResultEvent event) {
            if (!BitmapUtils.isAvailable(currentBitmap)) {
                ToastHelper.showAlert(R.string.data_lost);
                AppModuleRouter.startMainActivity(BeautyMakeupActivity.this);
                return;
            }
            adjustLaunched = false;
            if (event.isSuccess()) {
                resizeSize = event.getResizeSize();
                boolean resized = resizeSize != 0;
                // A non-zero resize value runs the face animation with a 1 ms duration, so the
                // view jumps to the resized framing instead of animating.
                if (resized) {
                    makeupView.setAnimationTime(1L);
                    makeupView.setFaceAnimation(false, true, resizeSize);
                    makeupView.postInvalidate();
                }
                changeCount = 1;
                selectedIndex = 0;
                manualAdjusted = true;
                makeupListFragment.setFaceAvailable(true);
                seniorFragment.setState(true, true);
                seniorFragment.setFaceMode(BeautyFaceLiftManager.getInstance().getFaceMode());
                // With no presenter, a successful event skips the reload and falls through to the
                // cleanup at the end of this method.
                if (presenter != null) {
                    showLoading(true, 0L);
                    if (resized) {
                        currentBitmap = event.getBitmap();
                        presenter.loadImage(currentBitmap, null);
                    }
                    FaceDetectResult result = FaceDataManager.getInstance().getDetectResult();
                    presenter.attachFaces(currentBitmap, result);
                    if (CameraPreferences.isFaceRecognitionEnabled()) {
                        presenter.startRecognition();
                    }
                    presenter.identifyFace(0);
                    return;
                }
            } else if (seniorFragment != null) {
                if (seniorFragment.selectPart(selectedPart)) {
                    partSwitchView.setPartId(selectedPart.getId());
                    return;
                }
                if (selectedPart == null) {
                    showThemeFragment(false);
                }
            }
            if (presenter != null) {
                presenter.clearMask();
            }
            MakeupDataManager.getInstance().setCurrentFace(-1L);
            if (seniorFragment != null && seniorFragment.isVisible()) {
                seniorFragment.showPart(partSwitchView.getCurrentPartId());
            }
            if (makeupListFragment != null && makeupListFragment.isVisible()) {
                makeupListFragment.clearSelection();
                makeupListFragment.setPanelVisible(false);
            }
        }
    }

    /**
     * Posts the zoom once per activity. The zoom is the screen's short side times 4/3 plus 0.5;
     * for a 1080 px short side that gives 1080 * 4 / 3 + 0.5 = 1440.5.
     */
    private void adjustLayoutOnce() {
        if (!layoutAdjustPending) {
            layoutAdjustPending = true;
            uiHandler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            float size = MakeupDeviceUtils.getScreenShortSide(BeautyMakeupActivity.this);
                            float zoom = (size * 4.0f / 3.0f + 0.5f);
                            makeupView.setZoom(zoom, true);
                        }
                    }
            );
        }
    }

    public static Intent createIntent(Activity activity) {
        return new Intent(activity, BeautyMakeupActivity.class);
    }

    /**
     * Puts the extra under its class's simple name, the key readIntentExtra reads. Starting for a
     * result lets SaveImageTask's RESULT_OK with "ResultSavePath" reach the caller.
     */
    public static void start(Activity activity, BeautyMakeupExtra data, int requestCode) {
        Intent intent = BeautyMakeupActivity.createIntent(activity);
        intent.putExtra(BeautyMakeupExtra.class.getSimpleName(), data);
        activity.startActivityForResult(intent, requestCode);
    }

}
