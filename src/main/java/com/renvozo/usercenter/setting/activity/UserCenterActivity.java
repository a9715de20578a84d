/*
 * Builds the user center settings screen. onCreate inflates the layout, wires the rows to this
 * activity as the one click handler, and registers an EventBus subscriber; onDestroy undoes those
 * registrations. onClick dispatches on the view id: it launches another screen or router,
 * refreshes the cache size, or confirms an environment switch. Row visibility depends on
 * FeatureToggles, region, language and channel, and is recomputed when a FeatureConfigChangedEvent
 * arrives. onResume refreshes the update tip, the feedback tip and the country label, so values
 * changed on other screens show when the user comes back.
 */
package com.renvozo.usercenter.setting.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.countrylocation.LocationBean;
import com.renvozo.library.util.app.AppForegroundUtils;
import com.renvozo.library.util.device.RegionUtils;
import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.makeupcore.bean.MakeupDbHolder;
import com.renvozo.makeupcore.config.FeedbackPreferences;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.dialog.PushDialog;
import com.renvozo.makeupcore.setting.FeatureToggles;
import com.renvozo.makeupcore.prefs.LocationPrefs;
import com.renvozo.makeupcore.modular.settings.ModularSettings;
import com.renvozo.makeupcore.modular.model.ClassFilter;
import com.renvozo.makeupcore.modular.model.PreEnvironmentChangedEvent;
import com.renvozo.makeupcore.modular.model.FeatureConfigChangedEvent;
import com.renvozo.makeupcore.modular.model.FeedbackEvent;
import com.renvozo.makeupcore.modular.model.StringPair;
import com.renvozo.makeupcore.modular.router.AssistantModuleRouter;
import com.renvozo.makeupcore.modular.router.SkinInstrumentModuleRouter;
import com.renvozo.makeupcore.modular.router.TempModuleRouter;
import com.renvozo.makeupcore.modular.router.UserCenterModuleRouter;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeupcore.util.CacheManager;
import com.renvozo.makeupcore.util.ChannelCheckUtil;
import com.renvozo.makeupcore.util.LanguageUtils;
import com.renvozo.makeupcore.util.RateAppHelper;
import com.renvozo.makeupcore.util.StatusBarUtil;
import com.renvozo.makeupcore.widget.SwitchButton;
import com.renvozo.usercenter.MTPrivacyDialogActivity;
import com.renvozo.usercenter.R;
import com.renvozo.usercenter.setting.country.CountrySettingActivity;
import com.renvozo.usercenter.setting.country.CountryStatistics;
import com.renvozo.usercenter.setting.header.SettingUserInfoHeader;
import com.renvozo.usercenter.setting.util.SocialLinks;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCenterActivity extends MTPrivacyDialogActivity implements View.OnClickListener {

    /**
     * Created in onPrivacyAgreed before the event handler is registered, so the StringPair event
     * and onDestroy find it assigned.
     */
    private SettingUserInfoHeader mAccountHelper;
    private TextView newFeedbackView;
    /**
     * Holds the delayed beauty-guide popup posted from onWindowFocusChanged; onDestroy clears
     * every pending callback on it so the popup is not shown after the activity has finished.
     */
    protected Handler handler = new Handler();
    private EventHandler eventHandler = new EventHandler();
    private SwitchButton environmentSwitch;
    private LinearLayout environmentLayout;
    private TextView countrySelectView;
    private TextView cacheSizeView;
    /**
     * Kept in a field so onDestroy can remove the same instance that was added to CacheManager.
     */
    private CacheManager.CacheListener cacheListener;
    /**
     * Locale and country code last written to the country label; initCloudPictureCollection
     * compares against them to skip a redundant lookup and setText.
     */
    private String lastLocale;
    private String lastCountry;
    private RelativeLayout skinInstrumentLayout;
    private RelativeLayout walletLayout;
    private RelativeLayout cosmeticBagLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_main_activity);
        onPrivacyAgreed();
        // Registered only after onPrivacyAgreed has assigned the views and mAccountHelper, because
        // the subscriber methods touch them directly.
        EventBus.getDefault().register(eventHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each registration made during creation is undone here, so CacheManager and EventBus stop
        // calling back into a destroyed activity.
        EventBus.getDefault().unregister(eventHandler);
        CacheManager.getInstance().removeCallback(cacheListener);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        mAccountHelper.dismissDialogs();
    }

    /**
     * 初始化界面控件及点击事件
     */
    private void onPrivacyAgreed() {
        View panelUser = findViewById(R.id.setting_main_user_info_panel_container_ll);
        initTopBar(panelUser, false, true);

        findViewById(R.id.user_center_close_btn).setOnClickListener(this);

        environmentSwitch = (SwitchButton) findViewById(R.id.setting_enviroment_sbtn);
        findViewById(R.id.setting_env_action_view).setOnClickListener(this);

        mAccountHelper = new SettingUserInfoHeader(this);
        mAccountHelper.setAvatarClickListener(this);
        findViewById(R.id.setting_main_user_information_register_btn).setOnClickListener(this);

        // The minimum height is 56 dp plus the status bar. For example, at 2x density with a
        // 48-pixel status bar it is 112 + 48 = 160 pixels.
        if (FeatureToggles.isSimplifiedMode()) {
            final int minHeight = DeviceUtils.dpToPx(56.0F) + StatusBarUtil.getStatusBarHeight(this);
            panelUser.setMinimumHeight(minHeight);
        }

        // The skin setting row is hidden in simplified mode; its click listener is still attached
        // below, but a GONE view receives no clicks.
        findViewById(R.id.setting_skin_setting_rl).setVisibility(FeatureToggles.isSimplifiedMode() ? View.GONE : View.VISIBLE);
        refreshPanel();
        findViewById(R.id.setting_assistant_layout).setOnClickListener(this);
        findViewById(R.id.rlayout_camera_setting).setOnClickListener(this);
        findViewById(R.id.rlayout_photo_setting).setOnClickListener(this);
        findViewById(R.id.rlayout_beauty_setting).setOnClickListener(this);
        findViewById(R.id.setting_skin_setting_rl).setOnClickListener(this);
        findViewById(R.id.setting_country_setting_rl).setOnClickListener(this);
        findViewById(R.id.setting_personalise_rl).setOnClickListener(this);
        // Each layout field is assigned before its update method runs.
        // updateSkinInstrumentVisibility and updateWalletVisibility return early while their field
        // is still null.
        skinInstrumentLayout = (RelativeLayout) findViewById(R.id.rlayout_skin_instrument_setting);
        updateSkinInstrumentVisibility();
        walletLayout = (RelativeLayout) findViewById(R.id.rlayout_wallet_setting);
        walletLayout.setOnClickListener(this);
        updateWalletVisibility();
        cosmeticBagLayout = (RelativeLayout) findViewById(R.id.rlayout_cosmetic_bag_setting);
        cosmeticBagLayout.setOnClickListener(this);
        updateCosmeticBagVisibility();
        updateAssistantVisibility();
        countrySelectView = (TextView) findViewById(R.id.setting_country_select_tv);

        findViewById(R.id.rlayout_check_update).setOnClickListener(this);
        // newTipView is declared further down but assigned here; onResume reads it and runs after
        // onCreate.
        newTipView = (TextView) findViewById(R.id.imgView_new_tip);
        findViewById(R.id.rlayout_feedback).setOnClickListener(this);
        newFeedbackView = (TextView) findViewById(R.id.imgView_new_feedback);

        //点赞面板
        findViewById(R.id.rlayout_praise).setOnClickListener(this);

        //关注我们面板
        findViewById(R.id.setting_main_follow_panel_ll).setVisibility(RegionUtils.isChinaMainland() ? View.GONE : View.VISIBLE);
        findViewById(R.id.user_center_follow_fb_tv).setOnClickListener(this);
        findViewById(R.id.user_center_follow_ins_tv).setOnClickListener(this);
        findViewById(R.id.user_center_follow_twitter_tv).setOnClickListener(this);

        //清除缓存面板
        findViewById(R.id.rlayout_clear_cache).setOnClickListener(this);
        cacheSizeView = (TextView) findViewById(R.id.cache_size);
        // CacheManager may report from any thread, so the size text is posted with runOnUiThread
        // before it touches the TextView.
        cacheListener = new CacheManager.CacheListener() {
            @Override
            public void onCacheSizeChanged(String size) {
                UserCenterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cacheSizeView.setText(size);
                    }
                });
            }
        };
        CacheManager.getInstance().addCallback(cacheListener);

        environmentLayout = (LinearLayout) findViewById(R.id.setting_environment_ll);
        // The switch shows checked for the official environment, so it is set to the inverse of
        // isPreEnvironment; the PreEnvironmentChangedEvent handler keeps the same mapping.
        if (TempModuleRouter.isShowPreEnvironmentSetting()) {
            environmentLayout.setVisibility(View.VISIBLE);
            environmentSwitch.setChecked(!FeedbackPreferences.isPreEnvironment());
        } else {
            environmentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the country label. With no selected country code it names the country from the stored
     * location in the current locale. Otherwise it names the selected country and caches both
     * values. For example, locale "en" with country "US" sets the text once, and later resumes
     * with the same pair return early.
     */
    private void initCloudPictureCollection() {
        String lang = LocationPrefs.getSelectedCountryCode();
        // This branch leaves lastLocale and lastCountry untouched, so a country chosen later
        // always passes the equality check on its first run.
        if (TextUtils.isEmpty(lang)) {//说明没有设置过
            String locale = LanguageUtils.getLocale();
            LocationBean mTargetLocation = LocationPrefs.getLocation();
            countrySelectView.setText(MakeupDbHolder.getCountryName(locale, mTargetLocation.getCountry_code()));
        } else {
            String currentLocale = LanguageUtils.getLocale();
            if (currentLocale.equals(lastLocale) && lang.equals(lastCountry)) {
                return;
            } else {
                lastLocale = currentLocale;
                lastCountry = lang;
            }
            countrySelectView.setText(MakeupDbHolder.getCountryName(currentLocale, lang));
        }
    }

    private void onPrivacyDecided(boolean agreed) {

    }

    private void refreshPanel() {
    }

    private void onPanelRefresh() {
    }

    @Override
    protected void onPrivacyChecked(boolean checked) {
        super.onPrivacyChecked(checked);

        // Only a positive privacy check goes on to the register action; an unchecked result does
        // nothing beyond the superclass call.
        if (checked) {
            onRegisterClick();
        }
    }

    private void onRegisterClick(){
        onPrivacyDecided(false);
    }

    private void openFeedback() {
        TempModuleRouter.gotoFeedback(this, "个人中心");
    }

    private void openAssistant() {
        AssistantModuleRouter.startAssistantHome(this, "个人中心", -1);
    }

    private void onAvatarClick() {
    }

    private boolean clickPending = false;
    private boolean clickHandled = false;

    @Override
    public void onClick(View view) {
        // Taps that isFastClick reports within its 500 ms window are dropped, which stops double
        // launches of the same screen.
        if (isFastClick(500L)) {
            return;
        }

        clickPending = false;
        clickHandled = false;

        final int viewId = view.getId();
        if (viewId == R.id.user_center_close_btn) {
            close();
        } else if (viewId == R.id.setting_assistant_layout) {
            openAssistant();
        } else if (viewId == R.id.rlayout_feedback) {
            openFeedback();
        } else if (viewId == R.id.setting_main_user_information_img_header) {
            onAvatarClick();
        } else if (viewId == R.id.setting_main_user_information_register_btn) {
            onRegisterClick();
        } else if (viewId == R.id.rlayout_photo_setting) {
            startActivity(new Intent(UserCenterActivity.this, PhotoSettingActivity.class));
        } else if (viewId == R.id.rlayout_camera_setting) {
            openCameraSetting();
        } else if (viewId == R.id.rlayout_check_update) {
            TempModuleRouter.gotoCheckUpdate(this);
        } else if (viewId == R.id.rlayout_beauty_setting) {
            startActivity(new Intent(UserCenterActivity.this, BeautySettingActivity.class));
        } else if (viewId == R.id.rlayout_praise) {
            RateAppHelper.rateApp(this);
        } else if (viewId == R.id.rlayout_clear_cache) {
            CacheManager.getInstance().refreshCacheSize(new CacheManager.CacheListener() {
                @Override
                public void onCacheSizeChanged(String size) {
                    UserCenterActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cacheSizeView.setText(size);
                        }
                    });
                }
            });
        } else if (viewId == R.id.user_center_follow_fb_tv) {
            SocialLinks.openFacebook(this);
        } else if (viewId == R.id.user_center_follow_ins_tv) {
            SocialLinks.openInstagram(this);
        } else if (viewId == R.id.user_center_follow_twitter_tv) {
            SocialLinks.openTwitter(this);
        } else if (viewId == R.id.setting_skin_setting_rl) {
            openSkinSetting();
        } else if (viewId == R.id.setting_country_setting_rl) {
            openCountrySetting();
        } else if (viewId == R.id.setting_env_action_view) {
            // Worked case: with the switch checked (official), the message names the pre
            // environment. Confirming calls changeEnvironment, unchecks the switch, stores
            // isPreEnvironment as true and finishes the screen. Cancel changes nothing.
            final boolean checked = environmentSwitch.isChecked();
            new CommonAlertDialog.Builder(UserCenterActivity.this)
                    .setMessage(String.format(getString(R.string.setting_enviroment_check),
                            getString(checked ? R.string.setting_enviroment_pre : R.string.setting_enviroment_official))).setTextSize(17.0F)
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            TempModuleRouter.changeEnvironment();
                            environmentSwitch.setChecked(!checked);
                            FeedbackPreferences.setPreEnvironment(checked);
                            // The screen closes after switching; its rows and tips are rebuilt the
                            // next time it is opened.
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .setCancelable(false)
                    .create()
                    .show();
        } else if (viewId == R.id.rlayout_wallet_setting) {
            onWalletClick();
        } else if (viewId == R.id.rlayout_skin_instrument_setting) {
            openSkinInstrument();
        } else if (viewId == R.id.setting_personalise_rl) {
            openPersonaliseSetting();
        }
    }

    private void updateSkinInstrumentVisibility() {
        if (skinInstrumentLayout == null) {
            return;
        }

        // JELLY_BEAN_MR2 is API level 18, so the row is hidden below that level or when full
        // features are off. The click listener is attached only when the row is shown.
        if (!FeatureToggles.isFullFeatureEnabled() || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            skinInstrumentLayout.setVisibility(View.GONE);
        } else {
            skinInstrumentLayout.setVisibility(View.VISIBLE);
            skinInstrumentLayout.setOnClickListener(this);
        }
    }

    private void updateAssistantVisibility() {
        if (!FeatureToggles.isFullFeatureEnabled()) {
            findViewById(R.id.setting_assistant_layout).setVisibility(View.GONE);
            findViewById(R.id.setting_main_facial_space).setVisibility(View.GONE);
        } else {
            findViewById(R.id.setting_assistant_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.setting_main_facial_space).setVisibility(View.VISIBLE);
        }
    }

    private void updateWalletVisibility() {
        if (walletLayout == null) {
            return;
        }
        String language = LanguageUtils.getLanguage();
        // The wallet row shows only when full features are on, the language lowercased equals "zh"
        // (so "ZH" also qualifies), and the build is not the Google channel.
        if (!FeatureToggles.isFullFeatureEnabled() || !language.toLowerCase().equals("zh") || ChannelCheckUtil.isGoogleChannel()) {
            walletLayout.setVisibility(View.GONE);
        } else {
            walletLayout.setVisibility(View.VISIBLE);
        }
    }

    private void updateCosmeticBagVisibility() {
        cosmeticBagLayout.setVisibility(FeatureToggles.isFullFeatureEnabled() ? View.VISIBLE : View.GONE);
    }

    private void onWalletClick() {
    }

    private void openSkinInstrument() {
        SkinInstrumentModuleRouter.startSkinInstrument(this);
    }

    private void openPersonaliseSetting() {
        startActivity(new Intent(this, PersonaliseSettingActivity.class));
    }

    /**
     * 需要时延迟展示美颜设置的引导气泡
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The flag is cleared before posting, so the guide shows at most once even though focus
        // changes repeat.
        if (ModularSettings.isShowBeautySettingGuide()) {
            ModularSettings.setShowBeautySettingGuide(false);
            // The 400 ms delay lets the window settle before the popup is anchored to
            // beauty_setting_ic; onDestroy removes the runnable if the screen closes first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new PushDialog.PushDialogListener(UserCenterActivity.this)
                            .setLayoutResource(R.layout.setting_beauty_setting_guide_popup)
                            .setPosition(1)
                            .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                            .create()
                            .showAt(findViewById(R.id.beauty_setting_ic));
                }
            }, 400);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    private void close() {
        finish();
    }

    /**
     * EventBus delivers events to the object passed to register; every method here uses
     * ThreadMode.MAIN, so they can update views directly.
     */
    public class EventHandler {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(FeatureConfigChangedEvent selectCategory) {
            // Re-runs all four visibility checks, so rows follow a feature config change without
            // reopening the screen.
            updateAssistantVisibility();
            updateWalletVisibility();
            updateCosmeticBagVisibility();
            updateSkinInstrumentVisibility();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(StringPair pair) {
            if (pair == null) {
                return;
            }
            // The first value of the pair is used as the avatar source and the second as the
            // account name.
            mAccountHelper.loadAvatar(pair.getFirst());
            mAccountHelper.setAccountName(pair.getSecond());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(ClassFilter camera) {
            finish();
        }

        /**
         * Mirrors the switch mapping from onPrivacyAgreed: in the pre environment the switch is
         * unchecked and the section visible; otherwise it is checked and the section hidden.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(PreEnvironmentChangedEvent event) {
            if (FeedbackPreferences.isPreEnvironment()) {
                environmentSwitch.setChecked(false);
                environmentLayout.setVisibility(View.VISIBLE);
            } else {
                environmentSwitch.setChecked(true);
                environmentLayout.setVisibility(View.GONE);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(FeedbackEvent event) {
            updateFeedbackTip();
        }
    }

    private void updateFeedbackTip() {
        if (ModularSettings.hasNewFeedback()) {
            newFeedbackView.setVisibility(View.VISIBLE);
        } else {
            newFeedbackView.setVisibility(View.GONE);
        }
    }

    private void openSkinSetting() {
        UserCenterModuleRouter.startPersonalSettingActivity(UserCenterActivity.this);
        ActivityTransitions.slideBottomIn(this);
    }

    private void openCountrySetting() {
        CountryStatistics.Reporter.report();
        startActivity(new Intent(this, CountrySettingActivity.class));
    }

    private void openCameraSetting() {
        Intent intent = new Intent(this, CameraSettingActivity.class);
        intent.putExtra("fromSetting", true);
        startActivity(intent);
    }

    private TextView newTipView;

    @Override
    protected void onResume() {
        // The new-version tip shows when the stored latest code is higher than the installed one.
        // For example, 120 against 118 shows it, and 118 against 118 hides it.
        if (ModularSettings.getLatestVersionCode() > AppForegroundUtils.getVersionCode()) {
            newTipView.setVisibility(View.VISIBLE);
        } else {
            newTipView.setVisibility(View.GONE);
        }
        updateFeedbackTip();
        initCloudPictureCollection();
        super.onResume();
    }
}
