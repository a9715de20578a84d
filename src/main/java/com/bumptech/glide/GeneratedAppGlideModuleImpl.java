package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.renvozo.makeupcore.glide.MakeupGlideModule;
import com.renvozo.makeupcore.glide.OkHttpGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * The class Glide's annotation processor would generate for the app's @GlideModule classes: Glide
 * looks it up by this name and applies MakeupGlideModule's options and OkHttpGlideModule's
 * components.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    private final MakeupGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new MakeupGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        new OkHttpGlideModule().registerComponents(context, glide, registry);
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @NonNull
    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }
}
