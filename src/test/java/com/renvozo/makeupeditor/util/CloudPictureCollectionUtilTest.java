package com.renvozo.makeupeditor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.renvozo.library.mtpicturecollection.Business;
import com.renvozo.library.mtpicturecollection.ModelDownloadManager;
import com.renvozo.library.mtpicturecollection.core.AnalysisOptions;
import com.renvozo.library.mtpicturecollection.core.PictureCollectionManager;
import com.renvozo.library.mtpicturecollection.core.analysis.AnalysisCacheUtils;
import com.renvozo.library.mtpicturecollection.core.cache.AlgorithmStrategyCache;
import com.renvozo.library.mtpicturecollection.core.cache.CollectionConfig;
import com.renvozo.library.mtpicturecollection.core.cache.CollectionResultCache;
import com.renvozo.library.mtpicturecollection.core.database.DatabaseManager;
import com.renvozo.library.mtpicturecollection.core.database.b.FRData;
import com.renvozo.library.mtpicturecollection.core.entity.CollectionExtraInfo;
import com.renvozo.library.mtpicturecollection.core.entity.CollectionResultInfo;
import com.renvozo.library.mtpicturecollection.core.listener.DefaultUploadListener;
import com.renvozo.library.mtpicturecollection.core.upload.CacheUploader;
import com.renvozo.library.optimus.apm.ApmClient;
import com.renvozo.library.optimus.apm.ApmRequest;
import com.renvozo.library.util.storage.SharedPreferencesUtils;
import com.renvozo.makeupcore.util.PrivacyPrefs;
import com.renvozo.testsupport.ShadowOkHttpClient;
import com.renvozo.usercenter.UserCenterOpen;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Cloud picture collection: the consent (GDPR) gate, the analysis gates and their error codes, a
 * saved photo analysed and reported, the strategy, model download, the cached upload and the FR
 * table.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the photos' pixels reach the face detector
public class CloudPictureCollectionUtilTest {

    /** A signed-in account, which the account module (absent here) would give. */
    @Implements(UserCenterOpen.class)
    public static class ShadowSignedInAccount {
        @Implementation
        protected static String getAccountUid() {
            return "1024";
        }
    }

