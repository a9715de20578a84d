/*
 * Handles a broadcast whose "action" extra reports a newly generated id. It stores the id from the
 * "giuid" extra, if present and non-empty, and then starts a background upload.
 */
package com.renvozo.makeup.ginsight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GInsightEventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getStringExtra("action");
        if ("com.getui.gis.action.GIUID_GENERATED".equalsIgnoreCase(action)) {
            String guid = intent.getStringExtra("giuid");
            if (guid != null && !guid.isEmpty()) {
                GInsightHelper.saveGuid(guid);
                GInsightHelper.uploadGuidInBackground();
            }
        }
    }
}
