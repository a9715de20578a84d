/*
 * Opens the album with a part-makeup preset read from the link's "partid" (int) and "id" (long)
 * query parameters. If either value fails to parse, an error that includes the whole link text is
 * uploaded through ErrorUploader and handle returns false. Otherwise the album starts through
 * AlbumModuleRouter with request code -1 and handle returns true.
 */
package com.renvozo.makeup.push.handler;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.modular.extra.AlbumExtra;
import com.renvozo.makeupcore.modular.model.ClassFilter;
import com.renvozo.makeupcore.modular.router.AlbumModuleRouter;
import com.renvozo.makeupeditor.material.errorupload.ErrorUploader;
import com.renvozo.makeupeditor.material.errorupload.MaterialErrorType;

import org.greenrobot.eventbus.EventBus;

public class PartMakeupHandler extends ProtocolJumpHandler {
    private static final String TAG = "Debug_" + PartMakeupHandler.class.getSimpleName();

    /**
     * 判断是否为社区来源
     *
     * @param origin 值为community
     */
    private boolean isCommunityOrigin(String origin) {
        // A null or empty origin is not community; otherwise the match is exact and
        // case-sensitive.
        if (TextUtils.isEmpty(origin)) {
            return false;
        }
        return origin.equals("community");
    }

    @Override
    public boolean handle(Uri data, Activity currentActivity) {
        String partStr = data.getQueryParameter("partid");
        String makeupIdStr = data.getQueryParameter("id");
        final AlbumExtra extra = new AlbumExtra();
        // 来源
        String originStr = data.getQueryParameter("origin");
        boolean isCommunity = isCommunityOrigin(originStr);
        if (isFromOuterPush(currentActivity)) {
            // The event is posted before parsing, so an outer-push link sends it even when the
            // parameters turn out to be invalid.
            EventBus.getDefault().post(new ClassFilter());
        }
        try {
            // A missing parameter yields null, which parseInt and parseLong reject just like
            // non-numeric text, so both cases reach the catch block.
            int partID = Integer.parseInt(partStr);
            long makeupID = Long.parseLong(makeupIdStr);
            extra.mBeautyMakeupExtra.mPartMakeupExtra.mPartId = partID;
            extra.mBeautyMakeupExtra.mPartMakeupExtra.mMakeupId = makeupID;
            AlbumModuleRouter.start(currentActivity, extra, -1);
        } catch (Exception e) {
            ErrorUploader.upload(MaterialErrorType.MAKEUP_ID_ERROR, "", "", "", "协议参数异常 " + data);
            Debug.log(e.toString());
            return false;
        }
        return true;
    }

}
