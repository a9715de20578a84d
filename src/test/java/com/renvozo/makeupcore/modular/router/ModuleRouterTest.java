package com.renvozo.makeupcore.modular.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.renvozo.makeup.home.MakeupMainActivity;
import com.renvozo.makeup.modular.AppModule;
import com.renvozo.makeupcore.modular.extra.HomeExtra;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The module routers reach their targets by reflection through the aspect and their closures. */
@RunWith(RobolectricTestRunner.class)
public class ModuleRouterTest {

    @Test
    public void appRouterCallsAppModuleThroughItsClosures() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("com.newface.makeup", AppModuleRouter.getApplicationId());

        AppModuleRouter.startMainActivity(activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MakeupMainActivity.class.getName(), started.getComponent().getClassName());

        Intent home = AppModuleRouter.getHomeIntent(activity, new HomeExtra());
        assertEquals(MakeupMainActivity.class.getName(), home.getComponent().getClassName());
        // each closure replays its own call: two int getters must not be swapped
        assertEquals(AppModule.getHomeSelfieBtnSize(), AppModuleRouter.getHomeSelfieBtnSize());
        assertEquals(AppModule.getHomeSelfieIconRes(), AppModuleRouter.getHomeSelfieIconRes());
        assertEquals(AppModule.getHomeSelfieIconEnlargeScale(), AppModuleRouter.getHomeSelfieIconEnlargeScale(), 0f);
    }

    @Test
    public void absentAssistantAndTryMakeupModulesFallBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(TryMakeupModuleRouter.isShowTryMakeup());
        assertNull(TryMakeupModuleRouter.getTryHomeIntent(activity));
        TryMakeupModuleRouter.startTryMakeupHomeActivity(activity);
        assertFalse(AssistantModuleRouter.isExperienceAIAssistant());
        AssistantModuleRouter.startAssistantHome(activity, "home", 0);
        AssistantModuleRouter.initAssistantData();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
