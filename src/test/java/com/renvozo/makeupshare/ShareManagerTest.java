package com.renvozo.makeupshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.renvozo.makeupcore.bean.MakeupDbHolder;
import com.renvozo.makeupshare.platform.SharePlatform;
import com.renvozo.makeupshare.platform.SharePlatformManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The share-platform list: from the server, else the local default. */
@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

    @Test
    public void unreachableServerFallsBackToDefaultAndCallsBack() throws Exception {
        SharePlatformManager.getInstance().updatePlatforms(Collections.singletonList(SharePlatform.LINK));
        ShareTestSupport.resetShareManager();
        final boolean[] done = new boolean[1];
        ShareManager.getInstance().loadShareOnline(() -> done[0] = true);
        ShareTestSupport.waitFor(() -> done[0]);
        assertTrue(done[0]);
        assertEquals(MakeupDbHolder.getDefaultShareData(), SharePlatformManager.getInstance().getPlatforms());
    }

    @Test
    public void offlineUsesDefault() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        SharePlatformManager.getInstance().updatePlatforms(Collections.singletonList(SharePlatform.LINK));
        ShareTestSupport.resetShareManager();
        ShareManager.getInstance().loadShareOnline(null);
        ShareTestSupport.waitFor(() -> SharePlatformManager.getInstance().getPlatforms().size() > 1);
        assertEquals(MakeupDbHolder.getDefaultShareData(), SharePlatformManager.getInstance().getPlatforms());
    }
}
