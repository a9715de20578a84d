package com.renvozo.makeupcore.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.renvozo.makeup.home.MakeupMainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** The home screen's receiver turns connectivity broadcasts into NetworkStateEvents, once per change. */
@RunWith(RobolectricTestRunner.class)
public class NetWorkChangeReceiverTest {

    private final List<Integer> states = new ArrayList<>();

    @Subscribe
    public void onEvent(NetworkStateEvent event) {
        states.add(event.state);
    }

    private void network(Application app, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeScreenPostsNetworkStateChanges() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MakeupMainActivity> home = Robolectric.buildActivity(MakeupMainActivity.class).setup();
        EventBus.getDefault().register(this);
        try {
            network(app, true);
            states.clear();
            network(app, false);
            network(app, false);
            network(app, true);
            network(app, true);
            assertEquals("[" + NetworkStateEvent.STATE_DISCONNECTED + ", " + NetworkStateEvent.STATE_CONNECTED + "]", states.toString());
        } finally {
            EventBus.getDefault().unregister(this);
            home.pause().stop().destroy();
        }
    }
}
