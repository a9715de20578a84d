/*
 * Keeps in-memory counts of how often each selfie part and the face, sticker and filter features
 * are used, in one shared instance created on first request. The counters only grow, and nothing
 * in this class resets them.
 */
package com.renvozo.makeupselfie.camera.session;

import com.renvozo.makeupselfie.camera.material.model.SelfiePart;

import java.util.HashMap;

/**
 * 统计自拍期间，各个部位的使用情况
 */
public class SelfiePartUsageCounter {

    private static SelfiePartUsageCounter instance;
    /**
     * Per-part use counts; a part that is missing from the map has never been counted.
     */
    private HashMap<SelfiePart, Integer> partCounts;
    private int faceCount;
    private int stickerCount;
    private int filterCount;
    private boolean dirty = false;

    private SelfiePartUsageCounter() {
        partCounts = new HashMap<>(8);
    }

    public static SelfiePartUsageCounter getInstance() {
        if (instance == null) {
            instance = new SelfiePartUsageCounter();
        }
        return instance;
    }

    public void countPartUse(SelfiePart part) {
        if (partCounts.containsKey(part)) {
            // E.g. a part already counted twice holds 2, and this call stores 3; the first use of
            // a part takes the else branch and stores 1.
            int beforeCount = partCounts.get(part);
            partCounts.put(part, beforeCount + 1);
        } else {
            partCounts.put(part, 1);
        }
        dirty = false;
    }

    public void countFaceUse() {
        faceCount++;
        dirty = false;
    }

    public void countStickerUse() {
        stickerCount++;
        dirty = false;
    }

    public void countFilterUse() {
        filterCount++;
        dirty = false;
    }

    public void reportUsage() {
    }
}
