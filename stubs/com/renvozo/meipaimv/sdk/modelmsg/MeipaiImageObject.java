/*
 * Stand-in for the maker's Meipai share SDK: an image to share.
 */
package com.renvozo.meipaimv.sdk.modelmsg;

public class MeipaiImageObject extends MeipaiMediaObject {
    public String imagePath;

    @Override
    public String getPath() {
        return imagePath;
    }

    @Override
    public String getMimeType() {
        return "image/*";
    }
}
