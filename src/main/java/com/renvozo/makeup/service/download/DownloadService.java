package com.renvozo.makeup.service.download;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.renvozo.library.util.Debug.Debug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file into a folder (or to a full path) one request after another. A finished APK
 * with a version code is remembered in DownloadSettings, and an APK the user asked for is handed
 * to the installer.
 */
public class DownloadService extends IntentService {
    private static final String TAG = "Debug_" + DownloadService.class.getSimpleName();
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_SAVE_PATH = "save_path";
    private static final String EXTRA_VERSION_CODE = "version_code";
    private static final String EXTRA_FORCE_UPDATE = "force_update";
    private static final String FILE_PROVIDER_AUTHORITY = "com.newface.makeup.ownfileprovider";
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private static volatile boolean sRunning = false;
    private static OkHttpClient sClient;

    public DownloadService() {
        super("DownloadService");
    }

    /**
     * @param savePath a folder or the full path of the file
     */
    public static void start(Context context, String url, int versionCode, String savePath, boolean isForceUpdate) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_SAVE_PATH, savePath);
        intent.putExtra(EXTRA_VERSION_CODE, versionCode);
        intent.putExtra(EXTRA_FORCE_UPDATE, isForceUpdate);
        sRunning = true;
        context.startService(intent);
    }

    public static void startDownload(Context context, String url, String savePath) {
        start(context, url, -1, savePath, false);
    }

    public static void startUpdateDownload(Context context, String url, int versionCode, String savePath) {
        start(context, url, versionCode, savePath, false);
    }

    public static boolean isRunning(Context context) {
        return sRunning;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String url = intent.getStringExtra(EXTRA_URL);
        String savePath = intent.getStringExtra(EXTRA_SAVE_PATH);
        int versionCode = intent.getIntExtra(EXTRA_VERSION_CODE, -1);
        try {
            File file = download(url, savePath);
            if (file == null) {
                return;
            }
            if (isApk(file)) {
                if (versionCode > 0) {
                    DownloadSettings.setApkPath(file.getAbsolutePath());
                    DownloadSettings.setApkVersionCode(versionCode);
                }
                install(this, file);
            }
        } catch (Exception e) {
            Debug.i(TAG, "download failed: " + url + " " + e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sRunning = false;
    }

    static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }

    /**
     * The target file for url under savePath. savePath is a folder when it ends with "/", is an
     * existing folder or its last part has no extension; the file then takes the last part of the
     * url as name.
     */
    static File targetFile(String url, String savePath) {
        File target = new File(savePath);
        if (savePath.endsWith("/") || target.isDirectory() || !target.getName().contains(".")) {
            String name = Uri.parse(url).getLastPathSegment();
            if (TextUtils.isEmpty(name)) {
                name = String.valueOf(url.hashCode());
            }
            target = new File(target, name);
        }
        return target;
    }

    /**
     * Saves url to savePath; the file only appears once complete.
     *
     * @return the saved file, or null when url or savePath is empty
     */
    static File download(String url, String savePath) throws IOException {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
            return null;
        }
        File target = targetFile(url, savePath);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File temp = new File(target.getAbsolutePath() + ".tmp");
        Request request = new Request.Builder().url(url).build();
        try (Response response = client().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        }
        if (target.exists()) {
            target.delete();
        }
        if (!temp.renameTo(target)) {
            throw new IOException("cannot move " + temp + " to " + target);
        }
        Debug.i(TAG, "saved " + url + " to " + target);
        return target;
    }

    static boolean isApk(File file) {
        return file.getName().toLowerCase().endsWith(".apk");
    }

    private static void install(Context context, File apk) {
        Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_MIME_TYPE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Debug.i(TAG, "no installer for " + apk);
        }
    }
}
