/*
 * Stand-in for the maker's H5 download SDK: the accessibility service that would confirm
 * installs. Here it only exists so the user can enable it; it performs no clicks.
 */
package com.renvozo.mtcpdownload.service;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

public class AccessibleInstallService extends AccessibilityService {
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
