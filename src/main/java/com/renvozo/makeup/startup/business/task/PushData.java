package com.renvozo.makeup.startup.business.task;

import com.renvozo.makeup.push.innerpush.PushManager;

/**
 * Startup step for the remote push data: fetches the switches and audit settings.
 */
public class PushData {

    public static void init() {
        PushManager.fetchRemoteConfig();
    }
}
