/*
 * Keeps a process-wide list of home banners and a small in-memory cache of their loaded images,
 * keyed by picture URL. loadBanners reads the list from the repository and setBanners takes it
 * from the caller. Both preload only the first banner's image through Glide, and getDrawable
 * returns that image once it is cached. The image options add the full-screen crop when HomeSwitch
 * was enabled at construction.
 */
package com.renvozo.makeup.home.banner;

import android.graphics.drawable.Drawable;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeup.home.display.BannerBitmapTransform;
import com.renvozo.makeup.home.display.HomeSwitch;
import com.renvozo.makeupcore.bean.Banner;
import com.renvozo.makeupcore.bean.dao.BannerRepository;
import com.renvozo.makeupcore.glide.ImageLoader;
import com.renvozo.makeupcore.glide.PlaceholderOptions;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class BannerCache {
    private static BannerCache instance;
    /**
     * Raw LruCache with capacity 3 and default entry sizes, so it holds at most three drawables.
     */
    private LruCache bitmapCache;
    private List<Banner> banners;
    private RequestOptions requestOptions;

    private BannerCache() {
        bitmapCache = new LruCache(3);
        requestOptions = PlaceholderOptions.defaultOptions();
        // The switch is read only once, when the singleton is built.
        if (HomeSwitch.getInstance().isEnabled()) {
            requestOptions = requestOptions.transform(new BannerBitmapTransform());
        }
    }

    public static BannerCache getInstance() {
        if (instance == null) {
            instance = new BannerCache();
        }

        return instance;
    }

    private void preloadFirstBanner() {
        if (banners == null || banners.size() <= 0) {
            return;
        }

        final Banner banner = banners.get(0);
        // On the main thread the load is asynchronous and the drawable is cached when ready.
        // Elsewhere the call blocks on submit().get() and caches the result, printing interrupt or
        // load failures.
        if (ImageLoader.isMainThread()) {
            Glide.with(BaseApplication.getApplication()).load(banner.getPic()).apply(requestOptions).into(new SimpleTarget() {
                public void cacheDrawable(Drawable resource, Transition<? super Drawable> transition) {
                    bitmapCache.put(banner.getPic(), resource);
                }

                @Override
                public void onResourceReady(Object resource, Transition transition) {
                    cacheDrawable((Drawable) resource, transition);
                }
            });
        } else {
            try {
                Drawable drawable = (Drawable) Glide.with(BaseApplication.getApplication()).load(banner.getPic()).apply(requestOptions).submit().get();
                if (drawable != null) {
                    bitmapCache.put(banner.getPic(), drawable);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
    }

    public Drawable getDrawable(String url) {
        return (Drawable) bitmapCache.get(url);
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
        preloadFirstBanner();
    }

    /**
     * Empties both the image cache and the list; getBanners returns null until banners are set or
     * loaded again.
     */
    public void clear() {
        bitmapCache.evictAll();
        banners = null;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public void loadBanners() {
        // Replaces any list given to setBanners, then preloads the first image of the new list.
        banners = BannerRepository.queryBanners(HomeSwitch.getInstance().isEnabled() ? 7 : 1);
        preloadFirstBanner();
    }
}
