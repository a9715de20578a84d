/*
 * Item click handler for the share platform list. It ignores a click when isFastClick(500L)
 * reports true, then looks up the platform at the clicked position. It scrolls the list to that
 * position and selects or deselects the platform depending on the fragment's multi-select mode.
 */
package com.renvozo.makeupselfie.save;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.adapter.BaseRecyclerAdapter;
import com.renvozo.makeupcore.widget.recyclerview.RecyclerViewUtils;
import com.renvozo.makeupshare.platform.SharePlatform;

class ShareFragment2$2 implements BaseRecyclerAdapter.OnItemClickListener {
    final ShareFragment2 fragment;

    ShareFragment2$2(ShareFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View v, int position) {

        if(MTBaseActivity.isFastClick(500L)) {
            return;
        }

        SharePlatform platform = (SharePlatform) ShareFragment2.getPlatforms(fragment).get(position);
        // A null entry ends the click before any scrolling.
        if(platform == null) {
            return;
        }

        RecyclerViewUtils.scrollToPosition((LinearLayoutManager) ShareFragment2.getRecyclerView(fragment).getLayoutManager(), ShareFragment2.getRecyclerView(fragment), position);
        if(!ShareFragment2.isMultiSelect(fragment)) {
            ShareFragment2.selectPlatform(fragment, platform);
        } else {
            ShareFragment2.deselectPlatform(fragment, platform);
        }

    }
}
