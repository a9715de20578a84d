/*
 * Handles any protocol by returning true without reading the uri or opening a screen.
 */
package com.renvozo.makeup.push.handler;

import android.app.Activity;
import android.net.Uri;

public class AcceptJumpHandler extends ProtocolJumpHandler {

    @Override
    public boolean handle(Uri uri, Activity activity) {
        return true;
    }
}
