package com.renvozo.makeupeditor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renvozo.library.mtpicturecollection.Business;
import com.renvozo.library.mtpicturecollection.ModelDownloadManager;
import com.renvozo.library.mtpicturecollection.core.AnalysisOptions;
import com.renvozo.library.mtpicturecollection.core.PictureCollectionManager;
import com.renvozo.library.mtpicturecollection.core.analysis.AnalysisCacheUtils;
import com.renvozo.library.mtpicturecollection.core.cache.AlgorithmStrategyCache;
import com.renvozo.library.mtpicturecollection.core.cache.CollectionConfig;
import com.renvozo.library.mtpicturecollection.core.entity.CollectionExtraInfo;
import com.renvozo.library.optimus.apm.ApmClient;
import com.renvozo.library.optimus.apm.ApmRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** Cloud picture collection: start, the analysis gates and their error codes, model download. */
@RunWith(RobolectricTestRunner.class)
public class CloudPictureCollectionUtilTest {

    private static String jpeg(Context ctx, String name, int w, int h) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(bmp).drawColor(Color.rgb(200, 160, 140));
        File f = new File(ctx.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getPath();
    }

    /** Waits (a few seconds at most) for an error report carrying the code. */
    private static boolean reported(String code) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (ApmRequest r : ApmClient.getRecordedUploads()) {
                String data = new String(r.getData());
                if (data.contains("\"" + code + "\"") || data.contains(":" + code + ",") || data.contains(":" + code + "}")) {
                    return true;
                }
            }
            Thread.sleep(30);
        }
        return false;
    }

    @Test
    public void analysisGatesReportTheirErrorCodes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // started by the application (MakeupAppInitializer); a second call keeps that start
        CloudPictureCollectionUtil.init();
        PictureCollectionManager manager = PictureCollectionManager.getInstance();
        // without an account (UserCenterOpen has none yet) the editor's collectPicture hands nothing over
        Bitmap photo = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        CloudPictureCollectionUtil.collectPicture(CloudPictureCollectionUtil.Scene.SENIOR, photo, 1, 3);
        Thread.sleep(300);
        assertTrue(ApmClient.getRecordedUploads().isEmpty());

        AnalysisOptions options = new AnalysisOptions.Builder().setEnabled(true).build();
        CollectionExtraInfo info = new CollectionExtraInfo.Builder(2).setCameraLocate(1).setPicSource(3).build();
        // the call collectPicture makes: an empty path and a too small picture are refused with their codes
        manager.analyze(app, "", info, true, options, null);
        assertTrue(reported("1003"));
        manager.analyze(app, jpeg(app, "small.jpg", 320, 240), info, true, options, null);
        assertTrue(reported("1006"));
    }

    private static void download(Application app) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        ModelDownloadManager.INSTANCE.setCallback(Business.PIC_COLLECTION, new ModelDownloadManager.DownloadCallback() {
            public void onProgress(float p) { }
            public void onFinished() { done.countDown(); }
            public void onCount(int c) { }
        });
        ModelDownloadManager.download(app, Business.PIC_COLLECTION, AlgorithmStrategyCache.getAlgorithmInfos(
                AlgorithmStrategyCache.getInstance(app, Business.PIC_COLLECTION).getNewOpenAlgorithm()));
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void modelDownloadChecksMd5AndRenames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // models are stored only with the storage permission
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        byte[] body = "model-bytes-0123456789".getBytes();
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(body)) md5.append(String.format("%02x", b & 0xff));
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("damaged"));
        server.enqueue(new MockResponse().setBody(new Buffer().write(body)));
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        try {
            CloudPictureCollectionUtil.init();
            JSONObject strategy = new JSONObject();
            strategy.put("openAlgorithmType", "1000");
            strategy.put("openAlgorithm", "[{\"code\":\"1000\",\"name\":\"mtface_age_fast.bin\",\"fileType\":\".bin\",\"url\":\""
                    + "http://127.0.0.1:" + server.getPort() + "/m" + "\",\"md5\":\"" + md5 + "\"}]");
            CollectionConfig.getInstance(Business.PIC_COLLECTION).update(app, strategy);
            File model = new File(AnalysisCacheUtils.getModelDir(), "mtface_age_fast.bin");
            // first answer is damaged: the MD5 check keeps it out; the next download brings the model
            download(app);
            assertFalse(model.exists());
            download(app);
            assertTrue(model.exists());
            assertEquals(md5.toString(), AnalysisCacheUtils.computeMd5(model));
            assertFalse(new File(AnalysisCacheUtils.getModelDir(), "mtface_age_fast.bin.download").exists());
            assertEquals("/m", server.takeRequest().getPath());
        } finally {
            server.shutdown();
        }
    }
}
