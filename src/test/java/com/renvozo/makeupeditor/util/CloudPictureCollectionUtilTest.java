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

import androidx.exifinterface.media.ExifInterface;

import com.renvozo.library.mtpicturecollection.Business;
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
import com.renvozo.testsupport.ShadowOkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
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

    /** The next start of the app: MakeupAppInitializer's init(). No screen asks for consent. */
    private static PictureCollectionManager startApp() throws Exception {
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
        // a user no screen has asked passes the GDPR gate (1002): an empty path and a too small
        // picture are refused with their codes
        PictureCollectionManager manager = startApp();
        manager.analyze(app, "", info, true, options, null);
        assertTrue(reported(from, "1003"));
        manager.analyze(app, jpeg(app, "small.jpg", 320, 240, Color.GRAY), info, true, options, null);
        assertTrue(reported(from, "1006"));
        // with a strategy naming no models the picture is only cached; the copy keeps the photo's
        // flash tag (none) rather than the camera's side
        device(false);
        AlgorithmStrategyCache.getInstance(app, Business.PIC_COLLECTION).updateStrategy(new JSONObject());
        manager.analyze(app, jpeg(app, "big.jpg", 1600, 1200, Color.GRAY), info, true, options, null);
        assertTrue(reported(from, "1007"));
        File[] cached = AnalysisCacheUtils.getMtlabDir().getSaveDir().listFiles();
        assertEquals(1, cached.length);
        assertNull(new ExifInterface(cached[0].getPath()).getAttribute(ExifInterface.TAG_FLASH));
    }

    @Test
    @Config(shadows = ShadowOkHttpClient.class, instrumentedPackages = "okhttp3.OkHttpClient")
    public void strategyAndItsModelsAreFetchedAtStart() throws Exception {
        Application app = device(true);
        final byte[] model = "age-model-0123456789".getBytes();
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(model)) md5.append(String.format("%02x", b & 0xff));
        final JSONObject strategy = new JSONObject();
        strategy.put("resCode", 0);
        strategy.put("sceneIds", "1,2");
        strategy.put("openAlgorithmType", "1000");
        strategy.put("openAlgorithm", "[{\"code\":\"1000\",\"name\":\"mtface_age_fast.bin\",\"fileType\":\".bin\","
                + "\"url\":\"https://models.example/age\",\"md5\":\"" + md5 + "\"}]");
        final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                asked.add(request.getPath());
                if (request.getPath().startsWith("/strategy/collect/get")) {
                    return new MockResponse().setBody("{\"response\":" + strategy + "}");
                }
                // the first copy of the model arrives damaged
                boolean first = Collections.frequency(asked, "/age") == 1;
                return request.getPath().equals("/age") ? new MockResponse().setBody(new Buffer().write(first ? "damaged".getBytes() : model))
                        : new MockResponse().setResponseCode(404);
            }
        });
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        ShadowOkHttpClient.redirectTo(server.url("/"));
        final File saved = new File(AnalysisCacheUtils.getModelDir(), "mtface_age_fast.bin");
        final File part = new File(AnalysisCacheUtils.getModelDir(), "mtface_age_fast.download");
        try {
            // the start asks for the strategy, then fetches the models it names; the MD5 check
            // keeps the damaged copy out
            startApp();
            await(() -> asked.contains("/age") && !part.exists());
            assertFalse(saved.exists());
            assertEquals("1,2", CollectionConfig.getInstance(Business.PIC_COLLECTION).getSceneIds());
            // the next start brings the model
            startApp();
            await(saved::exists);
            assertEquals(md5.toString(), AnalysisCacheUtils.computeMd5(saved));
            assertFalse(part.exists());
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
            startApp();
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
            startApp();
            RecordedRequest batch = upload(server, "COLLECT_RESULT", 10);
            assertNotNull(batch);
            assertEquals(10, new JSONObject(batch.getBody().readUtf8()).getJSONArray("data").length());
            await(() -> CollectionResultCache.getCollectionResults().isEmpty());
            // nine wait for the tenth
            CollectionResultCache.saveCollectionResults(results);
            startApp();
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
            PictureCollectionManager manager = startApp();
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
            startApp();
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
}
