/*
 * Holds a preview strategy and a picture key under the "strategy_" prefix; the setters only store
 * the objects, the getters return them, and both stay null until set.
 */
package com.renvozo.library.camera.strategy.config;

import com.renvozo.library.camera.strategy.config.picture.PictureKey;
import com.renvozo.library.camera.strategy.config.preview.PreviewStrategy;

public class StrategySet extends StrategyConfig {
	private PreviewStrategy previewStrategy;
	private PictureKey pictureKey;

	public StrategySet() {
		super("strategy_");
	}

	public void setPreviewStrategy(
			PreviewStrategy previewStrategy) {
		this.previewStrategy = previewStrategy;
	}

	public void setPictureKey(PictureKey pictureKey) {
		this.pictureKey = pictureKey;
	}

	public PreviewStrategy getPreviewStrategy() {
		return previewStrategy;
	}

	public PictureKey getPictureKey() {
		return pictureKey;
	}
}
