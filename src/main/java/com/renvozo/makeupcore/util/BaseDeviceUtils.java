package com.renvozo.makeupcore.util;

/**
 * Base of the app's device information helpers.
 */
public class BaseDeviceUtils {
}
