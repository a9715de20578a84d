package com.renvozo.testsupport;

import com.bumptech.glide.request.target.ViewTarget;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.fragment.BaseFragment;

import androidx.core.content.FileProvider;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Before each test's application starts, clears the process-wide state that a real process would
 * start without: Glide's view-tag flag (the app sets its tag id at start), FileProvider's roots
 * (each test has its own storage folders), the double-tap guards (the test clock restarts) and
 * the event bus (the screens of earlier tests stay registered on it, as none is destroyed).
 * Registered in META-INF/services.
 */
public class ProcessStateReset implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            set(ViewTarget.class, "isTagUsedAtLeastOnce", false);
            set(MTBaseActivity.class, "sLastClickTime", 0L);
            set(BaseFragment.class, "lastClickTime", 0L);
            set(EventBus.class, "defaultInstance", null);
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
