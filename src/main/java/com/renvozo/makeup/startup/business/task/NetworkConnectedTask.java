package com.renvozo.makeup.startup.business.task;

import com.renvozo.makeup.location.CountryLocator;
import com.renvozo.makeupcore.util.ThreadUtils;

/**
 * Runs the network requests again once the network is back.
 */
public class NetworkConnectedTask {

    public void execute() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                PushData.init();
                StartupRequests.requestHotTags();
                StartupRequests.requestRecommendMaterials();
                CountryLocator.fetchCountryByIp();
            }
        });
    }
}
