/*
 * Makes Glide keep its disk cache in the app's internal cache directory, set before the superclass
 * applies its own options.
 */
package com.renvozo.makeupcore.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;

public final class MakeupGlideModule extends com.bumptech.glide.module.AppGlideModule {


    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        if (builder != null) {
            builder.setDiskCache(new InternalCacheDiskCacheFactory(context));
        }
        super.applyOptions(context, builder);
    }
}
