/*
 * Packs an analytics event's source, type, id and parameters into an Intent and sends it through
 * LocalBroadcastManager, so only receivers registered in the same app process get it.
 */
package com.renvozo.analytics.broadcast;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvozo.mtcpdownload.util.DownloadLogUtils;

import java.util.HashMap;

public class AnalyticsBroadcaster {
    /**
     * Copied once when the class loads, so this class keeps the value DownloadLogUtils.isEnabled
     * had at that moment.
     */
    private static final boolean logEnabled = DownloadLogUtils.isEnabled;

    public static void postEvent(Context context, int eventSource, String eventId, HashMap<String, String> eventParams) {
        // Always sends event type 3; callers that need another type use postEventData.
        postEventData(context, eventSource, eventId, 3, eventParams);
    }

    public static void postEventData(Context context, int eventSource, String eventId, int eventType, HashMap<String, String> eventParams) {
        if (logEnabled) {
            DownloadLogUtils.d("MTAnalyticsAdapter", "postEventData() called with: context = [" + context + "], eventSource = [" + eventSource + "], eventId = [" + eventId + "], eventType = [" + eventType + "], eventParams = [" + eventParams + "]");
        }
        // A null context skips the broadcast silently, though the log line above still runs first.
        if (context == null) {
            return;
        }
        Intent intent = new Intent("com.renvozo.library.analytics.ACTION_EVENT_POST");
        intent.putExtra("KEY_LOG_EVENT_SOURCE", eventSource);
        intent.putExtra("KEY_LOG_EVENT_TYPE", eventType);
        intent.putExtra("KEY_LOG_EVENT_ID", eventId);
        // The map is stored as a Serializable extra.
        intent.putExtra("KEY_LOG_EVENT_PARAMS", eventParams);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
