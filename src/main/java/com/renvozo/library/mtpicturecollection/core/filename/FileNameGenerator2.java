/*
 * Builds the "mtpc_" base name for collected pictures from a group id, timestamp and three integer
 * flags, joined by underscores. The group id is Base64-encoded, with '/' changed to '-' so the
 * name contains no path separator.
 */
package com.renvozo.library.mtpicturecollection.core.filename;

import android.text.TextUtils;
import android.util.Base64;

import com.renvozo.library.mtpicturecollection.util.PictureLog;

/**
 * 简单文件名生成器，文件名组成格式如下:
 *  mtpc_[groupId的Base64编码，为空时为no]_[timestamp]_[beautyEffectVersion]_[sdkClientFlag]_[avatarSavedLevel]
 *
 */

public final class FileNameGenerator2 {

    /**
     * Example: groupId "ab", timestamp 123, version 4, flag 1, level 2 gives
     * "mtpc_YWI=_123_4_1_2". A null or empty groupId gives "mtpc_no_123_4_1_2".
     */
    public static String generateFileName(String groupId,
                                          long timestamp,
                                          int beautyEffectVersion,
                                          int sdkClientFlag,
                                          int avatarSavedLevel) {
        StringBuilder fileName = new StringBuilder("mtpc");
        if(TextUtils.isEmpty(groupId)){
            fileName.append("_");
            fileName.append("no");
        }else {
            fileName.append("_");
            fileName.append(encodeBase64(groupId));
        }

        fileName.append("_");
        fileName.append(timestamp);

        fileName.append("_");
        fileName.append(beautyEffectVersion);

        fileName.append("_");
        fileName.append(sdkClientFlag);

        fileName.append("_");
        fileName.append(avatarSavedLevel);
        PictureLog.debug("FileNameGenerator", "new fileName generator :[%s] ",fileName.toString());
        return fileName.toString();
    }

    public static String encodeBase64(String userId) {
        // NO_WRAP keeps the output on one line. Since the Base64 alphabet has no '_', the encoded
        // id never adds a separator. getBytes() uses the platform default charset.
        return Base64.encodeToString(userId.getBytes(), Base64.NO_WRAP).replace('/', '-');
    }

}
