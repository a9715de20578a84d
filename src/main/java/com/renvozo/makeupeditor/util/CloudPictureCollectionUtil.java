/*
 * Feeds bitmaps to the picture collection library for cloud analysis. init configures the
 * PictureCollectionManager singleton and registers a proxy, recording success in a static flag.
 * Until that flag is set, collectPicture returns immediately. Once it is set, collectPicture
 * writes the bitmap to a temporary JPEG and hands the path, together with scene, camera, source
 * and GPS details, to the manager's analyze call. release clears the flag and destroys the
 * manager, after which init can run again.
 */
package com.renvozo.makeupeditor.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.mtpicturecollection.Business;
import com.renvozo.library.mtpicturecollection.core.entity.CollectionExtraInfo;
import com.renvozo.library.mtpicturecollection.core.PictureCollectionManager;
import com.renvozo.library.mtpicturecollection.core.PictureCollectionConfig;
import com.renvozo.library.mtpicturecollection.core.AnalysisOptions;
import com.renvozo.library.mtpicturecollection.proxy.ProxyConfig;
import com.renvozo.library.mtpicturecollection.proxy.ProxyManager;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.helper.GdprHelper;
import com.renvozo.makeupcore.prefs.LocationPrefs;
import com.renvozo.makeupcore.modular.settings.ModularSettings;
import com.renvozo.makeupcore.modular.router.UserCenterModuleRouter;
import com.renvozo.makeupcore.util.FileUtils;
import com.renvozo.makeupcore.util.PrivacyPrefs;

/**
 * 用于图片云端采集的工具类
 */
public class CloudPictureCollectionUtil {

    /**
     * The scene id is passed to CollectionExtraInfo.Builder and is read back as the source code in
     * the tester dump.
     */
    public enum Scene {
        SENIOR(1),
        SELFIE(2);

        private int mId;

        Scene(int id) {
            mId = id;
        }
    }

    /**
     * This flag is shared by all three methods and is set only after init finishes without
     * throwing.
     */
    private static boolean initialized = false;

    public static void init() {
        if (initialized) {
            return;
        }
        // Any throwable during setup is printed and swallowed, leaving initialized false so that a
        // later init call retries the whole setup. The GDPR consent and tester flags are sampled
        // once, at this call.
        try {
            PictureCollectionManager instance = PictureCollectionManager.getInstance();
            boolean isDebug = AppConfig.getConfig().isForTester();
            instance.init(new PictureCollectionConfig.Builder(BaseApplication.getApplication(),
                    4, 2, "YOUR_APP_KEY").setToken("").setCacheDir(
                            FileUtils.CACHE_DIR).setLogEnabled(AppConfig.isForTester()).
                    setEnableCache(true).setGdpr(GdprHelper.isGdprAgreed())
                    .setDebug(isDebug).build());
            // 设置代理
            ProxyManager.register(new ProxyConfig(BaseApplication.getApplication(), "",
                    4, "YOUR_APP_KEY", Business.PIC_COLLECTION,
                    isDebug));
            ProxyManager.releaseAll();
            initialized = true;
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * The checks run in order (init state, the collection setting, then identity) before anything
     * is written to disk.
     */
    public static void collectPicture(Scene scene, Bitmap bitmap, int cameraLocate, int picSource) {
        if (!initialized) {
            return;
        }

        if (!ModularSettings.isCollectionEnabled()) {
            return;
        }

        // gid is an empty string here, so collection continues only when the account uid is
        // non-empty, and only setUid runs.
        String gid = "";
        String uid = UserCenterModuleRouter.getAccountUid();
        if (TextUtils.isEmpty(gid) && TextUtils.isEmpty(uid)) {
            return;
        }

        PictureCollectionManager instance = PictureCollectionManager.getInstance();
        // The channel and uid are set on the manager before the bitmap is checked, so they are
        // updated even when the bitmap is unusable and nothing is sent.
        if (!TextUtils.isEmpty(gid)) {
            instance.setChannel(gid);
        }
        if (!TextUtils.isEmpty(uid)) {
            instance.setUid(uid);
        }

        if (!BitmapUtils.isAvailable(bitmap)) {
            return;
        }
        // A failed JPEG save ends the call, so analyze only receives a path that was actually
        // written.
        String path = FileUtils.getTempImagePath();
        boolean success = BitmapUtils.saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG);

        if (!success) {
            return;
        }

        // 构造附加信息，调用分析接口，交给PictureCollectionManager托管任务
        CollectionExtraInfo extraInfo = new CollectionExtraInfo.Builder(scene.mId)
                .setCameraLocate(cameraLocate).setPicSource(picSource)
                .setGps(LocationPrefs.getLongitude(), LocationPrefs.getLatitude())
                .build();

        // Whether analysis is enabled follows the always-allow privacy preference as it stands at
        // each call.
        AnalysisOptions params = new AnalysisOptions.Builder().
                setEnabled(PrivacyPrefs.isPrivacyAlwaysAllowed()).build();

        instance.analyze(BaseApplication.getApplication(),
                path, extraInfo, true, params, null);

        //测试环境下，生成文件调试一下
        if (AppConfig.getConfig().isForTester()) {
            // In tester builds, each call also writes one text file named by the current
            // millisecond under the external cache directory. The file repeats the identity and
            // extra-info fields, and the same text is logged.
            String dir = BaseApplication.getApplication().getExternalCacheDir() + "/Cloud_Upload";
            com.renvozo.library.util.file.FileUtils.createDir(dir);
            String filePath = dir + "/" + System.currentTimeMillis() + ".txt";
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(gid)) {
                builder.append("gid:").append(gid).append("\n");
            }
            if (!TextUtils.isEmpty(uid)) {
                builder.append("uid:").append(uid).append("\n");
            }
            builder.append("sceneId:").append(extraInfo.getSourceCode()).append("\n");
            builder.append("longitude:").append(extraInfo.getGpsLongitude()).append("\n");
            builder.append("latitude:").append(extraInfo.getGpsLatitude()).append("\n");
            builder.append("picSource:").append(extraInfo.getPicSource()).append("\n");
            builder.append("cameraLocate:").append(extraInfo.getCameraLocate()).append("\n");
            builder.append("isCompress:").append(extraInfo.isCompress()).append("\n");
            builder.append("extra:").append(extraInfo.getExtra()).append("\n");
            String content = builder.toString();
            Debug.logDebug("MTPictureCollection", content);
            com.renvozo.library.util.file.FileUtils.writeStringToFile(content, filePath);
        }
    }

    /**
     * The flag is cleared before the manager is destroyed, so collectPicture returns early from
     * then on until init succeeds again.
     */
    public static void release() {
        initialized = false;
        PictureCollectionManager.getInstance().destroy();
    }
}
