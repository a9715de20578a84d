/*
 * Stand-in for the maker's Meipai share SDK: base of the media a message carries.
 */
package com.renvozo.meipaimv.sdk.modelmsg;

public abstract class MeipaiMediaObject {
    /** Local file of the media. */
    public abstract String getPath();

    /** MIME type handed to the Meipai app. */
    public abstract String getMimeType();
}
