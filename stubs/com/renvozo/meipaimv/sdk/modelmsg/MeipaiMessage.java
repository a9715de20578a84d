/*
 * Stand-in for the maker's Meipai share SDK: the message sent to Meipai.
 */
package com.renvozo.meipaimv.sdk.modelmsg;

public class MeipaiMessage {
    private MeipaiMediaObject mMediaObject;

    public void setMediaObject(MeipaiMediaObject mediaObject) {
        mMediaObject = mediaObject;
    }

    public MeipaiMediaObject getMediaObject() {
        return mMediaObject;
    }
}
