package com.solvelix.racetime;

/**
 * One particle type of a ParticleTypeLibrary: its name and the suffix of its image
 * ("<imagePrefix>_<suffix>"; an empty suffix uses the prefix alone).
 */
class ParticleType {
	String name;
	String suffix;

	ParticleType() {
		name = "";
		suffix = "";
	}

	public final ParticleType init(String name, String suffix) {
		this.name = name;
		this.suffix = suffix;
		return this;
	}

	public final String getName() {
		return name;
	}

	public final String getSuffix() {
		return suffix;
	}
}
