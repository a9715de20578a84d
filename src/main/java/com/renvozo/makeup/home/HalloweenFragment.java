/*
 * Runs a Halloween-themed home screen: an overlay inflated into the activity's content frame holds
 * one shared icon and background, which four lazily built HalloweenTabAnimator instances reuse to
 * animate a tapped entry before navigating. The first time the window gains focus, labels and the
 * top image fade in over 700 ms, and then the component views start their own animations. The
 * guide view's animation listener drives animIdle, which decides whether showBanners hides the
 * banner indicator until that animation ends. onResumeUpdate stops every animator created so far,
 * so setupViews must run before any tab handler or banner callback.
 */
package com.renvozo.makeup.home;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.home.display.BannerBitmapTransform;
import com.renvozo.makeup.home.util.ComponentPositionHelper;
import com.renvozo.makeup.home.util.HalloweenTabAnimator;
import com.renvozo.makeup.home.widget.halloween.AnimComponentView;
import com.renvozo.makeupcore.bean.Banner;
import com.renvozo.makeupcore.glide.ImageLoader;
import com.renvozo.makeupcore.glide.PlaceholderOptions;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class HalloweenFragment extends BaseHomeFragment {

    /**
     * Overlay view added to android.R.id.content; it is kept so a later setupViews call can detach
     * it before inflating a new one.
     */
    private View animLayout;

    private View animBackground;

    private ImageView animIcon;

    private MagicIndicator bannerIndicator;

    /**
     * Created on first use by the matching handler, then reused; each one shares animIcon and
     * animBackground.
     */
    private HalloweenTabAnimator selfieHelper;
    private HalloweenTabAnimator makeupHelper;
    private HalloweenTabAnimator tryonHelper;
    private HalloweenTabAnimator guideHelper;

    private TextView selfieText;
    private TextView makeupText;
    private TextView tryonText;
    private TextView recommendText;

    private AnimComponentView settingView;
    private AnimComponentView selfieContainer;
    private AnimComponentView makeupView;
    private AnimComponentView tryonView;
    private AnimComponentView guideView;

    /**
     * Set after the first focus gain so the entrance animation plays at most once per fragment
     * instance.
     */
    private boolean entranceAnimPlayed = false;
    /**
     * False until the guide view's animation reports onEnd, and false again whenever it restarts;
     * while false, multi-banner lists keep the indicator hidden.
     */
    private boolean animIdle = false;
    private boolean guideHidden = false;
    /**
     * Set by showBanners when it hid the indicator, telling the guide's onEnd to show it again.
     */
    private boolean indicatorPending = false;

    @Override
    protected int getLayoutId() {
        return R.layout.home_halloween_fragment;
    }

    @Override
    protected void setupViews(View root) {
        // The overlay goes into the activity's content frame so it draws above the fragment. Any
        // overlay from an earlier setupViews call is removed first.
        FrameLayout content = (FrameLayout) getActivity().findViewById(android.R.id.content);
        if (animLayout != null && animLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) animLayout.getParent()).removeView(animLayout);
        }
        animLayout = View.inflate(getActivity(), R.layout.home_halloween_anim_layout, null);
        content.addView(animLayout);

        animBackground = animLayout.findViewById(R.id.home_halloween_anim_bg_iv);
        animIcon = (ImageView) animLayout.findViewById(R.id.home_halloween_anim_icon_iv);

        settingView = (AnimComponentView) root.findViewById(R.id.home_setting_rl);
        selfieContainer = (AnimComponentView) root.findViewById(R.id.home_icon_selfie_container_rl);
        makeupView = (AnimComponentView) root.findViewById(R.id.home_halloween_makeup_acv);
        tryonView = (AnimComponentView) root.findViewById(R.id.home_halloween_tryon_acv);
        guideView = (AnimComponentView) root.findViewById(R.id.home_recommend_guide);

        selfieText = (TextView) root.findViewById(R.id.home_halloween_selfie_tv);
        makeupText = (TextView) root.findViewById(R.id.home_halloween_makeup_tv);
        tryonText = (TextView) root.findViewById(R.id.home_halloween_tryon_tv);
        recommendText = (TextView) root.findViewById(R.id.home_makeup_recommend_tv);

        ComponentPositionHelper positionHelper = new ComponentPositionHelper();
        positionHelper.setSettingView(settingView);
        positionHelper.setSelfieContainer(selfieContainer);
        positionHelper.setMakeupView(makeupView);
        positionHelper.setTryonView(tryonView);
        positionHelper.setGuideView(guideView);

        // The guide's animation is the one the banner indicator waits for: onEnd marks the screen
        // idle, applies guideHidden and shows a deferred indicator.
        guideView.setAnimationListener(new AnimComponentView.AnimationListener() {
            @Override
            public void onStart() {
                animIdle = false;
            }

            @Override
            public void onFrame(int frame) {
            }

            @Override
            public void onEnd() {
                animIdle = true;
                if (guideHidden) {
                    guideView.setVisibility(View.GONE);
                } else {
                    guideView.setVisibility(View.VISIBLE);
                }
                if (indicatorPending) {
                    bannerIndicator.setVisibility(View.VISIBLE);
                }
            }
        });

        bannerIndicator = (MagicIndicator) root.findViewById(R.id.home_banner_navigator);
    }

    @Override
    public void showBanners(List<Banner> banners) {
        prepareBanners();
        super.showBanners(banners);

        // The indicator is only deferred for more than one banner; for example, three banners
        // arriving before the guide animation ends stay without an indicator until onEnd, while a
        // single banner needs none. Because animIdle starts false, banners arriving before the
        // guide animation starts are deferred too.
        if (!animIdle && (banners != null && banners.size() > 1)) {
            bannerIndicator.setVisibility(View.GONE);
            indicatorPending = true;
        }
    }

    @Override
    public void setLoadingState(boolean isSenior) {
        int width;
        int padding;

        // Senior mode lays out three icon columns, otherwise two. For example, on a 1080 px screen
        // with a 28 dp padding of 84 px, each column is (1080 - 168) / 2 = 456 px wide.
        if (isSenior) {
            padding = DeviceUtils.dpToPx(8.25f);
            width = (DeviceUtils.getScreenWidth() - padding * 2) / 3;
        } else {
            padding = DeviceUtils.dpToPx(28.0f);
            width = (DeviceUtils.getScreenWidth() - padding * 2) / 2;
        }

        View tryonLayout = centerIconContainer.findViewById(R.id.home_makeup_tryon_fl);
        tryonLayout.setVisibility(isSenior ? View.VISIBLE : View.GONE);

        centerIconContainer.findViewById(R.id.senior_space_left).setVisibility(isSenior ? View.VISIBLE : View.GONE);

        centerIconContainer.setPadding(padding, 0, padding, 0);

        // Turns the column width into half the free space beside one button; with 456 px columns
        // and a 180 px button this gives (456 - 180) / 2 = 138 px.
        width = (width - getResources().getDimensionPixelSize(R.dimen.home_main_btn_size)) / 2;

        for (int i = 0; i < centerIconContainer.getChildCount(); i++) {
            View item = centerIconContainer.getChildAt(i);
            if (!(item instanceof Space)) {
                continue;
            }

            item.getLayoutParams().width = width;
            // The two outer spacers get one half-gap (138 px in the example) and every inner
            // spacer two (276 px), so the gaps between buttons are twice the gaps at the edges.
            if (item.getId() == R.id.home_tryon_space_left || item.getId() == R.id.home_recommend_space_right) {
                item.getLayoutParams().width = width;
            } else {
                item.getLayoutParams().width = width * 2;
            }
        }
    }

    @Override
    protected boolean shouldShowBanner() {
        return true;
    }

    @Override
    protected void onSelfieSelected() {
        // The selfie animator is the only one built with the extra 1f argument, and the selfie
        // icon uses its own size dimension.
        if (selfieHelper == null) {
            selfieHelper = new HalloweenTabAnimator(selfieContainer, animIcon, animBackground, 1f);
            selfieHelper.setOnAnimationFinishedListener(new HalloweenTabAnimator.OnAnimationFinishedListener() {
                @Override
                public void onAnimationFinished() {
                    openSelfieCamera(false);
                }
            });
        }
        // animIcon is shared by all four animators, so its image and size must be reset before
        // each start.
        animIcon.setImageResource(R.drawable.home_halloween_selfie_ic_1_2);

        ViewGroup.LayoutParams params = animIcon.getLayoutParams();
        params.height = params.width = getResources().getDimensionPixelSize(R.dimen.home_halloween_tab_selfie_size);

        selfieHelper.start();
    }

    @Override
    protected void onMakeupClicked() {
        if (makeupHelper == null) {
            makeupHelper = new HalloweenTabAnimator(makeupView, animIcon, animBackground);
            makeupHelper.setOnAnimationFinishedListener(new HalloweenTabAnimator.OnAnimationFinishedListener() {
                @Override
                public void onAnimationFinished() {
                    openDefaultPage();
                }
            });
        }
        animIcon.setImageResource(R.drawable.home_halloween_makeup_ic_1_2);

        ViewGroup.LayoutParams params = animIcon.getLayoutParams();
        params.height = params.width = getResources().getDimensionPixelSize(R.dimen.home_halloween_tab_size);

        makeupHelper.start();
    }

    @Override
    protected void onDataReady() {
        // This handler runs the try-on animation and, when it finishes, calls onLogoClicked.
        if (tryonHelper == null) {
            tryonHelper = new HalloweenTabAnimator(tryonView, animIcon, animBackground);
            tryonHelper.setOnAnimationFinishedListener(new HalloweenTabAnimator.OnAnimationFinishedListener() {
                @Override
                public void onAnimationFinished() {
                    onLogoClicked();
                }
            });
        }
        animIcon.setImageResource(R.drawable.home_halloween_tryon_ic_1_2);

        ViewGroup.LayoutParams params = animIcon.getLayoutParams();
        params.height = params.width = getResources().getDimensionPixelSize(R.dimen.home_halloween_tab_size);

        tryonHelper.start();
    }

    @Override
    public void onWindowFocus(boolean hasFocus) {
        super.onWindowFocus(hasFocus);
        // Only a focus gain triggers it; focus loss and later gains leave the animation untouched.
        if (!entranceAnimPlayed && hasFocus) {
            playEntranceAnimation();
            entranceAnimPlayed = true;
        }
    }

    private void playEntranceAnimation() {
        // A linear 0 to 1 value over 700 ms drives the label alphas directly.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(700);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                selfieText.setAlpha(value);
                makeupText.setAlpha(value);
                tryonText.setAlpha(value);
                recommendText.setAlpha(value);

                // When pendingRefresh is set, the top image is held at full alpha and scale
                // instead of animating.
                if (pendingRefresh) {
                    topAdBgImage.setAlpha(1);
                    topAdBgImage.setScaleX(1);
                    topAdBgImage.setScaleY(1);
                } else {
                    topAdBgImage.setAlpha(value);
                    // Scale starts at 0.8 and is capped at 1, so it reaches full size at value 0.2
                    // (140 ms in) while alpha keeps rising to 1 at 700 ms.
                    float scale = 0.8f + value;
                    topAdBgImage.setScaleX(scale > 1 ? 1 : scale);
                    topAdBgImage.setScaleY(scale > 1 ? 1 : scale);
                }
            }
        });
        animator.start();

        // The 700 ms delay matches the fade duration, so the component animations, including the
        // guide's, begin as the fade ends.
        settingView.postDelayed(new Runnable() {
            @Override
            public void run() {
                settingView.start();
                selfieContainer.start();
                makeupView.start();
                tryonView.start();
                guideView.start();
            }
        }, 700);
    }

    @Override
    protected void initData() {
        // Here initData runs the guide animation and, when it finishes, opens the Selfish2017
        // page.
        if (guideHelper == null) {
            guideHelper = new HalloweenTabAnimator(guideView, animIcon, animBackground);
            guideHelper.setOnAnimationFinishedListener(new HalloweenTabAnimator.OnAnimationFinishedListener() {
                @Override
                public void onAnimationFinished() {
                    openSelfish2017Page();
                }
            });
        }
        animIcon.setImageResource(R.drawable.home_halloween_guide_ic_1_2);

        ViewGroup.LayoutParams params = animIcon.getLayoutParams();
        params.height = params.width = getResources().getDimensionPixelSize(R.dimen.home_halloween_tab_size);
        guideHelper.start();
    }

    @Override
    protected void refreshContent() {
    }

    @Override
    protected void onResumeUpdate() {
        // Each animator is stopped only if its handler has already built it; unbuilt ones have
        // never started.
        if (selfieHelper != null) {
            selfieHelper.stop();
        }
        if (makeupHelper != null) {
            makeupHelper.stop();
        }
        if (tryonHelper != null) {
            tryonHelper.stop();
        }
        if (guideHelper != null) {
            guideHelper.stop();
        }
    }

    @Override
    protected void refreshAll() {
        // getTabCount returns the Halloween background drawable id, which is loaded into the top
        // image over a color placeholder with the banner bitmap transform.
        int res = getTabCount();
        RequestOptions options = PlaceholderOptions.optionsWithColor(R.color.color070707).transform(new BannerBitmapTransform());
        ImageLoader.get(topAdBgImage).loadResource(res, options);
    }

    @Override
    protected int getTabCount() {
        return R.drawable.home_halloween_bg;
    }

    /**
     * Called at the start of showBanners, before the base class renders the list; it does nothing
     * here.
     */
    public void prepareBanners() {
    }
}
