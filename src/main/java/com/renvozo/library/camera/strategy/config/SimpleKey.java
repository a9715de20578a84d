/*
 * A ParamKey made of type and sub names alone, with no size; DEFAULT holds the two default names.
 */
package com.renvozo.library.camera.strategy.config;

public class SimpleKey extends ParamKey {
	public static final SimpleKey DEFAULT = new SimpleKey();

	public SimpleKey() {

		super("simpleKey");
	}

	public SimpleKey(String typeName, String subName) {

		super("simpleKey", typeName, subName);
	}

}
