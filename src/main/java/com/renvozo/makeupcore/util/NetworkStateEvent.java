/*
 * Carries one connectivity code to EventBus subscribers; instances come only from ofState.
 */
package com.renvozo.makeupcore.util;

public class NetworkStateEvent {
    private NetworkStateEvent() {

    }

    public int state;

    public static int STATE_CONNECTED = 1;
    public static int STATE_DISCONNECTED = 2;

    public static NetworkStateEvent ofState(int state) {
        NetworkStateEvent event = new NetworkStateEvent();
        event.state = state;
        return event;
    }
}
