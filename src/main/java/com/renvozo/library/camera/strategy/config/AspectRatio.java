/*
 * Keys a config entry by type name, sub name, width and height, building on ParamKey's type and
 * sub handling; StrategyConfig uses it as the map key when it parses ratio entries.
 */
package com.renvozo.library.camera.strategy.config;

public class AspectRatio extends ParamKey {

	public static final AspectRatio DEFAULT = new AspectRatio(0, 1);

	private int width;
	private int height;
	/**
	 * Cached string for hashCode: the sub-plus-type key followed by the width and height digits,
	 * so for DEFAULT it is "sDeftDef01". Equal objects share all four parts, so they share this
	 * string too.
	 */
	private String hashKey;

	public AspectRatio() {
		super("ratio");
		hashKey = super.getKey() + String.valueOf(width) + String.valueOf(height);
	}

	public AspectRatio(int width, int height) {
		super("ratio");
		this.width = width;
		this.height = height;
		hashKey = super.getKey() + String.valueOf(width) + String.valueOf(height);
	}

	public AspectRatio(String moduleName, String eventName, int width, int height) {
		super("ratio", moduleName, eventName);
		this.width = width;
		this.height = height;
		hashKey = getKey() + String.valueOf(width) + String.valueOf(height);
	}

	public static AspectRatio withNames(String moduleName, String eventName) {
		// Takes DEFAULT's width 0 and height 1, so toFloat on the result gives 0.
		return new AspectRatio(moduleName, eventName, DEFAULT.width, DEFAULT.height);
	}

	public float toFloat() {
		// This is float division, so a height of 0 yields infinity or NaN rather than an
		// exception.
		return (width * 1.0f) / height;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (this == obj)
			return true;
		if (!super.equals(obj)) {
			return false;
		}

		if (!(obj instanceof AspectRatio))
			return false;

		AspectRatio p = (AspectRatio) obj;

		return getTypeName().equals(p.getTypeName()) && getSubName().equals(p.getSubName()) &&
				width == p.width && height == p.height;
	}

	@Override
	public int hashCode() {
		return hashKey.hashCode();
	}
}
