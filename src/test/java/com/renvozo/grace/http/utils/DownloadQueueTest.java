package com.renvozo.grace.http.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvozo.grace.http.HttpRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** DownloadQueue runs its tasks in order, never more at once than its limit. */
@RunWith(RobolectricTestRunner.class)
public class DownloadQueueTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void keepsToItsConcurrencyLimitAndSkipsTasksWithoutPath() throws Exception {
        final AtomicInteger running = new AtomicInteger();
        final AtomicInteger peak = new AtomicInteger();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                int now = running.incrementAndGet();
                peak.accumulateAndGet(now, Math::max);
                Thread.sleep(150);
                running.decrementAndGet();
                return new MockResponse().setBody("model " + request.getPath());
            }
        });
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);

        final List<String> finished = new CopyOnWriteArrayList<>();
        final CountDownLatch done = new CountDownLatch(3);
        DownloadQueue queue = new DownloadQueue(RuntimeEnvironment.getApplication(), 2) {
            @Override public void onProgress(HttpRequest task, long progress, long max) { }
            @Override public void onFinished(HttpRequest task, long progress, long total, long totalSize) {
                finished.add(task.getUrl());
                done.countDown();
            }
            @Override public void onError(HttpRequest task, int state, Exception e) { done.countDown(); }
            @Override public void onResumed(HttpRequest task, long progress, long total, long totalSize) { }
            @Override public void onPaused(HttpRequest task, long progress, long total, long totalSize) { }
        };
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        for (int i = 0; i < 4; i++) {
            HttpRequest request = new HttpRequest();
            request.url(server.url("/m" + i).toString());
            // the third entry has no save path and is dropped
            queue.enqueue(request, i == 2 ? "" : new File(dir, "m" + i + ".download").getPath());
        }
        queue.start();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(3, finished.size());
        assertEquals(3, server.getRequestCount());
        assertEquals(2, peak.get());
        assertEquals("model /m3", new String(java.nio.file.Files.readAllBytes(new File(dir, "m3.download").toPath())));
    }
}
