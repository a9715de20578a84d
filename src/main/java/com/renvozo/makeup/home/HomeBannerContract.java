/*
 * Declares the view callback that receives the filtered banner list.
 */
package com.renvozo.makeup.home;

import com.renvozo.makeupcore.bean.Banner;

import java.util.List;

public interface HomeBannerContract {

    interface BannerView {
        void showBanners(List<Banner> banners);
    }
}
