/*
 * Default provider that ignores its arguments and returns null for every key; a subclass can
 * override getValue.
 */
package com.renvozo.library.camera.strategy.config;

import com.renvozo.remote.config.RemoteConfigValue;

import java.util.Map;

public class ValueProvider {
	public Object getValue(String key, Map<String, RemoteConfigValue> configs) {
		return null;
	}
}
