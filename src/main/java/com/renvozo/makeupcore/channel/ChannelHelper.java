package com.renvozo.makeupcore.channel;

import com.renvozo.makeupcore.config.AppConfig;

public class ChannelHelper {

    /** The distribution channel this build was made for, e.g. "google". */
    public static String getChannelName() {
        return AppConfig.getConfig().getChannelId();
    }
}
