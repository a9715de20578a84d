package com.renvozo.makeup.setting.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvozo.makeupcore.config.FeedbackPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The activation host is fixed in the code (api.cosmetics.example, no setting to point it at a
 * local server), so only the unreachable-server path of verifyActivationCode is run here.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationManagerTest {

    @Test
    public void codeThatCannotBeCheckedIsRefusedAndNothingIsStored() throws Exception {
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch done = new CountDownLatch(1);
        ActivationManager.verifyActivationCode("mtsecret:abc", false, new ActivationManager.ActivationCallback() {
            @Override
            public void onSuccess() {
                calls.add("success");
                done.countDown();
            }

            @Override
            public void onFailure() {
                calls.add("failure");
                done.countDown();
            }

            @Override
            public void onServerMessage(String msg) {
                calls.add("msg " + msg);
            }
        });
        assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
        assertEquals("[failure]", calls.toString());
        assertFalse(ActivationManager.isActivated());
        assertFalse(FeedbackPreferences.isPreEnvironment());
    }

    @Test
    public void activationFollowsPreEnvironmentAndExpiry() {
        long now = System.currentTimeMillis() / 1000;
        FeedbackPreferences.setExpirationTime(-1);
        assertFalse(ActivationManager.isActivated());
        FeedbackPreferences.setExpirationTime(0);
        assertTrue("0 never expires", ActivationManager.isActivated());
        FeedbackPreferences.setExpirationTime(now + 3600);
        assertTrue(ActivationManager.isActivated());
        FeedbackPreferences.setExpirationTime(now - 3600);
        assertFalse(ActivationManager.isActivated());
        FeedbackPreferences.setPreEnvironment(true);
        assertTrue(ActivationManager.isActivated());
    }
}
