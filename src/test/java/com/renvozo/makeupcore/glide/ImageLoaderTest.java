package com.renvozo.makeupcore.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestOptions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** ImageLoader puts a file, a resource and a URL into an ImageView through Glide. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private MockWebServer server;
    private final List<String> events = new CopyOnWriteArrayList<>();

    private final ImageLoadCallback callback = new ImageLoadCallback() {
        @Override public void onLoadStart(String url, ImageView v) { events.add("start " + url); }
        @Override public void onProgress(String url, ImageView v, long read, long total) { events.add("progress " + read + "/" + total); }
        @Override public void onLoadFailed(String url, ImageView v, GlideException e) { events.add("failed " + url); }
        @Override public void onLoadSuccess(String url, ImageView v) { events.add("success " + url); }
    };

    @After
    public void tearDown() throws Exception {
        if (server != null) server.shutdown();
        // the next test starts with a fresh Glide
        com.bumptech.glide.Glide.tearDown();
    }

    private static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static RequestOptions options() {
        return new RequestOptions().override(16, 12).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
    }

    private void waitFor(ImageView view, String event) throws InterruptedException {
        for (int i = 0; i < 100 && !(view.getDrawable() != null && (event == null || hasEvent(event))); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private boolean hasEvent(String prefix) {
        for (String e : events) if (e.startsWith(prefix)) return true;
        return false;
    }

    @Test
    public void loadsFileResourceAndUrlWithCallbackAndProgress() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView fileView = new ImageView(activity);
        File file = new File(activity.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(file)) { out.write(png()); }
        ImageLoader.get(fileView).loadObject(file, options(), callback, 0);
        waitFor(fileView, "success");
        assertNotNull(fileView.getDrawable());
        assertTrue(events.toString(), events.contains("start " + file.getPath()));
        assertTrue(events.toString(), events.contains("success " + file.getPath()));

        ImageView resView = new ImageView(activity);
        ImageLoader.get(resView).loadResource(com.newface.makeup.R.drawable.album_default_drawable, options());
        waitFor(resView, null);
        assertNotNull(resView.getDrawable());

        server = new MockWebServer();
        byte[] png = png();
        server.enqueue(new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png)));
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        String url = server.url("/img/face.png").toString();
        ImageView urlView = new ImageView(activity);
        events.clear();
        ImageLoader.get(urlView).loadString(url, options(), callback);
        waitFor(urlView, "success");
        assertNotNull(urlView.getDrawable());
        assertTrue(events.toString(), events.contains("success " + url));
        assertTrue(events.toString(), events.contains("progress " + png.length + "/" + png.length));
        assertEquals("/img/face.png", server.takeRequest().getPath());
    }

    @Test
    public void loadsAnAsset() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // an asset pack made here: the app ships no picture among its assets
        byte[] png = png();
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(png);
        java.util.zip.ZipEntry entry = new java.util.zip.ZipEntry("assets/covers/face.png");
        entry.setMethod(java.util.zip.ZipEntry.STORED);
        entry.setSize(png.length);
        entry.setCrc(crc.getValue());
        File pack = new File(activity.getCacheDir(), "covers.zip");
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new FileOutputStream(pack))) {
            zip.putNextEntry(entry);
            zip.write(png);
            zip.closeEntry();
        }
        android.content.res.AssetManager.class.getMethod("addAssetPath", String.class)
                .invoke(activity.getApplicationContext().getAssets(), pack.getPath());

        ImageView view = new ImageView(activity);
        ImageLoader.get(view).loadAsset("covers/face.png", options());
        waitFor(view, null);
        assertNotNull(view.getDrawable());
        assertEquals(16, view.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void nullModelAndMissingFileReportFailure() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        ImageLoader loader = ImageLoader.get(view);
        assertSame(loader, ImageLoader.get(view));
        loader.loadObject(null, options(), callback, 0);
        assertTrue(events.toString(), events.contains("failed "));

        String missing = new File(activity.getCacheDir(), "none.png").getPath();
        events.clear();
        loader.loadObject(new File(missing), options(), callback, 0);
        for (int i = 0; i < 100 && !hasEvent("failed"); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(events.toString(), events.contains("failed " + missing));
        assertNull(view.getDrawable());
    }
}
