/*
 * Pairs a push channel with the device token it issued, and decides whether a newly received token
 * should replace the stored one. isDiff rejects an incomplete new token before any comparison.
 * equals and hashCode both use the two fields, so tokens can be compared or kept in hash
 * collections.
 */
package com.renvozo.pushkit.sdk.info;

import android.text.TextUtils;

/**
 * token 信息
 */

public class TokenInfo {
    public final PushChannel pushChannel; // 推送通道
    public final String      deviceToken; // 推送 token

    public TokenInfo(PushChannel pushChannel, String deviceToken) {
        this.pushChannel = pushChannel;
        this.deviceToken = deviceToken;
    }

    public static boolean isDiff(TokenInfo old, TokenInfo newToken) {
        boolean isValidNew = newToken != null
                && newToken.pushChannel != null
                && PushChannel.isValid(newToken.pushChannel.getPushChannelId())
                && !TextUtils.isEmpty(newToken.deviceToken);
        if (!isValidNew) {
            return false;
        }

        // Once the new token is valid, a missing old token counts as changed; otherwise only the
        // token strings are compared. For example, old "abc" and new "abd" give true, while a
        // changed channel with the same token string gives false.
        return old == null || (newToken.deviceToken != null && !newToken.deviceToken.equals(old.deviceToken));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TokenInfo tokenInfo = (TokenInfo) o;

        // Channels are compared by reference, not with equals.
        if (pushChannel != tokenInfo.pushChannel) return false;
        return deviceToken != null ? deviceToken.equals(tokenInfo.deviceToken) : tokenInfo.deviceToken == null;

    }

    @Override
    public int hashCode() {
        int result = pushChannel != null ? pushChannel.hashCode() : 0;
        result = 31 * result + (deviceToken != null ? deviceToken.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "TokenInfo{" +
                "pushChannel=" + pushChannel +
                ", deviceToken='" + deviceToken + '\'' +
                '}';
    }
}
