/*
 * Loads a base texture together with its "_c" and "_s" companions under one name and retains each
 * of them. release gives back every reference it holds and nulls it.
 */
package com.solvelix.racetime;

class TextureSet {

	String name;
	RemoteImage baseImage;
	RemoteImage colorImage;
	RemoteImage shineImage;

	TextureSet() {
		name = "";
		baseImage = null;
		colorImage = null;
		shineImage = null;
	}

	public final int release() {
		if (baseImage != null) {
			baseImage.release();
			baseImage = null;
		}
		if (colorImage != null) {
			colorImage.release();
			colorImage = null;
		}
		if (shineImage != null) {
			shineImage.release();
			shineImage = null;
		}
		return 0;
	}

	/**
	 * An empty name loads nothing and leaves all three images as they were. Each loaded texture is
	 * retained once, to match one release.
	 */
	public final TextureSet setName(final String str) {
		name = str;
		if (name.length() != 0) {
			baseImage = ResourceManager.getTexture(name, false, true);
			baseImage.retain();
			colorImage = ResourceManager.getTexture(str + "_c", false, true);
			colorImage.retain();
			shineImage = ResourceManager.getTexture(str + "_s", false, true);
			shineImage.retain();
		}
		return this;
	}
}
