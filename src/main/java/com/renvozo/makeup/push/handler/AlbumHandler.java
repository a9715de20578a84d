/*
 * Opens the album screen for a protocol link and ignores the link's data. When isFromOuterPush
 * reports true, it posts a ClassFilter event and launches the main screen beneath the album, so
 * Back from the album returns to the main screen. Otherwise it starts only the album intent.
 * handle always returns true.
 */
package com.renvozo.makeup.push.handler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.renvozo.makeup.home.MakeupMainActivity;
import com.renvozo.makeupcore.modular.extra.AlbumExtra;
import com.renvozo.makeupcore.modular.model.ClassFilter;
import com.renvozo.makeupcore.modular.router.AlbumModuleRouter;

import org.greenrobot.eventbus.EventBus;

/**
 * 相册页面跳转处理类
 */
public class AlbumHandler extends ProtocolJumpHandler {
    private static final String TAG = "Debug_" + AlbumHandler.class.getSimpleName();

    @Override
    public boolean handle(Uri data, final Activity currentActivity) {
        // The main intent is built on both paths, but only the outer-push branch launches it.
        final Intent mainIntent = MakeupMainActivity.createIntent(currentActivity, null);
        final AlbumExtra extra = new AlbumExtra();

        final Intent targetIntent = AlbumModuleRouter.getSingleTopStartIntent(currentActivity, extra);
        if (isFromOuterPush(currentActivity)) {
            EventBus.getDefault().post(new ClassFilter());
            currentActivity.startActivities(new Intent[]{mainIntent, targetIntent});
        } else {
            currentActivity.startActivity(targetIntent);
        }
        return true;
    }
}
