package com.renvozo.makeupcore.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;
import com.renvozo.grace.http.callback.HttpCallback;
import com.renvozo.library.util.app.AppForegroundUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** HttpRequestUtil and BaseRequest send their requests with params, headers, files and common params. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestUtilTest {

    private MockWebServer server;
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final CountDownLatch answered = new CountDownLatch(1);

    private final RequestCallback<String> callback = new RequestCallback<String>() {
        @Override public void onSuccess(int code, String data) { calls.add("success " + code + " " + data); answered.countDown(); }
        @Override public void onFailure(int code, String data, String ex) { calls.add("failure " + code + " " + data + " " + ex); answered.countDown(); }
    };

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static HashMap<String, String> map(String k, String v) {
        HashMap<String, String> m = new HashMap<>();
        m.put(k, v);
        return m;
    }

    private File file(String name, byte[] bytes) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    @Test
    public void sendRequestPostsFormParamsAndGetsWithout() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"ok\":1}"));
        server.enqueue(new MockResponse().setBody("plain"));
        HttpResponse response = HttpRequestUtil.getInstance().sendRequest(server.url("/push.json").toString(), map("uid", "7"), null, null);
        assertEquals(200, response.getCode());
        assertEquals("{\"ok\":1}", response.getBody());
        RecordedRequest form = server.takeRequest();
        assertEquals("POST", form.getMethod());
        assertEquals("uid=7", form.getBody().readUtf8());

        HttpRequestUtil.getInstance().sendRequest(server.url("/plain").toString(), null, null, null);
        assertEquals("GET", server.takeRequest().getMethod());
    }

    @Test
    public void requestAsyncSendsFilesAsMultipart() throws Exception {
        server.enqueue(new MockResponse().setBody("stored"));
        File photo = file("photo.jpg", new byte[]{1, 2, 3, 4, 5});
        HashMap<String, File> files = new HashMap<>();
        files.put("img", photo);
        HttpRequestUtil.getInstance().requestAsync(server.url("/upload").toString(), map("name", "face"), files, callback);
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        assertEquals("[success 200 stored]", calls.toString());
        RecordedRequest request = server.takeRequest();
        String body = request.getBody().readString(java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue(request.getHeader("Content-Type").startsWith("multipart/form-data"));
        assertTrue(body, body.contains("name=\"name\"") && body.contains("face"));
        assertTrue(body, body.contains("filename=\"photo.jpg\"") && body.contains(new String(new byte[]{1, 2, 3, 4, 5}, "ISO-8859-1")));
    }

    @Test
    public void postAsyncSendsHeadersAndEmptyAnswerIsFailure() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        HttpRequestUtil.getInstance().postAsync(server.url("/activate").toString(), map("X-Key", "k1"), map("code", "c"), null, callback);
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        // an empty body is a failure; the empty text is passed on as it came
        assertEquals("[failure 500 null ]", calls.toString());
        RecordedRequest request = server.takeRequest();
        assertEquals("k1", request.getHeader("X-Key"));
        assertEquals("code=c", request.getBody().readUtf8());
    }

    @Test
    public void uploadFileSendsTheFileBytes() throws Exception {
        server.enqueue(new MockResponse().setBody("uploaded"));
        byte[] bytes = new byte[3000];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) i;
        File log = file("crash.log", bytes);
        final List<String> result = new CopyOnWriteArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        HttpRequestUtil.getInstance().uploadFile(server.url("/log").toString(), log.getPath(), new ResponseCallback() {
            @Override public void onSuccess(String s) { result.add(s); done.countDown(); }
            @Override public void onFailure() { result.add("failure"); done.countDown(); }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("[uploaded]", result.toString());
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertArrayEquals(bytes, request.getBody().readByteArray());
    }

    @Test
    public void baseRequestAddsCommonParamsAndHeaders() throws Exception {
        server.enqueue(new MockResponse().setBody("[]"));
        final CountDownLatch done = new CountDownLatch(1);
        HttpRequest request = new HttpRequest(HttpRequest.POST);
        request.url(server.url("/v1/makeup/categories.json").toString());
        new BaseRequest() {
            void send() {
                HashMap<String, String> params = map("category", "3");
                postRequestWithForm(request, new HttpCallback() {
                    @Override public void onResponse(int code, Map<String, List<String>> headers, String content) { done.countDown(); }
                    @Override public void onException(HttpRequest r, Exception e) { done.countDown(); }
                }, params);
            }
        }.send();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        RecordedRequest recorded = server.takeRequest();
        String body = recorded.getBody().readUtf8();
        String version = String.valueOf(AppForegroundUtils.getAppVersion());
        for (String part : new String[]{"category=3", "softid=2", "version=" + version, "istest=0", "area=", "country_code=", "lang="}) {
            assertTrue(body, body.contains(part));
        }
        assertEquals(version, recorded.getHeader("app-version"));
        assertNull(recorded.getHeader("Access-Token"));

        assertEquals("https://api.service.example/", BaseRequest.getBaseUrl().toString());
    }
}
