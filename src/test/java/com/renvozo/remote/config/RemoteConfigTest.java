package com.renvozo.remote.config;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.renvozo.remote.provider.RemoteInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app ships no defaults XML for the remote config (nothing calls fetch(xmlResId)), so a
 * namespace starts with no values.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @Test
    public void appStartInitialisesRemoteConfigPerNamespace() {
        // the system creates the manifest's RemoteInitProvider at process start (Robolectric
        // only creates providers on first use), and it initialises RemoteApp
        Robolectric.setupContentProvider(RemoteInitProvider.class, "com.newface.makeup.remoteinitprovider");
        RemoteConfig camera = RemoteConfig.getInstance("camera");
        assertSame(camera, RemoteConfig.getInstance("camera"));
        assertNotSame(camera, RemoteConfig.getInstance("camera_render"));
        assertNotNull(camera.getAllValues());
        assertTrue(camera.getAllValues().isEmpty());
    }
}
