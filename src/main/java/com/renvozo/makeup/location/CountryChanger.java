/*
 * Applies a user's country choice on a worker thread. It saves the country to location prefs,
 * clears material caches and state, and reloads home, tag and material data for the new country.
 * It then rebinds push to the country code, posts a CountryChangedEvent and starts an IP lookup.
 * The method returns before any of this work has run.
 */
package com.renvozo.makeup.location;

import com.renvozo.countrylocation.LocationBean;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.home.util.HomeUtils;
import com.renvozo.makeup.preference.MaterialCodeHelper;
import com.renvozo.makeup.startup.business.task.StartupMaterialTask;
import com.renvozo.makeup.startup.business.task.StartupRequests;
import com.renvozo.makeupcore.bean.Country;
import com.renvozo.makeupcore.modular.model.CountryChangedEvent;
import com.renvozo.makeupcore.modular.router.SeniorMakeupModuleRouter;
import com.renvozo.makeupcore.prefs.LocationPrefs;
import com.renvozo.makeupcore.util.ThreadUtils;
import com.renvozo.makeupeditor.material.local.part.PartMaterialLoader;
import com.renvozo.makeupeditor.material.manager.MaterialCacheManager;
import com.renvozo.makeupeditor.material.thememakeup.manager.ConcreteStateChecker;
import com.renvozo.makeupeditor.sync.MaterialListSync;
import com.renvozo.pushkit.sdk.MeituPush;

import org.greenrobot.eventbus.EventBus;

/**
 * @Desc 国家切换类
 **/
public class CountryChanger {

    /**
     * All steps run in one background task in the order listed, so the caller cannot rely on the
     * country being stored when this returns.
     */
    public static void onCountrySelected(final Country country) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                LocationPrefs.setSelectedCountryCode(country.getCode());
                // The stored location is replaced with one built only from the chosen country's
                // continent and country fields.
                LocationPrefs.setLocation(new LocationBean(country.getContinentCode(), "", country.getContinent(), country.getCode(), "", country.getName(), ""));
                LocationPrefs.setCountrySelectedByUser(true);
                MaterialCodeHelper.resetMaterialCode();
                HomeUtils.reset();
                StartupRequests.requestHotTags();
                MaterialListSync.load(0);
                StartupRequests.requestRecommendMaterials();
                // Cached theme state, the part-loaded flag and the material cache are cleared
                // before the zip materials and group info are reloaded below.
                ConcreteStateChecker.getInstance().clear();
                StartupMaterialTask startupTask = new StartupMaterialTask();
                PartMaterialLoader.setLoaded(false);
                MaterialCacheManager.getInstance().clear();
                startupTask.loadZipMaterials();
                startupTask.loadGroupInfo();
                SeniorMakeupModuleRouter.loadMaterialCourseAdData();
                MeituPush.bindCountry(MakeupApplication.getInstance(), country.getCode());
                EventBus.getDefault().post(new CountryChangedEvent());
                // The flag is reset right before the lookup because fetchCountryByIp returns early
                // while it is true; without the reset, the new country would never be looked up by
                // IP.
                LocationPrefs.setChangeCountryReIpLookupSuccess(false);
                CountryLocator.fetchCountryByIp();
            }
        });

    }
}
