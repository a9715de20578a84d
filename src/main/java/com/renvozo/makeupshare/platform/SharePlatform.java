package com.renvozo.makeupshare.platform;

import com.renvozo.makeupshare.R;
import com.renvozo.makeupshare.channels.AbsShareProcessor;
import com.renvozo.makeupshare.channels.ChooserTarget;
import com.renvozo.makeupshare.channels.ClipboardShareProcessor;
import com.renvozo.makeupshare.channels.FacebookSdkShareProcessor;
import com.renvozo.makeupshare.channels.FacebookShareProcessor;
import com.renvozo.makeupshare.channels.FlickrShareProcessor;
import com.renvozo.makeupshare.channels.InstagramDirectShareProcessor;
import com.renvozo.makeupshare.channels.InstagramShareProcessor;
import com.renvozo.makeupshare.channels.KakaoStoryShareProcessor;
import com.renvozo.makeupshare.channels.KakaoTalkShareProcessor;
import com.renvozo.makeupshare.channels.LineSdkShareProcessor;
import com.renvozo.makeupshare.channels.LineShareProcessor;
import com.renvozo.makeupshare.channels.MeipaiImageTarget;
import com.renvozo.makeupshare.channels.MeipaiVideoTarget;
import com.renvozo.makeupshare.channels.MessengerTarget;
import com.renvozo.makeupshare.channels.MigmeTarget;
import com.renvozo.makeupshare.channels.SnapchatTarget;
import com.renvozo.makeupshare.channels.SnsShareTarget;
import com.renvozo.makeupshare.channels.SnsShareTargetVariant;
import com.renvozo.makeupshare.channels.WeiboSsoTarget;

/**
 * Share targets. Each one names the processor that shares to it, its server key, and whether it
 * needs an image or can share a bare link.
 */
public enum SharePlatform {
    FACEBOOK("facebook", "Facebook", FacebookSdkShareProcessor.class, true, true),
    FACEBOOK_VIDEO("facebook_video", "Facebook", FacebookShareProcessor.class, false, false),
    INSTAGRAM("instagram", "Instagram", InstagramShareProcessor.class, true, false),
    INSTAGRAM_VIDEO("instagram_video", "Instagram", InstagramDirectShareProcessor.class, false, false),
    LINE("line", "LINE", LineSdkShareProcessor.class, true, false),
    LINE_VIDEO("line_video", "LINE", LineShareProcessor.class, false, false),
    KAKAO_TALK("kakaotalk", "KakaoTalk", KakaoTalkShareProcessor.class, true, false),
    KAKAO_STORY("kakaostory", "KakaoStory", KakaoStoryShareProcessor.class, true, false),
    MESSENGER("messenger", "Messenger", MessengerTarget.class, true, false),
    SNAPCHAT("snapchat", "Snapchat", SnapchatTarget.class, true, false),
    FLICKR("flickr", "Flickr", FlickrShareProcessor.class, true, false),
    MIGME("migme", "migme", MigmeTarget.class, true, false),
    MEIPAI("meipai", "Meipai", MeipaiImageTarget.class, true, false),
    MEIPAI_VIDEO("meipai_video", "Meipai", MeipaiVideoTarget.class, false, false),
    SINA("sina", "Weibo", WeiboSsoTarget.class, true, true),
    WEIXIN_FRIEND("weixin_friend", "WeChat", SnsShareTarget.class, true, true),
    WEIXIN_CIRCLE("weixin_circle", "Moments", SnsShareTargetVariant.class, true, true),
    WEIXIN_FRIEND_VIDEO("weixin_friend_video", "WeChat", SnsShareTarget.class, false, false),
    WEIXIN_CIRCLE_VIDEO("weixin_circle_video", "Moments", SnsShareTargetVariant.class, false, false),
    QQ_FRIEND("qq_friend", "QQ", SnsShareTarget.class, false, true),
    QQ_ZONE("qq_zone", "Qzone", SnsShareTargetVariant.class, false, true),
    QQ_ZONE_VIDEO("qq_zone_video", "Qzone", SnsShareTargetVariant.class, false, false),
    LINK("link", "Link", ClipboardShareProcessor.class, false, true),
    MORE("more", "More", ChooserTarget.class, true, false);

    private final String key;
    private final String platformName;
    private final Class<? extends AbsShareProcessor> processorClass;
    private final boolean needImage;
    private final boolean supportLink;

    SharePlatform(String key, String platformName, Class<? extends AbsShareProcessor> processorClass,
                  boolean needImage, boolean supportLink) {
        this.key = key;
        this.platformName = platformName;
        this.processorClass = processorClass;
        this.needImage = needImage;
        this.supportLink = supportLink;
    }

    /**
     * The platform whose processor is of exactly this class, or null. Where several platforms
     * share one processor class the first listed one is returned.
     */
    public static SharePlatform getPlatform(Class<? extends AbsShareProcessor> processorClass) {
        for (SharePlatform platform : values()) {
            if (platform.processorClass == processorClass) {
                return platform;
            }
        }
        return null;
    }

    /**
     * The platform with this server key (case ignored), or null.
     */
    public static SharePlatform fromKey(String key) {
        for (SharePlatform platform : values()) {
            if (platform.key.equalsIgnoreCase(key)) {
                return platform;
            }
        }
        return null;
    }

    public String getKey() {
        return key;
    }

    public String getPlatformName() {
        return platformName;
    }

    public boolean isNeedImage() {
        return needImage;
    }

    public boolean isSupportLink() {
        return supportLink;
    }

    public Class<? extends AbsShareProcessor> getProcessorClass() {
        return processorClass;
    }

    /**
     * The processor kept for this platform until SharePlatformManager.release().
     */
    public AbsShareProcessor getShareProcessor() {
        return SharePlatformManager.getInstance().getProcessor(this);
    }

    public int getShareIcon() {
        return R.drawable.share_platform_icon;
    }

    public int getTryShareIcon() {
        return R.drawable.share_platform_icon;
    }
}
