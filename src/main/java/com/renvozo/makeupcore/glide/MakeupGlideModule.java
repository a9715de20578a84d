package com.renvozo.makeupcore.glide;

import android.content.Context;

import com.bumptech.glide.f_2;

/**
 * Null builder skips the custom setting but still calls super.
 */
public final class MakeupGlideModule extends com.bumptech.glide.d.a_2 {


    @Override
    public void a(Context context, f_2 builder) {
        if (builder != null) {
            builder.a(new com.bumptech.glide.load.engine.a.f(context));
        }
        super.a(context, builder);
    }
}
