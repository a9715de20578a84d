/*
 * Lists the material center's tabs, each with an id, a title string resource and a layout style,
 * and decides which of them are shown. getTab maps ids back to tabs and falls back to RECOMMEND.
 * locationValues builds the visible order from the device's country code.
 */
package com.renvozo.makeupmaterialcenter.center;

import com.renvozo.makeupcore.locale.LocaleUtils;
import com.renvozo.makeupmaterialcenter.R;

public enum MaterialCenterTab {
    RECOMMEND(0, R.string.home_makeup_recommend, null),//推荐
    STYLE(1, R.string.material_center_tab_title_style, LayoutStyle.LINEAR),
    FILM(2, R.string.material_center_tab_title_film, LayoutStyle.LINEAR),
    BRAND(3, R.string.material_center_tab_title_brand, LayoutStyle.LINEAR),//品牌
    STAR(4, R.string.material_center_tab_title_star, LayoutStyle.LINEAR);//明星

    public enum LayoutStyle {LINEAR, GRID}

    /**
     * 如果是支持品牌的国家，就加入品牌Tab,如果不是支持品牌的国家，就不加品牌Tab
     */
    private static MaterialCenterTab[] mExcludeBrandTabs;
    /**
     * 这是支持品牌的国家
     */
    private static String[] INCLUDE_BRAND_COUNTRIES_CODE = {"CN", "HK", "JP", "KR",
            "TH", "ID", "SG", "TW", "MY", "PH", "AU", "NZ", "CA", "FR", "IT", "DE", "MX", "BR", "ES", "PT", "RU"};

    private int mId;
    private int mTitle;
    private LayoutStyle mLayoutStyle;

    MaterialCenterTab(int id, int title, LayoutStyle layoutStyle) {
        mId = id;
        mTitle = title;
        mLayoutStyle = layoutStyle;
    }

    /**
     * A linear scan over all constants, so an id that matches none, such as -1, yields RECOMMEND
     * rather than null.
     */
    public static MaterialCenterTab getTab(int id) {
        for (MaterialCenterTab materialCenterTab : MaterialCenterTab.values()) {
            if (materialCenterTab.getId() == id) {
                return materialCenterTab;
            }
        }
        return RECOMMEND;
    }


    /**
     * The country code from LocaleUtils is compared case-insensitively, so "jp" matches "JP". A
     * null code matches nothing and gives false.
     */
    public static boolean isIncludeBrandTab() {
        String countryCode = LocaleUtils.getCountryCode();
        for (String includeBrandCountryCode : INCLUDE_BRAND_COUNTRIES_CODE) {
            if (includeBrandCountryCode.equalsIgnoreCase(countryCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a fresh array and rereads the country on every call. The result holds three or four
     * tabs, with BRAND placed last after STAR and RECOMMEND never included; the static field keeps
     * only the latest array.
     */
    public static MaterialCenterTab[] locationValues() {
        if (isIncludeBrandTab()) {
            mExcludeBrandTabs = new MaterialCenterTab[]{STYLE, FILM, STAR, BRAND};
        } else {
            mExcludeBrandTabs = new MaterialCenterTab[]{STYLE, FILM, STAR};
        }
        return mExcludeBrandTabs;
    }


    public int getId() {
        return mId;
    }

    public LayoutStyle getLayoutStyle() {
        return mLayoutStyle;
    }

    public int getTitle() {
        return mTitle;
    }
}
