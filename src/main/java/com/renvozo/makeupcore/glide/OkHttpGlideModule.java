package com.renvozo.makeupcore.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.renvozo.makeupcore.glide.progress.ProgressRegistry;

import java.io.InputStream;

public class OkHttpGlideModule extends com.bumptech.glide.d.d {

    /**
     * Calls super before registering, so this registration comes after whatever the superclass
     * sets up.
     */
    @Override
    public void a(Context context, Glide glide, Registry registry) {
        super.a(context, glide, registry);
        // The client comes from ProgressRegistry, the same registry that ImageLoader adds its
        // progress listeners to.
        registry.b(com.bumptech.glide.load.b.g.class, InputStream.class,
                new com.bumptech.glide.integration.okhttp3.c.a_2(ProgressRegistry.getOkHttpClient()));
    }
}
