/*
 * Shows a particle type from a ParticleTypeLibrary as one of two things: a JSON particle animation
 * when the library names a particle, or a retained texture otherwise. setType switches between
 * them and drops whichever one the new type does not use. release frees both.
 */
package com.solvelix.racetime;

class ParticleEffect {

	ParticleTypeLibrary typeLibrary;
	ParticleType currentType;
	JsonAnimation particleEffect;
	RemoteImage image;
	float x;
	float y;
	float angle;
	float scaleX;
	float scaleY;
	int layer;

	ParticleEffect() {

		typeLibrary = null;
		currentType = null;
		particleEffect = null;
		image = null;
		x = (y = (angle = 0.0f));
		scaleX = (scaleY = 1.0f);
		layer = 0;
	}

	public final int release() {
		if (image != null) {
			image.release();
			image = null;
		}
		if (particleEffect != null) {
			particleEffect.destroy();
			particleEffect = null;
		}
		return 0;
	}

	public final int setType(final Entity particleHost, final String s) {
		boolean keepParticles = true;

		// Unknown names fall back to library entry 0. Nothing changes when the resolved type is
		// already the current one.
		ParticleType currentType = typeLibrary.find(s);
		if (currentType == null) {
			currentType = typeLibrary.get(0);
		}
		if (currentType != this.currentType) {
			this.currentType = currentType;
			boolean keepImage;
			if (currentType != null) {
				// A library with a particle name uses a particle animation, otherwise a plain image.
				if (typeLibrary.getParticleName().length() != 0) {
					final String string = "particles/"
							+ typeLibrary.getParticleName() + ".json";
					// An existing animation is reused and only re-pointed when its path differs.
					if (particleEffect == null) {
						particleEffect = JsonAnimation
								.createPositioned(particleHost, 0, 0.0f, 0.0f,
										string, 1.0f, 1.0f);
						particleEffect.setMirrored(false);
					} else if (particleEffect.getPath().compareTo(string) != 0) {
						particleEffect.setPath(string);
					}
					keepImage = false;
				} else {
					if (image != null) {
						image.release();
					}
					// The texture name is the image prefix, followed by "_" and the type suffix
					// when the type has one. The new texture is retained so a later release
					// balances it.
					if (currentType.getSuffix().length() != 0) {
						image = ResourceManager.getTexture(
								typeLibrary.getImagePrefix() + "_"
										+ currentType.getSuffix(), false, true);
					} else {
						image = ResourceManager.getTexture(
								typeLibrary.getImagePrefix(), false, true);
					}
					image.retain();
					keepImage = true;
					keepParticles = false;
				}
			} else {
				// A null type drops both the image and the animation.
				keepImage = (keepParticles = false);
			}
			if (!keepImage && image != null) {
				image.release();
				image = null;
			}
			if (!keepParticles && particleEffect != null) {
				particleEffect.destroy();
				particleEffect = null;
			}
		}
		return 0;
	}
}
