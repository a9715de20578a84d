package com.renvozo.makeup.service.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.renvozo.makeupcore.modular.router.AppModuleRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private MockWebServer server;
    private Application app;
    private File dir;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        app = RuntimeEnvironment.getApplication();
        dir = new File(app.getCacheDir(), "dl");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** The service the app's download call starts, run as the system would deliver it. */
    private void runStartedService() {
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("no service started", started);
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        DownloadService service = Robolectric.buildService(DownloadService.class, started).create().get();
        service.onHandleIntent(started);
    }

    @Test
    public void appDownloadSavesTheFileIntoTheFolder() throws Exception {
        byte[] body = {1, 2, 3, 4, 5, 6, 7};
        server.enqueue(new MockResponse().setBody(new Buffer().write(body)));
        AppModuleRouter.download(app, server.url("/files/look.zip").toString(), dir.getAbsolutePath() + "/", false);
        runStartedService();
        File saved = new File(dir, "look.zip");
        assertArrayEquals(body, Files.readAllBytes(saved.toPath()));
        assertEquals("/files/look.zip", server.takeRequest().getPath());
        assertFalse(new File(dir, "look.zip.tmp").exists());
    }

    @Test
    public void updateApkIsRememberedAndHandedToTheInstaller() throws Exception {
        server.enqueue(new MockResponse().setBody("PK-apk"));
        DownloadService.startUpdateDownload(app, server.url("/app/new.apk").toString(), 120, dir.getAbsolutePath());
        runStartedService();
        File apk = new File(dir, "new.apk");
        assertTrue(apk.exists());
        assertEquals(apk.getAbsolutePath(), DownloadSettings.getApkPath());
        assertEquals(120, DownloadSettings.getApkVersionCode());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void failedDownloadLeavesNoFile() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404).setBody("gone"));
        DownloadService.startUpdateDownload(app, server.url("/app/old.apk").toString(), 121, dir.getAbsolutePath() + "/");
        runStartedService();
        assertFalse(new File(dir, "old.apk").exists());
        assertFalse(new File(dir, "old.apk.tmp").exists());
        assertEquals(-1, DownloadSettings.getApkVersionCode());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
