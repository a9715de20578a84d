/*
 * Stand-in for the maker's H5 download SDK: downloads the APKs a page offers (OkHttp, one thread
 * per download), keeps their state in memory, installs and opens them. Every state change tells
 * the page through the last DownloadScript.
 */
package com.renvozo.mtcpdownload.script;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renvozo.mtcpdownload.db.DownloadInfo;
import com.renvozo.mtcpdownload.entity.AppInfo;
import com.renvozo.mtcpdownload.util.DownloadConfig;
import com.renvozo.mtcpdownload.util.DownloadDataConfig;
import com.renvozo.mtcpdownload.util.DownloadLogUtils;
import com.renvozo.mtcpdownload.util.NetTypeUtils;
import com.renvozo.mtcpdownload.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class H5DownloadManager {
    private static final String TAG = "H5DownloadManager";

    public static final int STATUS_NONE = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_DOWNLOADED = 2;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_INSTALLED = 5;
    public static final int EXTRA_STATUS_WAIT_WIFI = 3;

    private static final Map<String, AppInfo> sApps = new HashMap<>();
    private static final Map<String, String> sExtraData = new HashMap<>();
    private static final OkHttpClient sClient = new OkHttpClient();
    private static WeakReference<DownloadScript> sScriptRef = new WeakReference<>(null);

    public static void saveScriptRef(DownloadScript script) {
        sScriptRef = new WeakReference<>(script);
    }

    /**
     * Keeps the page's extra data for an app until it is installed.
     */
    public static synchronized void saveExtraData(String identity, String extraData) {
        if (!TextUtils.isEmpty(identity)) {
            sExtraData.put(identity, extraData);
        }
    }

    private static File getApkFile(Context context, String url, String identity, int versionCode) {
        return new File(DownloadDataConfig.getDir(context), Utils.getFileName(url, identity, versionCode));
    }

    /**
     * Current state of the app: installed (in this or a newer version), downloaded, or as recorded.
     * Null for an empty url.
     */
    public static synchronized DownloadInfo getDownloadInfo(Context context, String url, String identity,
                                                            int versionCode, String title) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        AppInfo info = sApps.get(url);
        if (info == null) {
            info = new AppInfo();
            info.setUrl(url);
            info.setPackageName(identity);
            info.setVersionCode(versionCode);
            info.setTitle(title);
        }
        if (!TextUtils.isEmpty(identity) && Utils.getVersionCode(context, identity) >= Math.max(versionCode, 0)) {
            info.setStatus(STATUS_INSTALLED);
            info.setProgress(100);
        } else if (info.getStatus() != STATUS_DOWNLOADING && getApkFile(context, url, identity, versionCode).isFile()) {
            info.setStatus(STATUS_DOWNLOADED);
            info.setProgress(100);
        }
        return info;
    }

    /**
     * A copy of the app's state; with query 0 a download that has not finished is started (or resumed
     * from the start). On mobile data a download waits until the page allows it (DownloadConfig.setEnable4G).
     */
    public static synchronized AppInfo getAppInfo(Context context, String url, String identity, int versionCode,
                                                  String title, int query) {
        AppInfo info = (AppInfo) getDownloadInfo(context, url, identity, versionCode, title);
        if (info == null) {
            return null;
        }
        info.setExtraData(sExtraData.get(identity));
        sApps.put(url, info);
        int status = info.getStatus();
        if (query == 0 && status != STATUS_DOWNLOADING && status != STATUS_DOWNLOADED && status != STATUS_INSTALLED) {
            int netType = NetTypeUtils.getNetType(context);
            if (netType == NetTypeUtils.TYPE_MOBILE && !DownloadConfig.isEnable4G()) {
                info.setExtrStatus(EXTRA_STATUS_WAIT_WIFI);
            } else if (netType != NetTypeUtils.TYPE_NONE) {
                start(context.getApplicationContext(), info);
            }
        }
        return copyOf(info);
    }

    /**
     * What a caller may change without changing the record.
     */
    private static AppInfo copyOf(AppInfo info) {
        AppInfo copy = new AppInfo();
        copy.setUrl(info.getUrl());
        copy.setPackageName(info.getPackageName());
        copy.setVersionCode(info.getVersionCode());
        copy.setTitle(info.getTitle());
        copy.setProgress(info.getProgress());
        copy.setStatus(info.getStatus());
        copy.setExtrStatus(info.getExtrStatus());
        copy.setExtraData(info.getExtraData());
        return copy;
    }

    private static void start(final Context context, final AppInfo info) {
        info.setStatus(STATUS_DOWNLOADING);
        info.setExtrStatus(0);
        info.setProgress(0);
        final File target = getApkFile(context, info.getUrl(), info.getPackageName(), info.getVersionCode());
        new Thread(new Runnable() {
            @Override
            public void run() {
                File part = new File(target.getPath() + ".part");
                boolean ok = false;
                try (Response response = sClient.newCall(new Request.Builder().url(info.getUrl()).build()).execute()) {
                    ResponseBody body = response.body();
                    if (response.isSuccessful() && body != null) {
                        long total = body.contentLength();
                        long done = 0;
                        byte[] buffer = new byte[8192];
                        try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(part)) {
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                if (info.getStatus() != STATUS_DOWNLOADING) {
                                    break;
                                }
                                out.write(buffer, 0, n);
                                done += n;
                                if (total > 0) {
                                    info.setProgress((int) (done * 100 / total));
                                }
                            }
                        }
                        ok = info.getStatus() == STATUS_DOWNLOADING && part.renameTo(target);
                    }
                } catch (Exception e) {
                    DownloadLogUtils.e(TAG, "download failed " + info.getUrl(), e);
                }
                synchronized (H5DownloadManager.class) {
                    if (ok) {
                        info.setStatus(STATUS_DOWNLOADED);
                        info.setProgress(100);
                    } else if (info.getStatus() == STATUS_DOWNLOADING) {
                        info.setStatus(STATUS_FAILED);
                    }
                }
                if (!ok) {
                    part.delete();
                }
                notifyPage();
            }
        }, "H5Download").start();
    }

    public static synchronized void stopDownload(Context context, String url) {
        AppInfo info = sApps.get(url);
        if (info != null && info.getStatus() == STATUS_DOWNLOADING) {
            info.setStatus(STATUS_PAUSED);
        }
    }

    public static void install(Context context, String url, String identity, int versionCode) {
        File apk = getApkFile(context, url, identity, versionCode);
        if (apk.isFile()) {
            Utils.installApp(context, apk);
        }
    }

    /**
     * Opens the installed app.
     *
     * @return STATUS_INSTALLED when it opened, else the app's recorded status
     */
    public static int open(Context context, String url, String identity, int versionCode) {
        if (!TextUtils.isEmpty(identity) && Utils.openApp(context, identity)) {
            return STATUS_INSTALLED;
        }
        DownloadInfo info = getDownloadInfo(context, url, identity, versionCode, null);
        return info == null ? STATUS_NONE : info.getStatus();
    }

    private static void notifyPage() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                DownloadScript script = sScriptRef.get();
                if (script != null) {
                    script.callH5StatusChanged();
                }
            }
        });
    }
}
