package com.renvozo.makeupshare.api;

import com.renvozo.makeupshare.platform.SharePlatform;

import java.util.ArrayList;
import java.util.List;

/**
 * Share platforms configured on the server, in display order.
 */
public class ShareOnlineBean {
    private List<SharePlatform> data = new ArrayList<>();

    public List<SharePlatform> getData() {
        return data;
    }

    public void setData(List<SharePlatform> data) {
        this.data = data;
    }
}
