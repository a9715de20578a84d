/*
 * Performs the application's startup wiring: it opens the makeup database holder, registers
 * analytics trackers, configures the web view, and starts the account, selfie, wallet, payment and
 * push modules, then sets up the AR engine. runStartupTasks calls its private steps in a fixed
 * order. Cloud picture collection and the error handler call run only when privacy consent is
 * always allowed. Gson deserializers are attached through a customizer hook rather than a built
 * Gson, and a preload is handed to a background thread. Only initBeans catches failures; every
 * other step lets exceptions reach its caller.
 */
package com.renvozo.makeup.app.share;

import com.bumptech.glide.request.target.ViewTarget;
import com.google.gson.GsonBuilder;
import com.renvozo.core.MteApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.R;
import com.renvozo.makeup.api.dataanalysis.BannerDeserializer;
import com.renvozo.makeup.api.dataanalysis.MainPopDeserializer;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.app.init.AppInitializer;
import com.renvozo.makeup.library.arcorekit.ArCoreKitSettings;
import com.renvozo.makeupcore.analytics.AnalyticsDispatcher;
import com.renvozo.makeupcore.analytics.FirebaseTracker;
import com.renvozo.makeupcore.analytics.NoOpTracker;
import com.renvozo.makeupcore.bean.BannerResultEntity;
import com.renvozo.makeupcore.bean.MakeupDbHolder;
import com.renvozo.makeupcore.bean.MainPopBean;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.config.GsonConfig;
import com.renvozo.makeupcore.modular.router.SelfieModuleRouter;
import com.renvozo.makeupcore.modular.router.UserCenterModuleRouter;
import com.renvozo.makeupcore.protocol.mtscript.BaseScript;
import com.renvozo.makeupcore.protocol.mtscript.MTScriptExecutor;
import com.renvozo.makeupcore.util.PrivacyPrefs;
import com.renvozo.makeupcore.util.SilentErrorHandler;
import com.renvozo.makeupcore.util.StartupPreloader;
import com.renvozo.makeupcore.util.ThreadUtils;
import com.renvozo.makeupcore.util.VersionUtil;
import com.renvozo.makeupeditor.util.CloudPictureCollectionUtil;
import com.renvozo.makeupshare.ShareManager;
import com.renvozo.makeupshare.api.ShareOnlineBean;
import com.renvozo.makeupshare.api.SharePlatformDeserializer;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.webview.core.CommonWebView;

public class MakeupAppInitializer implements AppInitializer {


    @Override
    public void initBeans() {
        // A failure here is logged and swallowed, so the caller carries on with no signal that the
        // database holder did not initialise.
        try {
            MakeupDbHolder.init(MakeupApplication.getInstance());
        } catch (Exception e) {
            Debug.logException(e);
        }
    }

    @Override
    public void runStartupTasks() {
        // The steps run in this fixed order, so analytics trackers are attached before the web
        // view, network and module setup that follow.
        prepareNoop();
        initCountryAndLogs();
        // Without always-allowed privacy consent, cloud picture collection and the error handler
        // call are skipped for this run, and nothing in this method retries them later.
        if (PrivacyPrefs.isPrivacyAlwaysAllowed()) {
            initCoreSetup();
        }
        initWebView();
        initNetwork();
        reserveNoop();
        setupNoop();

        initBxModule();
        //modular：自拍
        initAp();

        initGlide();
        initGsonAdapters();
        initBxJModule();
        initMTCPWeb();
        initPayment();
        initPushService();
    }

    private void initPushService() {
        MeituPush.initContextAndSmallIcon(MakeupApplication.getInstance(), R.drawable.ic_notification_notice);
    }

    private void initMTCPWeb() {
        UserCenterModuleRouter.initMTCPWeb();
    }

    private void initPayment() {
        UserCenterModuleRouter.initPayment();
    }

    private void initGsonAdapters() {
        // The preload runs on a worker thread and is not awaited, so it may still be running after
        // the customizer below is set and after runStartupTasks returns.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                StartupPreloader.preload();
            }
        });
        // The three deserializers are added to whatever GsonBuilder GsonConfig passes to
        // customize, rather than to a Gson built here.
        GsonConfig.setListener(new GsonConfig.Customizer() {
            @Override
            public void customize(GsonBuilder gsonBuilder) {
                gsonBuilder.registerTypeAdapter(MainPopBean.class, new MainPopDeserializer());
                gsonBuilder.registerTypeAdapter(ShareOnlineBean.class, new SharePlatformDeserializer());
                gsonBuilder.registerTypeAdapter(BannerResultEntity.class, new BannerDeserializer());
            }
        });
    }

    private void prepareNoop() {

    }

    private void initCoreSetup() {
        initPrimaryModule();
        initCloudPictures();
        SilentErrorHandler.reportNothing();
    }

    private void initCloudPictures() {
        CloudPictureCollectionUtil.init();
    }

    private void initPrimaryModule() {

    }

    private void initAp() {
        SelfieModuleRouter.initDeviceAdapt();
    }

    private void setupNoop() {

    }

    private void reserveNoop() {

    }

    private void initCountryAndLogs() {
        // flush is called only after both trackers are attached to the dispatcher.
        AnalyticsDispatcher.getInstance().addListener(NoOpTracker.getInstance());
        AnalyticsDispatcher.getInstance().addListener(FirebaseTracker.getInstance());
        AnalyticsDispatcher.getInstance().flush();
        // The user id is set only when the account session is valid; with no session, the
        // dispatcher's user id is left as it was.
        if (UserCenterModuleRouter.accountIsSessionValid()) {
            final String userId = UserCenterModuleRouter.getAccountUid();
            AnalyticsDispatcher.getInstance().setUserId(userId);
        }
        FirebaseTracker.getInstance().setServerId("");
    }

    private void initWebView() {
        CommonWebView.setSoftId(2);
        // Web view logging is switched on for alpha builds or tester configurations.
        CommonWebView.setWriteLog(VersionUtil.isAlphaBuild() || AppConfig.isForTester());
        CommonWebView.setIsForTest(AppConfig.getConfig().isForTester());
        CommonWebView.setAppProviderAuthority("com.newface.makeup.ownfileprovider");
        MTScriptExecutor.setScriptClassProvider(new MTScriptExecutor.ScriptClassProvider() {
            @Override
            public Class<? extends BaseScript> getScriptClass(String tag) {
                return null;
            }
        });
    }

    private void initNetwork() {
        ShareManager.getInstance().clearCache();
    }

    private void initBxModule() {
        UserCenterModuleRouter.initMeituAccount();
    }

    private void initBxJModule() {
        UserCenterModuleRouter.initWallet();
    }

    private void initGlide() {
        // Glide keeps its request on target views under this resource id instead of the default
        // view tag, which leaves View.setTag free for other code.
        ViewTarget.setTagId(R.id.tag_glide);
    }

    @Override
    public void initArCore() {
        // The AR kit settings are initialised and marked debuggable for testers before the core
        // application object is initialised with the same application instance.
        ArCoreKitSettings.init(MakeupApplication.getInstance());
        ArCoreKitSettings.setDebuggable(AppConfig.isForTester());
        MteApplication.getInstance().init(MakeupApplication.getInstance());
    }
}
