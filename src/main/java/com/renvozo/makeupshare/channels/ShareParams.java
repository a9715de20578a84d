/*
 * Holds what one share carries: local image path, title, content, link, remote image URL, video
 * path and a picture size. The constructor is private, so instances come only from the static
 * methods of ShareParamsFactory. Each factory fills a different subset of fields and leaves the
 * rest null. Only shareContent can be changed after creation.
 */
package com.renvozo.makeupshare.channels;

public class ShareParams {
    private String localImagePath;

    private String shareTitle;

    private String shareContent;

    private String linkUrl;

    private String imageUrl;

    private String videoPath;

    /**
     * No factory changes this, so every instance reports 1280.
     */
    private int sharePicSize = 1280;


    /**
     * Private, so every instance has one of the field combinations the factory methods produce.
     */
    private ShareParams() {
    }

    //本地图片路径
    public String getLocalImagePath() {
        return localImagePath;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    //分享标题
    public String getShareTitle() {
        return shareTitle;
    }

    //分享内容
    public String getShareContent() {
        return shareContent;
    }

    //分享链接
    public String getLinkUrl() {
        return linkUrl;
    }

    //图片链接
    public String getImageUrl() {
        return imageUrl;
    }

    //分享图片压缩大小
    public int getSharePicSize() {
        return sharePicSize;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /**
     * Only a share that carries a link can be published with its module id.
     */
    public boolean canPublishModuleId() {
        // Example: a null or empty linkUrl gives false, and "a" gives true; only the link
        // factories can set it.
        return linkUrl != null && linkUrl.length() > 0;
    }

    @Override
    public String toString() {
        // videoPath is not included in this text.
        return "ShareParams{" +
                "mLocalImagePath='" + localImagePath + '\'' +
                ", mShareTitle='" + shareTitle + '\'' +
                ", mShareContent='" + shareContent + '\'' +
                ", mLinkUrl='" + linkUrl + '\'' +
                ", mImageUrl='" + imageUrl + '\'' +
                ", mSharePicSize=" + sharePicSize +
                '}';
    }

    public static class ShareParamsFactory {
        /**
         * Only videoPath is set; title, content and both image fields stay null.
         */
        public static ShareParams ofVideo(String videoPath){
            ShareParams params = new ShareParams();
            params.videoPath = videoPath;
            return params;
        }

        public static ShareParams ofText(String text, String imagePath) {
            // A text share with a local image and a null title.
            return ofTextWithImage(null, text, imagePath);
        }

        public static ShareParams ofTextWithImage(String title, String content, String imagePath) {
            ShareParams params = new ShareParams();
            params.shareTitle = title;
            params.shareContent = content;
            params.localImagePath = imagePath;
            return params;
        }

        public static ShareParams ofLinkWithImage(String title, String content, String link, String imageUrl) {
            ShareParams params = new ShareParams();
            params.shareTitle = title;
            params.shareContent = content;
            params.linkUrl = link;
            params.imageUrl = imageUrl;
            return params;
        }

        public static ShareParams ofTextNoPath(String text, String link) {
            // The link has neither a remote image URL nor a local path.
            return ofLink(text, link, null);
        }

        public static ShareParams ofLink(String text, String link, String imageUrl) {
            return ofLinkWithImage(null, text, link, imageUrl);
        }

        public static ShareParams ofLinkWithLocalImage(String title, String content, String link, String imagePath) {
            // Same fields as ofLinkWithImage, except the image is a local path and imageUrl stays
            // null.
            ShareParams params = new ShareParams();
            params.shareTitle = title;
            params.shareContent = content;
            params.linkUrl = link;
            params.localImagePath = imagePath;
            return params;
        }
    }


}
