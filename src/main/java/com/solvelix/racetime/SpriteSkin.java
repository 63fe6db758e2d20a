/*
 * Holds a sprite's display state, defaulting to visible, id -1, unit scale and full alpha. release
 * passes through to the texture set when one is attached.
 */
package com.solvelix.racetime;

class SpriteSkin {

	boolean visible;
	int id;
	float x;
	float y;
	float scaleX;
	float scaleY;
	float rotation;
	float alpha;
	TextureSet textureSet;

	SpriteSkin() {
		visible = true;
		id = -1;
		x = (y = 0.0f);
		scaleX = (scaleY = 1.0f);
		rotation = 0.0f;
		alpha = 1.0f;
		textureSet = null;
	}

	public final SpriteSkin init() {
		return this;
	}

	public final int release() {
		if (textureSet != null) {
			textureSet.release();
		}
		return 0;
	}
}
