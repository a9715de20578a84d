package com.renvozo.remote.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.renvozo.library.camera.strategy.StrategyManager;
import com.renvozo.testsupport.AppStartTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Map;

/**
 * RemoteApp comes up with the app (the manifest's RemoteInitProvider); a namespace reads its
 * defaults XML (res/xml/remote_config_&lt;namespace&gt;), and the camera strategy reads the values.
 */
@RunWith(AppStartTestRunner.class)
public class RemoteConfigTest {

    @Test
    public void appStartInitialisesRemoteConfigWhoseNamespacesAnswerTheirDefaults() {
        RemoteConfig camera = RemoteConfig.getInstance("camera");
        assertSame(camera, RemoteConfig.getInstance("camera"));
        Map<String, RemoteConfigValue> all = camera.getAllValues();
        assertEquals(Boolean.FALSE, all.get("core_enable_tDef-sDef").asBoolean());
        assertEquals(Boolean.FALSE, StrategyManager.getInstance().getDefaultStrategy()
                .getPreviewStrategy().getCoreConfig().isEnabled(null, null));
        // a namespace the app ships no defaults for has no values
        assertTrue(RemoteConfig.getInstance("camerarender").getAllValues().isEmpty());
    }
}
