package com.renvozo.makeupeditor.material.thememakeup.util;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.widget.RoundProgressBar;

import java.util.List;

/**
 * Shows a category's cover: the cover picture of its first look. The progress ring is hidden
 * once the request is started.
 */
public class CategoryCoverUtils {

    public static void loadCover(ThemeMakeupCategory category, ImageView imageView, RoundProgressBar progressBar) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (imageView == null) {
            return;
        }
        String cover = null;
        List<ThemeMakeupConcrete> concretes = category == null ? null : category.getConcreteList();
        if (concretes != null && !concretes.isEmpty()) {
            cover = concretes.get(0).getCover();
        }
        if (cover == null) {
            imageView.setImageDrawable(null);
            return;
        }
        Glide.with(imageView).load(cover.startsWith("http") || cover.startsWith("file:") ? cover
                : "file:///android_asset/" + cover).into(imageView);
    }
}
