/*
 * Turns connectivity broadcasts into EventBus NetworkStateEvents, posting only when the connection
 * state changes. A static field shared by all receiver instances remembers the last reported
 * state. From the unknown starting state, the first broadcast always posts whichever state it
 * finds, and repeated broadcasts with the same state post nothing.
 */
package com.renvozo.makeupcore.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.renvozo.library.util.Debug.Debug;

import org.greenrobot.eventbus.EventBus;

public class NetWorkChangeReceiver extends BroadcastReceiver {

    private static final String TAG_NET  = "Debug_" + NetWorkChangeReceiver.class.getSimpleName();

    // -1: 未知，0: 已连接，1: 已断开
    private static int          connectionState = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            if (connectionState != 0 && com.renvozo.library.util.net.NetworkUtils.isConnected(context)) {
                connectionState = 0;
                Debug.info(TAG_NET, "STATE_CONNECT");
                EventBus.getDefault()
                        .post(NetworkStateEvent.ofState(NetworkStateEvent.STATE_CONNECTED));
            } else {
                // Reaching here while connected means connected was already reported, so it
                // returns; it also returns if disconnected was already reported.
                if (connectionState == 1 || com.renvozo.library.util.net.NetworkUtils.isConnected(context)) {
                    return;
                }
                Debug.info(TAG_NET, "STATE_DISCONNECT");
                connectionState = 1;
                EventBus.getDefault().post(
                        NetworkStateEvent.ofState(NetworkStateEvent.STATE_DISCONNECTED));
            }
        }
    }
}
