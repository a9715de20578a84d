package com.renvozo.makeupcore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.renvozo.makeupsenior.R;
import com.renvozo.makeupsenior.saveshare.SaveAndShareActivity;
import com.renvozo.makeupsenior.saveshare.share.SharePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;

/** A screen that closes while its save task runs gets no result; the save itself still ends. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeakTargetAsyncTaskTest {

    @Test
    public void closedScreenGetsNoResultFromItsSaveTask() throws Exception {
        SaveAndShareActivity screen = MediaStoreUtilTest.openSaveScreen();
        TextView state = screen.findViewById(R.id.save_share_state_tv);
        screen.findViewById(R.id.save_share_back_btn).performClick();
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadUtils.getExecutor();
        MediaStoreUtilTest.waitFor(() -> SharePaths.savedPath != null && pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(SharePaths.savedPath).length() > 0);
        assertEquals(screen.getString(R.string.beauty_saving), state.getText().toString());
        assertNull(ShadowToast.getLatestToast());
    }
}
