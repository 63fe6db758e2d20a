package com.solvelix.racetime;

/**
 * The particle types a ParticleEffect can switch between. With a particle name, every type plays
 * the JSON animation "particles/<particleName>.json"; otherwise each type shows the image
 * "<imagePrefix>[_<suffix>]".
 */
class ParticleTypeLibrary {
	String particleName;
	String imagePrefix;
	ParticleType[] types;
	int count;

	ParticleTypeLibrary() {
		particleName = "";
		imagePrefix = "";
		types = new ParticleType[0];
		count = 0;
	}

	public final ParticleTypeLibrary init(String particleName, String imagePrefix) {
		this.particleName = particleName;
		this.imagePrefix = imagePrefix;
		return this;
	}

	public final int add(ParticleType type) {
		if (count == types.length) {
			ParticleType[] grown = new ParticleType[10 + count * 2];
			System.arraycopy(types, 0, grown, 0, count);
			types = grown;
		}
		types[count] = type;
		count++;
		return 0;
	}

	/**
	 * Null when no type has that name.
	 */
	public final ParticleType find(String name) {
		for (int i = 0; i < count; i++) {
			if (types[i].getName().compareTo(name) == 0) {
				return types[i];
			}
		}
		return null;
	}

	/**
	 * Null when index is out of range.
	 */
	public final ParticleType get(int index) {
		if (index < 0 || index >= count) {
			return null;
		}
		return types[index];
	}

	public final String getParticleName() {
		return particleName;
	}

	public final String getImagePrefix() {
		return imagePrefix;
	}
}
