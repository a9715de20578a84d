/*
 * Reuses CategoryAdapter unchanged for the given category list and real-only flag, and only swaps
 * in the home_look_item row layout for every view type.
 */
package com.renvozo.makeupmaterialcenter.center;

import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.newface.makeup.R;

import java.util.List;

public class LookAdapter extends CategoryAdapter {
    public LookAdapter(List<ThemeMakeupCategory> categories, boolean onlySupportReal) {
        super(categories, onlySupportReal);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.home_look_item;
    }
}
