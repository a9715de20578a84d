/*
 * Lays out seasonal category cards at a fixed size: nearly full screen width by 250 dp. Each card
 * shows a cover, a name and a row of concrete logos. The sizes are computed once in the
 * constructor and applied on every bind. A locked category shows only its cover and a colored name
 * bar.
 */
package com.renvozo.makeupmaterialcenter.center;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeupcore.adapter.BaseViewHolder;
import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.widget.RoundProgressBar;
import com.renvozo.makeupeditor.material.thememakeup.util.CategoryCoverUtils;
import com.renvozo.makeupeditor.material.manager.MaterialManager;
import com.newface.makeup.R;

import java.util.List;

public class SeasonalAdapter extends CategoryAdapter {
    /**
     * Measured in pixels and truncated to int when applied to root_view on each bind.
     */
    public float width;
    public float height;

    public SeasonalAdapter(List<ThemeMakeupCategory> categories, boolean onlySupportReal) {
        super(categories, onlySupportReal);
        // Width is the screen width less twice the 18-unit margin. For example, 1080 less 2 × 54 gives 972.
        width = com.renvozo.library.util.device.DeviceUtils.getScreenWidth(BaseApplication.a())
                - com.renvozo.library.util.device.DeviceUtils.dpToPxF(BaseApplication.a(), 18.0F) * 2.0F;
        height = com.renvozo.library.util.device.DeviceUtils.dpToPxF(BaseApplication.a(), 250.0F);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.home_seasonal_item;
    }

    @Override
    public void convert(BaseViewHolder viewHolder, final int position, final ThemeMakeupCategory category) {
        TextView packageNameTv = viewHolder.getTextView(com.renvozo.makeup.R.id.package_name_tv);
        LinearLayout viewRoot = (LinearLayout) viewHolder.getView(com.renvozo.makeup.R.id.root_view);
        // The card size is set on every bind, so every card gets the same dimensions whatever the
        // item layout declares.
        viewRoot.setLayoutParams(new LinearLayout.LayoutParams((int) width, (int) height));
        CategoryCoverUtils.loadCover(category, viewHolder.getImageView(com.renvozo.makeup.R.id.cover_iv),
                (RoundProgressBar) viewHolder.getView(com.renvozo.makeup.R.id.cover_loading_rpb));

        // A locked card keeps its cover but drops its name and any concrete logos, and returns
        // before the logo row is rebuilt.
        if (MaterialManager.getInstance().isLocked(category)) {
            packageNameTv.setText(null);
            packageNameTv.setBackgroundColor(lockedColor);
            ((LinearLayout) viewHolder.getView(R.id.concrete_view)).removeAllViews();
            return;
        } else {
            // A background color of zero clears the locked color left by an earlier bind of this
            // recycled view.
            packageNameTv.setBackgroundColor(0);
            packageNameTv.setText(category.getName());
        }

        LinearLayout viewConcrete = (LinearLayout) viewHolder.getView(R.id.concrete_view);
        // clear concrete items left over from a previous bind of this view
        if (viewConcrete.getChildCount() != 0) {
            viewConcrete.removeAllViews();
        }
        List<ThemeMakeupConcrete> concreteList = category.getConcreteList();
        // One logo view is inflated per concrete on every bind; the margins are 12 raw pixels on
        // each side, not dp.
        for (ThemeMakeupConcrete concrete : concreteList) {
            View item = LayoutInflater.from(viewHolder.getConvertView().getContext()).inflate(R.layout.home_recommend_concrete_item, null, false);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(12, 0, 12, 0);
            ImageView logoIv = item.findViewById(R.id.logo_iv);
            // Loads the concrete's cover image into that item's logo view.
            Glide.with(viewHolder.getConvertView().getContext()).load(concrete.getCover()).into(logoIv);
            viewConcrete.addView(item, lp);
        }
    }
}
