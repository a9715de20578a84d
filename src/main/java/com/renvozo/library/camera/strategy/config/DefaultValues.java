/*
 * Holds the type and sub names used when a key gives none; the tests compare string content, so a
 * null name tests false.
 */
package com.renvozo.library.camera.strategy.config;

public class DefaultValues {
	public static String getDefaultType() {
		return "tDef";
	}

	public static boolean isDefaultType(String typeName) {
		return "tDef".equals(typeName);
	}

	public static String getDefaultSub() {
		return "sDef";
	}

	public static boolean isDefaultSub(String subName) {
		return "sDef".equals(subName);
	}
}
