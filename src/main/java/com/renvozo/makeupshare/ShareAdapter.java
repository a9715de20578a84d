/*
 * Adapter that lists share platforms in a grid, using one item layout for every position.
 */
package com.renvozo.makeupshare;

import com.renvozo.makeupcore.adapter.CommonAdapter;
import com.renvozo.makeupcore.adapter.CommonViewHolder;
import com.renvozo.makeupshare.platform.SharePlatform;

import java.util.List;

/**
 * 分享选项适配器
 */
public class ShareAdapter extends CommonAdapter<SharePlatform> {
    public ShareAdapter(List<SharePlatform> platforms) {
        super(platforms);
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.share_common_item_layout;
    }

    @Override
    public void convert(CommonViewHolder viewHolder, int position, SharePlatform bean) {
        // Each item shows the icon and name of the SharePlatform at its position in the list given
        // to the constructor.
        viewHolder.setImageResource(R.id.share_common_item_iv, bean.getShareIcon());
        viewHolder.setText(R.id.share_common_item_tv, bean.getPlatformName());
    }
}
