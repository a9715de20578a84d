package com.renvozo.makeupshare.platform;

import com.renvozo.makeupshare.ShareManager;
import com.renvozo.makeupshare.channels.AbsShareProcessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the platform list offered in share dialogs (from the server or the defaults) and the
 * processors in use.
 */
public class SharePlatformManager {
    private static final List<SharePlatform> DEFAULT_PLATFORMS = Arrays.asList(
            SharePlatform.FACEBOOK, SharePlatform.INSTAGRAM, SharePlatform.LINE,
            SharePlatform.KAKAO_TALK, SharePlatform.MESSENGER, SharePlatform.LINK, SharePlatform.MORE);

    private static SharePlatformManager instance;

    private final List<SharePlatform> platforms = new ArrayList<>(DEFAULT_PLATFORMS);
    private final Map<SharePlatform, AbsShareProcessor> processors = new EnumMap<>(SharePlatform.class);

    private SharePlatformManager() {
    }

    public static synchronized SharePlatformManager getInstance() {
        if (instance == null) {
            instance = new SharePlatformManager();
        }
        return instance;
    }

    /**
     * Replaces the platform list. A null or empty list keeps the current one.
     */
    public synchronized void updatePlatforms(List<SharePlatform> newPlatforms) {
        if (newPlatforms == null || newPlatforms.isEmpty()) {
            return;
        }
        platforms.clear();
        for (SharePlatform platform : newPlatforms) {
            if (platform != null && !platforms.contains(platform)) {
                platforms.add(platform);
            }
        }
    }

    /**
     * Platforms of the current list that can share the content: without an image only those that
     * need none, and for a link only those that take a link or an image with it. The first call
     * starts loading the server's list (once per process), which later calls then use.
     */
    public List<SharePlatform> getPlatforms(boolean hasImage, boolean isLink) {
        ShareManager.getInstance().loadShareOnline(null);
        return filterPlatforms(hasImage, isLink);
    }

    private synchronized List<SharePlatform> filterPlatforms(boolean hasImage, boolean isLink) {
        List<SharePlatform> result = new ArrayList<>();
        for (SharePlatform platform : platforms) {
            if (!hasImage && platform.isNeedImage()) {
                continue;
            }
            if (isLink && !platform.isSupportLink() && !(hasImage && platform.isNeedImage())) {
                continue;
            }
            result.add(platform);
        }
        return result;
    }

    public synchronized List<SharePlatform> getPlatforms() {
        return new ArrayList<>(platforms);
    }

    synchronized AbsShareProcessor getProcessor(SharePlatform platform) {
        AbsShareProcessor processor = processors.get(platform);
        if (processor == null) {
            try {
                processor = platform.getProcessorClass().newInstance();
            } catch (Exception e) {
                return null;
            }
            processors.put(platform, processor);
        }
        return processor;
    }

    /**
     * Drops the processors, and with them their listeners and activity references.
     */
    public synchronized void release() {
        processors.clear();
    }
}
