package com.renvozo.library.mtpicturecollection.core.analysis;

import android.widget.Switch;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Switches are held through weak references so a registered view can be collected. A collected one
 * reads the same as an unregistered key.
 */
public class SwitchRegistry {
    /**
     * @return 1 if checked, 0 if unchecked, -1 if no live switch is registered for the key
     */
    public static int getSwitchState(String switchKey) {
        WeakReference<Switch> switchWR = switches.get(switchKey);
        if (switchWR != null) {
            Switch swi = switchWR.get();
            if (swi != null) {
                return swi.isChecked() ? 1 : 0;
            }
        }
        return -1;
    }

    /**
     * Concurrent map, so lookups from any thread need no extra locking.
     */
    private static final ConcurrentHashMap<String, WeakReference<Switch>> switches = new ConcurrentHashMap<>();
}
