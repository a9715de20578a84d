/*
 * Declines every protocol: handle returns false without touching the uri or the activity.
 */
package com.renvozo.makeup.push.handler;

import android.app.Activity;
import android.net.Uri;

public class NoOpJumpHandler extends ProtocolJumpHandler {
    @Override
    public boolean handle(Uri uri, Activity activity) {
        return false;
    }
}
