/*
 * Single callback ShareManager fires after the online request applies platform data.
 */
package com.renvozo.makeupshare;

/**
 * 分享配置加载完成的回调
 */
public interface ShareCallback {
    void onComplete();
}
