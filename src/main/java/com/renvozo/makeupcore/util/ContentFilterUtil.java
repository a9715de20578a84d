/*
 * Decides whether a content item applies to the current channel by substring-matching
 * ChannelHelper's channel name against comma-separated channel lists.
 */
package com.renvozo.makeupcore.util;

import android.text.TextUtils;

import com.renvozo.makeupcore.channel.ChannelHelper;

/**
 * 类列表过滤工具类
 */
public class ContentFilterUtil {

    /**
     * 按渠道过滤
     *
     * @param matchMode 匹配模式： 1、 匹配渠道 2、 不匹配渠道
     * @param channels 渠道列表
     * @return 是否匹配
     */
    public static boolean isMatchedByMode(int matchMode, String channels) {
        // Mode 1 passes when the channel contains any entry; mode 2 passes unless it contains a
        // non-empty entry. Any other mode, or an empty channel name, passes only when channels is
        // empty, and null channels always pass. An empty string splits into one empty entry, which
        // every channel contains in mode 1. Example: mode 2, channels "google", channel
        // "google_play" gives false.
        if(channels == null) return true;
        String channel = ChannelHelper.getChannelName();
        String[] allowArrays = channels.split(",");

        if (allowArrays.length > 0 && matchMode == 1 && !TextUtils.isEmpty(channel)) {
            for(String filter:allowArrays){
                if (channel.contains(filter)) {
                    return true;
                }
            }

            return false;
        } else if (allowArrays.length > 0 && matchMode == 2 && !TextUtils.isEmpty(channel)) {
            for(String filter:allowArrays){
                if (!TextUtils.isEmpty(filter) && channel.contains(filter)) {
                    return false;
                }
            }

            return true;
        }else {
            return TextUtils.isEmpty(channels);
        }
    }

    /**
     * matchChannels is checked first and works as an exclusion list: containing any entry gives
     * false, otherwise true. Only when it is empty does allowChannels work as an inclusion list,
     * true on any hit. Both empty gives true.
     */
    public static boolean isAllowedByRule(String matchChannels, String allowChannels){
        if(TextUtils.isEmpty(matchChannels) && TextUtils.isEmpty(allowChannels)) return true;
        String channel = ChannelHelper.getChannelName();
        // 优先使用 match
        if (!TextUtils.isEmpty(matchChannels)) {
            String[] matchArrays = matchChannels.split(",");
            for (String current : matchArrays)
                if (channel.contains(current))
                    return false;
            return true;
        }
        // 次之使用 allow
        else if (!TextUtils.isEmpty(allowChannels)) {
            String[] allowArrays = allowChannels.split(",");
            for (String current : allowArrays)
                if (channel.contains(current))
                    return true;
        }
        return false;
    }

}
