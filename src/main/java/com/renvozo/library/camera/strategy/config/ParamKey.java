/*
 * Base for config keys: stores a type and a sub name, replaces empty ones with the DefaultValues
 * names and derives a string key for hashing, while equality rests on type and sub alone.
 */
package com.renvozo.library.camera.strategy.config;

import android.text.TextUtils;

public abstract class ParamKey extends StrategyConfig {
	private String type;
	private String sub;
	private String key;

	public ParamKey(String prefix) {
		super(prefix);
		init();
	}

	public ParamKey(String prefix, String type, String sub) {
		super(prefix);
		this.type = type;
		this.sub = sub;
		init();
	}

	/**
	 * Runs in both constructors after the fields are set, so type and sub are never null
	 * afterwards; with no names given, key becomes "sDeftDef".
	 */
	private void init() {
		if (TextUtils.isEmpty(type)) {
			type = DefaultValues.getDefaultType();
		}
		if (TextUtils.isEmpty(sub)) {
			sub = DefaultValues.getDefaultSub();
		}
		key = sub + type;
	}

	protected String getKey() {
		return key;
	}

	public String getTypeName() {
		return type;
	}

	public String getSubName() {
		return sub;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (this == obj)
			return true;

		if (!(obj instanceof ParamKey))
			return false;

		ParamKey p = (ParamKey) obj;

		return getTypeName().equals(p.getTypeName()) && getSubName().equals(p.getSubName());
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}
}
