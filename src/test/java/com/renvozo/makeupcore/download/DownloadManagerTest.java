package com.renvozo.makeupcore.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** makeupcore DownloadManager.download saves a file and reports progress, completion and errors. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static class Recorder implements DownloadListener2 {
        final List<Double> progress = new CopyOnWriteArrayList<>();
        final List<String> outcome = new CopyOnWriteArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        @Override public void onCancel(DownloadTask task) { outcome.add("cancel"); done.countDown(); }
        @Override public void onProgress(DownloadTask task, double p) { progress.add(p); }
        @Override public void onError(DownloadTask task) { outcome.add("error"); done.countDown(); }
        @Override public void onComplete(DownloadTask task) { outcome.add("complete"); done.countDown(); }
    }

    @Test
    public void savesFileWithProgressAndJoinsARunningDownload() throws Exception {
        byte[] data = new byte[64 * 1024];
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 31);
        server.enqueue(new MockResponse().setBody(new Buffer().write(data)).throttleBody(16 * 1024, 100, TimeUnit.MILLISECONDS));
        String url = server.url("/ota/firmware.bin").toString();
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "firmware.bin");

        Recorder first = new Recorder();
        Recorder second = new Recorder();
        DownloadTask task = DownloadManager.getInstance().download(url, target.getPath(), first);
        assertSame(task, DownloadManager.getInstance().download(url, target.getPath(), second));

        assertTrue(first.done.await(10, TimeUnit.SECONDS));
        assertTrue(second.done.await(10, TimeUnit.SECONDS));
        assertEquals("[complete]", first.outcome.toString());
        assertEquals("[complete]", second.outcome.toString());
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
        assertEquals(1, server.getRequestCount());
        double last = first.progress.get(first.progress.size() - 1);
        assertEquals(100.0, last, 0.001);
        for (int i = 1; i < first.progress.size(); i++) {
            assertTrue(first.progress.toString(), first.progress.get(i) >= first.progress.get(i - 1));
            assertTrue(first.progress.toString(), first.progress.get(i) <= 100.0);
        }
    }

    @Test
    public void badUrlAndServerErrorReportError() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bad.bin");
        Recorder badUrl = new Recorder();
        DownloadManager.getInstance().download("not a url", target.getPath(), badUrl);
        assertTrue(badUrl.done.await(10, TimeUnit.SECONDS));
        assertEquals("[error]", badUrl.outcome.toString());

        server.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));
        Recorder notFound = new Recorder();
        DownloadManager.getInstance().download(server.url("/none.bin").toString(), target.getPath(), notFound);
        assertTrue(notFound.done.await(10, TimeUnit.SECONDS));
        assertEquals("[error]", notFound.outcome.toString());
    }
}