    private static String jpeg(Context ctx, String name, int w, int h, int color) throws Exception {
        File f = new File(ctx.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            photo(w, h, color).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getPath();
    }

    private static Bitmap photo(int w, int h, int color) {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(bmp).drawColor(color);
        int side = Math.max(w, h) / 20; // a mouth: a face to find
        bmp.setPixels(new int[side * side], 0, side, w / 2, h * 3 / 5, side, side);
        return bmp;
    }

    /** Waits (a few seconds at most) for an error report carrying the code, after the first uploads. */
    private static boolean reported(int from, String code) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            List<ApmRequest> uploads = ApmClient.getRecordedUploads();
            for (ApmRequest r : uploads.subList(Math.min(from, uploads.size()), uploads.size())) {
                if (new String(r.getData()).contains("\"error_code\":\"" + code + "\"")) {
                    return true;
                }
            }
            Thread.sleep(30);
        }
        return false;
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(30);
        }
        assertTrue(condition.call());
    }

    /** The next start of the app with the consent stored as given: MakeupAppInitializer's init(). */
    private static PictureCollectionManager startApp(boolean consented) throws Exception {
        PrivacyPrefs.setAllowUserPrivacy(consented);
        Field initialized = CloudPictureCollectionUtil.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        Field instance = PictureCollectionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        CloudPictureCollectionUtil.init();
        return PictureCollectionManager.getInstance();
    }

    /** A device with storage mounted, the app's permissions and Wi-Fi on or off. */
    private static Application device(boolean wifiOn) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(wifiOn ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, wifiOn ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        return app;
    }

    /** A strategy as the server sends it, and the face models it names in the model folder. */
    private static void strategy(Application app, String codes, String... extraModels) throws Exception {
        JSONObject json = new JSONObject();
        json.put("openAlgorithmType", codes);
        json.put("virtualModel", "100,101,102,103");
        CollectionConfig.getInstance(Business.PIC_COLLECTION).update(app, json);
        File dir = new File(AnalysisCacheUtils.getModelDir());
        dir.mkdirs();
        List<String> models = new ArrayList<>(Arrays.asList("mtface_fd.bin", "mtface_fa_heavy.bin",
                "mtface_face_quality.bin", "mtface_refine_eyes.bin", "mtface_refine_mouth.bin", "mtface_age_fast.bin"));
        Collections.addAll(models, extraModels);
        for (String name : models) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(name.getBytes());
            }
        }
    }

    private static MockWebServer apmServer() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{}");
            }
        });
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("apm.server.url", server.url("/apm").toString());
        return server;
    }

    /** The next APM upload of the type, or null. */
    private static RecordedRequest upload(MockWebServer server, String type, int seconds) throws InterruptedException {
        for (RecordedRequest r; (r = server.takeRequest(seconds, TimeUnit.SECONDS)) != null; ) {
            if (r.getPath().contains("type=" + type + "&")) {
                return r;
            }
        }
        return null;
    }

    private static int runs() {
        return SharedPreferencesUtils.readInt("AnalysisCounter", "currentExecutedCounts");
    }

    @Test
    public void analysisGatesReportTheirErrorCodes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // started by the application (MakeupAppInitializer); a second call keeps that start
        CloudPictureCollectionUtil.init();
        // without an account (UserCenterOpen has none) the editor's collectPicture hands nothing over
        int from = ApmClient.getRecordedUploads().size();
        CloudPictureCollectionUtil.collectPicture(CloudPictureCollectionUtil.Scene.SENIOR, photo(1600, 1200, Color.GRAY), 1, 3);
        Thread.sleep(300);
        assertEquals(from, ApmClient.getRecordedUploads().size());

        AnalysisOptions options = new AnalysisOptions.Builder().setEnabled(true).build();
        CollectionExtraInfo info = new CollectionExtraInfo.Builder(2).setCameraLocate(1).setPicSource(3).build();
        String small = jpeg(app, "small.jpg", 320, 240, Color.GRAY);
        // before the privacy terms are accepted no algorithm runs
        PictureCollectionManager manager = startApp(false);
        manager.analyze(app, small, info, true, options, null);
        assertTrue(reported(from, "1002"));
        // after consent the call collectPicture makes passes the GDPR gate: an empty path and a too
        // small picture are refused with their codes
        manager = startApp(true);
        from = ApmClient.getRecordedUploads().size();
        manager.analyze(app, "", info, true, options, null);
        assertTrue(reported(from, "1003"));
        manager.analyze(app, small, info, true, options, null);
        assertTrue(reported(from, "1006"));
    }

    @Test
    @Config(shadows = ShadowSignedInAccount.class, instrumentedPackages = "com.renvozo.usercenter.UserCenterOpen")
    public void savedPhotoIsAnalysedAndReported() throws Exception {
        Application app = device(true);
        MockWebServer server = apmServer();
        try {
            startApp(true);
            strategy(app, "1110,1000");
            int runs = runs();
            // as SaveAndSharePresenter hands over the editor's photo
            CloudPictureCollectionUtil.collectPicture(CloudPictureCollectionUtil.Scene.SENIOR,
                    photo(1600, 1200, Color.rgb(200, 160, 140)), 3, 1);
            RecordedRequest request = upload(server, "PIC_COLLECT_RESULT", 20);
            assertNotNull(request);
            assertTrue(request.getPath().contains("uid=1024"));
            JSONObject report = new JSONObject(request.getBody().readUtf8());
            assertEquals(1, report.getInt("scene_id"));
            assertEquals(1, report.getInt("pic_source"));
            JSONObject face = report.getJSONArray("data").getJSONObject(0).getJSONObject("face_report");
            assertTrue(face.has("face_longitude_distance"));
            await(() -> runs() == runs + 1);
            // the analysed copy is gone
            File[] left = AnalysisCacheUtils.getMtcomDir().getSaveDir().listFiles();
            assertEquals(0, left == null ? 0 : left.length);
        } finally {
            System.clearProperty("apm.server.url");
            server.shutdown();
        }
    }

    @Test
    @Config(shadows = ShadowOkHttpClient.class, instrumentedPackages = "okhttp3.OkHttpClient")
    public void strategyFromTheServerIsStored() throws Exception {
        Application app = device(true);
        final JSONObject strategy = new JSONObject();
        strategy.put("resCode", 0);
        strategy.put("sceneIds", "1,2");
        strategy.put("openAlgorithmType", "1110");
        strategy.put("openAlgorithm", "[{\"code\":\"1110\",\"name\":\"mtface_fd.bin\",\"url\":\"http://127.0.0.1/fd\",\"md5\":\"00\"}]");
        strategy.put("extraInfo", new JSONObject().put("minPixels", 1000));
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/strategy/collect/get")) {
                    return new MockResponse().setBody("{\"response\":" + strategy + "}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        ShadowOkHttpClient.redirectTo(server.url("/"));
        try {
            // the start requests the strategy (ProxyManager.releaseAll -> StrategyFetcher)
            startApp(true);
            RecordedRequest request;
            do {
                request = server.takeRequest(10, TimeUnit.SECONDS);
            } while (request != null && !request.getPath().startsWith("/strategy/collect/get"));
            assertNotNull(request);
            String form = request.getBody().readUtf8();
            assertTrue(form.contains("businessId=1"));
            assertTrue(form.contains("pic_source=4"));
            final AlgorithmStrategyCache cache = AlgorithmStrategyCache.getInstance(app, Business.PIC_COLLECTION);
            await(() -> strategy.getString("openAlgorithm").equals(cache.getNewOpenAlgorithm()));
            CollectionConfig config = CollectionConfig.getInstance(Business.PIC_COLLECTION);
            assertEquals("1,2", config.getSceneIds());
            assertEquals(1000, config.getMinPixels());
            // a scene the strategy does not name is refused
            int from = ApmClient.getRecordedUploads().size();
            PictureCollectionManager.getInstance().analyze(app, jpeg(app, "p.jpg", 1600, 1200, Color.GRAY),
                    new CollectionExtraInfo.Builder(3).build(), true, null, null);
            assertTrue(reported(from, "1004"));
        } finally {
            ShadowOkHttpClient.redirectTo(null);
            server.shutdown();
        }
    }

    @Test
    public void cachedResultsGoOutOnWifiInBatchesOfTen() throws Exception {
        Application app = device(false);
        MockWebServer server = apmServer();
        try {
            startApp(true);
            strategy(app, "1110,1000");
            List<CollectionResultInfo> results = new ArrayList<>();
            for (int i = 0; i < 9; i++) {
                results.add(new CollectionResultInfo());
            }
            CollectionResultCache.saveCollectionResults(results);
            // offline, the result of an analysed photo joins the cache
            PictureCollectionManager.getInstance().analyze(app, jpeg(app, "p.jpg", 1600, 1200, Color.rgb(200, 160, 140)),
                    new CollectionExtraInfo.Builder(1).build(), true, null, null);
            await(() -> CollectionResultCache.getCollectionResults().size() == 10);
            // the next start on Wi-Fi sends the ten as one batch and empties the cache
            device(true);
            startApp(true);
            RecordedRequest batch = upload(server, "COLLECT_RESULT", 10);
            assertNotNull(batch);
            assertEquals(10, new JSONObject(batch.getBody().readUtf8()).getJSONArray("data").length());
            await(() -> CollectionResultCache.getCollectionResults().isEmpty());
            // nine wait for the tenth
            CollectionResultCache.saveCollectionResults(results);
            startApp(true);
            assertNull(upload(server, "COLLECT_RESULT", 1));
            assertEquals(9, CollectionResultCache.getCollectionResults().size());
        } finally {
            System.clearProperty("apm.server.url");
            server.shutdown();
        }
    }

    @Test
    public void destroyStopsTheCachedUpload() throws Exception {
        device(false);
        MockWebServer server = apmServer();
        try {
            PictureCollectionManager manager = startApp(true);
            List<CollectionResultInfo> results = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                results.add(new CollectionResultInfo());
            }
            CollectionResultCache.saveCollectionResults(results);
            // the home screen's back key
            CloudPictureCollectionUtil.release();
            assertTrue(manager.isDestroyed());
            device(true);
            CacheUploader.uploadCache(new DefaultUploadListener());
            assertNull(upload(server, "COLLECT_RESULT", 1));
            assertEquals(10, CollectionResultCache.getCollectionResults().size());
        } finally {
            System.clearProperty("apm.server.url");
            server.shutdown();
        }
    }

    @Test
    public void faceFeaturesAreKeptInTheFrTable() throws Exception {
        Application app = device(true);
        MockWebServer server = apmServer();
        try {
            startApp(true);
            strategy(app, "1110,1030", "mtface_fr.bin");
            String path = jpeg(app, "fr.jpg", 1600, 1200, Color.rgb(120, 90, 200));
            AnalysisOptions consent = new AnalysisOptions.Builder().setEnabled(true).build();
            CollectionExtraInfo info = new CollectionExtraInfo.Builder(1).build();
            PictureCollectionManager.getInstance().analyze(app, path, info, true, consent, null);
            JSONObject first = new JSONObject(upload(server, "PIC_COLLECT_RESULT", 20).getBody().readUtf8())
                    .getJSONArray("data").getJSONObject(0);
            JSONArray features = first.getJSONArray("face_features");
            assertEquals(16, features.length());
            JSONObject fr = first.getJSONObject("face_report").getJSONObject("fr");
            assertEquals("new", fr.getString("type"));
            // the same face again is found in fr_data under its id
            PictureCollectionManager.getInstance().analyze(app, path, info, true, consent, null);
            JSONObject again = new JSONObject(upload(server, "PIC_COLLECT_RESULT", 20).getBody().readUtf8())
                    .getJSONArray("data").getJSONObject(0).getJSONObject("face_report").getJSONObject("fr");
            assertEquals("update", again.getString("type"));
            int id = fr.getJSONArray("ids").getInt(0);
            assertEquals(id, again.getJSONArray("ids").getInt(0));
            int rows = 0;
            for (FRData row : DatabaseManager.getInstance(app).getAllRecords()) {
                if (row.getId() == id) {
                    rows++;
                    assertTrue(row.getFrCode().startsWith(String.valueOf((float) features.getDouble(0))));
                }
            }
            assertEquals(1, rows);
        } finally {
            System.clearProperty("apm.server.url");
            server.shutdown();
        }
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
            model.delete();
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
