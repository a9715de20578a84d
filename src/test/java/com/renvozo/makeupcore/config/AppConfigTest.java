package com.renvozo.makeupcore.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import com.renvozo.makeup.push.innerpush.PushManager;
import com.renvozo.makeupcore.util.ChannelCheckUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The tester's config file on external storage, read at start by TestConfigFactory, and what reads it. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    private Application app;
    private File file;

    @Before
    public void writeConfigFile() throws Exception {
        app = RuntimeEnvironment.getApplication();
        file = new File(Environment.getExternalStorageDirectory(), "ConfigForTest_Makeup.xml");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("<config><channel_id>google_play</channel_id><push_time_distance>5</push_time_distance>"
                    + "<is_beta>true</is_beta></config>").getBytes("UTF-8"));
        }
    }

    @After
    public void restore() {
        file.delete();
        AppConfig.setFactory(new TestConfigFactory());
    }

    /** The pushes wait the file's interval: due after 6 minutes, not after 4. */
    private void assertPushInterval(int minutes) {
        PushManager.updateLastPushTime(app);
        long now = PushManager.getLastPushTime(app);
        PushManager.setLastPushTime(app, now - (minutes + 1) * 60_000L);
        assertTrue(PushManager.needPush(app));
        PushManager.setLastPushTime(app, now - (minutes - 1) * 60_000L);
        assertFalse(PushManager.needPush(app));
    }

    @Test
    public void fileOnGrantedStorageMakesATesterBuildOfItsChannel() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppConfig.setFactory(new TestConfigFactory());

        assertTrue(AppConfig.isForTester());
        assertTrue(AppConfig.getConfig().isBeta());
        assertEquals("1", PushManager.buildRequestParams().get("istest"));
        assertTrue(ChannelCheckUtil.isGoogleChannel());
        assertTrue(ChannelCheckUtil.isApkUrl("https://x.example/app.apk"));
        assertPushInterval(5);
    }

    @Test
    public void withoutStoragePermissionTheFileIsNotRead() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppConfig.setFactory(new TestConfigFactory());

        assertFalse(AppConfig.isForTester());
        assertEquals("0", PushManager.buildRequestParams().get("istest"));
        assertEquals(AppConfig.getDefaultConfig().getChannelId(), AppConfig.getConfig().getChannelId());
        assertFalse(ChannelCheckUtil.isApkUrl("https://x.example/app.apk"));
        assertPushInterval(60);
    }
}
