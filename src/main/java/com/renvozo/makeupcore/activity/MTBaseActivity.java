package com.renvozo.makeupcore.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.makeupcore.modular.router.AppModuleRouter;
import com.renvozo.makeupcore.util.PrivacyPrefs;
import com.renvozo.makeupcore.util.StatusBarUtil;

/**
 * Base of the app's activities: visibility state, click throttling, and status-bar / top-bar set
 * up.
 */
public class MTBaseActivity extends FragmentActivity {

    private static long sLastClickTime;

    /** Set by the application when another activity resumes over this one. */
    public boolean isCovered = false;

    /** True between onStop and the next onStart. */
    protected boolean isInBackground = false;

    private long mLastClickTime;

    /**
     * True when called again within the interval of the last call that returned false, across all
     * screens; used to drop double taps.
     */
    public static synchronized boolean isFastClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (now - sLastClickTime < interval && now >= sLastClickTime) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }

    public static boolean isFastDoubleClick(long interval) {
        return isFastClick(interval);
    }

    public static boolean isProcessing(long interval) {
        return isFastClick(interval);
    }

    /** Like {@link #isFastClick(long)}, for this screen only. */
    public boolean isRapidClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (now - mLastClickTime < interval && now >= mLastClickTime) {
            return true;
        }
        mLastClickTime = now;
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isInBackground = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isCovered) {
            isCovered = false;
            onVisibleRefresh();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isInBackground = true;
    }

    /** Called when this screen shows again after another screen covered it. */
    protected void onVisibleRefresh() {
    }

    /**
     * Lays the window out under a transparent status bar and pads the top bar by the status bar
     * height.
     *
     * @param topBar         the bar at the top of the screen
     * @param lightIcons     light status bar icons (for dark bars) when true, dark icons otherwise
     * @param fitStatusBar   whether the bar is padded below the status bar
     */
    public void initTopBar(View topBar, boolean lightIcons, boolean fitStatusBar) {
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setDarkIcons(this, !lightIcons);
        if (fitStatusBar) {
            StatusBarUtil.addStatusBarPadding(topBar);
        }
    }

    public void setupTopBar(View topBar, boolean lightIcons, boolean fitStatusBar) {
        initTopBar(topBar, lightIcons, fitStatusBar);
    }

    public void adjustStatusBar(View view, boolean lightIcons, boolean fitStatusBar) {
        initTopBar(view, lightIcons, fitStatusBar);
    }

    /** Immersive status bar with dark icons above the given top bar. */
    public void useImmersiveMode(View topBar) {
        initTopBar(topBar, false, true);
    }

    /** Registers or unbinds push to follow the stored push switch. */
    protected void syncPushState() {
        if (PrivacyPrefs.isPushOpen()) {
            AppModuleRouter.registerPush(0);
        } else {
            AppModuleRouter.unbindPush();
        }
    }
}
