// Stand-in for the maker's push SDK: the push channels it knows, by channel id.
package com.renvozo.pushkit.sdk.info;

public enum PushChannel {
    NONE(0),
    MT_PUSH(1),
    XIAO_MI(2),
    HUA_WEI(3),
    APNS(4),
    MEI_ZU(5),
    OPPO(6),
    VIVO(7);

    private final int pushChannelId;

    PushChannel(int pushChannelId) {
        this.pushChannelId = pushChannelId;
    }

    public int getPushChannelId() {
        return pushChannelId;
    }

    /**
     * A real channel id: above {@link #NONE} and known here.
     */
    public static boolean isValid(int channelId) {
        return channelId > NONE.pushChannelId && getPushChannel(channelId) != NONE;
    }

    /**
     * The channel of this id, or {@link #NONE} for an unknown id.
     */
    public static PushChannel getPushChannel(int channelId) {
        for (PushChannel channel : values()) {
            if (channel.pushChannelId == channelId) {
                return channel;
            }
        }
        return NONE;
    }
}
