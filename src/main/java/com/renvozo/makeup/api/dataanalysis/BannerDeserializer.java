/*
 * Maps a banner JSON response into a BannerResultEntity and, along the way, refreshes two stores
 * from it. parseBanners validates the element and maps it with a plain Gson. It fills the
 * home-screen banner cache from either the halloween or the index list, depending on HomeSwitch.
 * It then replaces the BannerRepository contents with all lists merged and filtered by
 * VersionUtil.isAlwaysAllowed. The returned entity itself keeps every banner unfiltered.
 */
package com.renvozo.makeup.api.dataanalysis;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.home.banner.BannerCache;
import com.renvozo.makeup.home.display.HomeSwitch;
import com.renvozo.makeupcore.bean.Banner;
import com.renvozo.makeupcore.bean.BannerResultEntity;
import com.renvozo.makeupcore.bean.dao.BannerRepository;
import com.renvozo.makeupcore.util.CollectionUtils;
import com.renvozo.makeupcore.util.VersionUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Banners取JSON反序列化器
 *
 */
public class BannerDeserializer implements JsonDeserializer<BannerResultEntity> {
    /**
     * log标记
     */
    private String logTag = getClass().getSimpleName();

    @Override
    public BannerResultEntity deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // Delegates so the same parsing is reachable both through Gson and by a direct public
        // call.
        return parseBanners(jsonElement, type, jsonDeserializationContext);
    }

    public BannerResultEntity parseBanners(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // Only a JSON array or object gets through; a null element or any primitive or JSON null
        // throws JsonParseException.
        if (jsonElement == null || TextUtils.isEmpty(jsonElement.toString()) ||
                (!jsonElement.isJsonArray() && !jsonElement.isJsonObject())) {
            throw new JsonParseException("can not parse a BannerEntity object");
        }
        // A fresh Gson has no custom adapters, so mapping BannerResultEntity here uses reflection
        // instead of calling back into this deserializer.
        Gson gson = new Gson();
        try {
            BannerResultEntity resultEntity = gson.fromJson(jsonElement, BannerResultEntity.class);
            // The merged order is face_analysis, magic_makeup_bag, index, then halloween; null or
            // empty lists are skipped.
            List<Banner> banners = new ArrayList<Banner>();
            if (resultEntity.getFace_analysis() != null && resultEntity.getFace_analysis().size() > 0) {
                banners.addAll(resultEntity.getFace_analysis());
            }
            if (resultEntity.getMagic_makeup_bag() != null && resultEntity.getMagic_makeup_bag().size() > 0) {
                banners.addAll(resultEntity.getMagic_makeup_bag());
            }
            if (resultEntity.getIndex() != null && resultEntity.getIndex().size() > 0) {
                banners.addAll(resultEntity.getIndex());
            }
            if (resultEntity.getHalloween() != null && resultEntity.getHalloween().size() > 0) {
                banners.addAll(resultEntity.getHalloween());
            }
            List<Banner> homeBanners;
            if(HomeSwitch.getInstance().isEnabled()) {
                homeBanners = resultEntity.getHalloween();
            } else {
                homeBanners = resultEntity.getIndex();
            }
            // When the chosen list is null or empty the cache keeps its previous banners; a
            // non-empty list whose banners are all disallowed sets an empty list.
            if (!CollectionUtils.isEmpty(homeBanners)) {
                List<Banner> allowedHomeBanners = new ArrayList<>();
                for (Banner homeBanner:homeBanners) {
                    if(VersionUtil.isAlwaysAllowed(homeBanner.getMaxversion(), homeBanner.getMinversion())) {
                        allowedHomeBanners.add(homeBanner);
                    }
                }
                BannerCache.getInstance().setBanners(allowedHomeBanners);
            }
            if (banners.size() > 0) {
                // Walking from the end keeps indices valid while removing: for [A, B, C] with B
                // disallowed, i=2 keeps C, i=1 removes B, i=0 keeps A.
                for (int i = banners.size() - 1; i >= 0; i--) {
                    Banner banner = banners.get(i);
                    if (!VersionUtil.isAlwaysAllowed(banner.getMaxversion(), banner.getMinversion())) {
                        banners.remove(i);
                    }
                }
            }
            // The repository is always cleared, so a response with no allowed banners leaves it
            // empty instead of holding the previous set.
            BannerRepository.clear();
            if (banners.size() > 0) {
                BannerRepository.saveBanners(banners);
            }
            return resultEntity;
        } catch (JsonSyntaxException e) {
            // When fromJson fails with a syntax error, no cache or repository update has happened
            // yet, and an empty entity is returned instead of an exception.
            Debug.d(logTag, e);
            return new BannerResultEntity();
        }
    }
}
