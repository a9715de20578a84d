/*
 * Replaces Glide's loader for GlideUrl models with an OkHttp loader built on the client that
 * ProgressRegistry supplies. Network image fetches therefore go through that client, from the same
 * registry where ImageLoader adds its per-url progress listeners.
 */
package com.renvozo.makeupcore.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.renvozo.makeupcore.glide.progress.ProgressRegistry;

import java.io.InputStream;

public class OkHttpGlideModule extends com.bumptech.glide.module.LibraryGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);
        registry.replace(com.bumptech.glide.load.model.GlideUrl.class, InputStream.class,
                new com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader.Factory(ProgressRegistry.getOkHttpClient()));
    }
}
