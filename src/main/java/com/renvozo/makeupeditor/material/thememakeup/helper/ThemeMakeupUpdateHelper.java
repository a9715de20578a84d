package com.renvozo.makeupeditor.material.thememakeup.helper;

import com.renvozo.makeupeditor.material.thememakeup.event.ThemeMakeupRefreshEvent;
import com.renvozo.makeupeditor.material.thememakeup.manager.ConcreteStateChecker;

import org.greenrobot.eventbus.EventBus;

public class ThemeMakeupUpdateHelper {

    /**
     * After new categories were saved: cached states are dropped and the lists are refreshed.
     */
    public static void onCategoriesUpdated() {
        ConcreteStateChecker.getInstance().clear();
        EventBus.getDefault().post(new ThemeMakeupRefreshEvent(false, true));
    }
}
