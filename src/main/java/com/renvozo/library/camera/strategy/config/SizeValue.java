/*
 * Holds a configured width and height and tests candidate sizes against them through a pluggable
 * SizeMatcher; MinSizeMatcher accepts sizes at least as large as the configured one.
 */
package com.renvozo.library.camera.strategy.config;

public class SizeValue extends StrategyConfig {

	/**
	 * With MinSizeMatcher only a candidate of Integer.MAX_VALUE in a dimension meets this.
	 */
	public static final SizeValue UNLIMITED = new SizeValue(Integer.MAX_VALUE, Integer.MAX_VALUE);

	private int width;
	private int height;
	private int mode = 0; // 0: width and height is compare, 1:only width
	// compare, 2: only height compare, 3: or

	public SizeValue() {
		super("MTSizeConfigValue");
	}

	public SizeValue(int width, int height) {
		this();
		this.width = width;
		this.height = height;
	}

	/**
	 * mode is private, starts at 0 and nothing in this class changes it, so both dimensions must
	 * match: with 1280x720 configured and MinSizeMatcher, 1920x1080 matches but 1280x600 does not.
	 * Any other mode returns false.
	 */
	public boolean matches(int width, int height, SizeMatcher sizeMatcher) {
		switch (getMode()) {
			case 0:
				return sizeMatcher.matchesWidth(getWidth(), width) &&
						sizeMatcher.matchesHeight(getHeight(), height);
			case 1:
				return sizeMatcher.matchesWidth(getWidth(), width);
			case 2:
				return sizeMatcher.matchesHeight(getHeight(), height);
			case 3:
				return sizeMatcher.matchesWidth(getWidth(), width) || sizeMatcher.matchesHeight(getHeight(), height);
		}
		return false;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getMode() {
		return mode;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (this == obj)
			return true;

		if (obj instanceof SizeValue) {
			SizeValue s = (SizeValue) obj;
			return width == s.width && height == s.height;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Swaps width's 16-bit halves and XORs in height, so width 1 and height 2 give 65536 ^ 2 =
		// 65538. Mode is ignored here, as in equals.
		return height ^ ((width << 16) | (width >>> 16));
	}

	@Override
	public String toString() {

		return "size=" + width + ":" + height + ":" + mode;
	}

	public interface SizeMatcher {

		boolean matchesWidth(int proxy, int width);

		boolean matchesHeight(int proxy, int height);
	}

	public static class MinSizeMatcher implements SizeMatcher {

		@Override
		public boolean matchesWidth(int proxy, int width) {
			return width >= proxy;
		}

		@Override
		public boolean matchesHeight(int proxy, int height) {
			return height >= proxy;
		}

	}
}
