/*
 * Describes an output picture's width:height and whether it is mirrored; fromRatioType maps camera
 * ratio choices to instances, and StrategyConfig parses them from config values such as
 * "4-3-true".
 */
package com.renvozo.library.camera.strategy.config;

import com.renvozo.library.camera.MTCamera;

public class PictureRatio extends StrategyConfig {
	private int width;
	private int height;
	private String key;
	//是否镜像
	private Boolean mirrored = false;

	public PictureRatio() {
		super("pictureRatioValue");
	}

	public PictureRatio(int width, int height, Boolean mirrored) {
		super("pictureRatioValue");
		this.width = width;
		this.height = height;
		//默认不镜像
		if (mirrored == null) {
			mirrored = false;
		}
		this.mirrored = mirrored;
		key = String.valueOf(width) + String.valueOf(height) + String.valueOf(mirrored);
	}

	/**
	 * The picture ratio a camera ratio asks for; null for full screen, which follows the screen.
	 */
	public static PictureRatio fromRatioType(MTCamera.AspectRatio ratioType) {
		if (ratioType == null) {
			return null;
		}
		switch (ratioType) {
			case RATIO_4_3:
				return new PictureRatio(4, 3, false);
			case RATIO_1_1:
				return new PictureRatio(1, 1, false);
			case RATIO_16_9:
				return new PictureRatio(16, 9, false);
			default:
				return null;
		}
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public Boolean getMirrored() {
		return mirrored;
	}

	/**
	 * 4:3 gives about 1.333; the no-argument constructor leaves both sides at 0, so this returns
	 * NaN.
	 */
	public float getRatio() {
		return (width * 1.0f) / height;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (this == obj)
			return true;
		if (!(obj instanceof PictureRatio))
			return false;

		PictureRatio p = (PictureRatio) obj;
		// Mirroring is left out, so a mirrored 4:3 equals an unmirrored 4:3.
		return width == p.width && height == p.height;
	}

	@Override
	public int hashCode() {
		// For 4:3 this is 31*4+3 = 127.
		return 31 * width + height;
	}

}
