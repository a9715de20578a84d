/*
 * Stand-in for the maker's Meipai share SDK: a video to share.
 */
package com.renvozo.meipaimv.sdk.modelmsg;

public class MeipaiVideoObject extends MeipaiMediaObject {
    public String videoPath;

    @Override
    public String getPath() {
        return videoPath;
    }

    @Override
    public String getMimeType() {
        return "video/*";
    }
}
