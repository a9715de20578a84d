/*
 * Loads home banners either from the network through BannerApi or from BannerCache and hands them
 * to the view. A network result picks the Halloween or index list depending on HomeSwitch, drops
 * entries outside their version range and skips the view when nothing is left or the view is gone.
 * The requesting flag stops overlapping requests, bannersLoaded makes loadBanners do nothing after
 * a success, and reset clears stored banners and that flag so the next loadBanners fetches again.
 */
package com.renvozo.makeup.home;

import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeup.api.BannerApi;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.home.banner.BannerCache;
import com.renvozo.makeup.home.display.HomeSwitch;
import com.renvozo.makeupcore.bean.Banner;
import com.renvozo.makeupcore.bean.BannerResultEntity;
import com.renvozo.makeupcore.bean.dao.BannerRepository;
import com.renvozo.makeupcore.mvp.MvpPresenter;
import com.renvozo.makeupcore.net.RequestCallback;
import com.renvozo.makeupcore.util.VersionUtil;

import java.util.List;

public class HomeBannerPresenter extends MvpPresenter<HomeBannerContract.BannerView> {

    private boolean requesting;
    private boolean bannersLoaded;
    private BannerApi bannerApi;

    public HomeBannerPresenter(HomeBannerContract.BannerView view) {
        super(view);
    }

    public void loadBanners() {
        if (bannersLoaded) {
            return;
        }
        fetchBanners(true);
    }

    /**
     * With pull false, the cached list is shown directly, even when it is null or empty, and marks
     * the data loaded only when it has entries.
     */
    public void fetchBanners(boolean pull) {
        if (pull) {
            // Without a network connection the call returns without requesting, and bannersLoaded
            // stays false so a later loadBanners retries.
            if (!NetworkUtils.isNetworkAvailable(MakeupApplication.getInstance())) {
                return;
            }

            if (requesting) {
                return;
            }

            if (bannerApi == null) {
                bannerApi = new BannerApi();
            }

            requesting = true;
            bannerApi.requestBanners(new RequestCallback<BannerResultEntity>() {
                @Override
                public void onFinish() {
                    super.onFinish();
                    requesting = false;
                }

                @Override
                public void onSuccess(int responseCode, BannerResultEntity bannerResult) {
                    super.onSuccess(responseCode, bannerResult);
                    // Marked on success even if filtering later leaves no banners to show, so
                    // loadBanners will not request again until reset.
                    bannersLoaded = true;
                }

                @Override
                public void onResult(int responseCode, BannerResultEntity bannerResult) {
                    super.onResult(responseCode, bannerResult);
                    List<Banner> banners;

                    if (HomeSwitch.getInstance().isEnabled()) {
                        banners = bannerResult.getHalloween();
                    } else {
                        banners = bannerResult.getIndex();
                    }

                    if (banners == null || banners.size() <= 0) {
                        return;
                    }

                    // Drop banners whose version range excludes this app version
                    for (int i = banners.size() - 1; i >= 0; i--) {
                        Banner banner = banners.get(i);
                        if (!VersionUtil.isAlwaysAllowed(banner.getMaxversion(), banner.getMinversion())) {
                            banners.remove(i);
                        }
                    }

                    if (banners.size() <= 0) {
                        return;
                    }

                    HomeBannerContract.BannerView view = getView();
                    if (view == null) {
                        return;
                    }
                    view.showBanners(banners);
                }
            });
        } else {
            List<Banner> banners = BannerCache.getInstance().getBanners();
            getView().showBanners(banners);
            if (banners != null && banners.size() > 0) {
                bannersLoaded = true;
            }
        }
    }

    public void reset() {
        BannerRepository.clear();
        BannerCache.getInstance().clear();
        bannersLoaded = false;
    }
}
