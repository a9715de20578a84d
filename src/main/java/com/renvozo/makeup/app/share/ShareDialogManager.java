/*
 * Maps each activity to its share holder, creating and attaching a holder on first request and
 * releasing it on removal.
 */
package com.renvozo.makeup.app.share;

import android.app.Activity;

import java.util.HashMap;

public class ShareDialogManager {

    /**
     * Activities are held as strong keys, so an entry stays until removeHolder is called for that
     * activity.
     */
    private HashMap<Activity, ShareDialogHolder> holders = new HashMap<>(2);

    public ShareDialogHolder getOrCreateHolder(Activity activity) {
        ShareDialogHolder holder = getHolder(activity);
        if (holder == null) {
            holder = new ShareDialogHolder();
            holder.attachTo(activity);
            holders.put(activity, holder);
        }
        return holder;
    }

    public ShareDialogHolder getHolder(Activity activity) {
        return holders.get(activity);
    }

    public void removeHolder(Activity activity) {
        ShareDialogHolder holder = holders.remove(activity);
        if (holder != null) {
            holder.release();
        }
    }
}
