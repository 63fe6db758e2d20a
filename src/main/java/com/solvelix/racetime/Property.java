package com.solvelix.racetime;

/**
 * A loaded sound, as the sound loaders, the asset cache and their listeners hold it. ParamBuilder
 * is the sound object itself (the sample it wraps is its Params).
 */
abstract class Property {
    /**
     * The loaded sample, or null once disposed.
     */
    abstract Params getParams();

    /**
     * Frees the sample; the sound can't be played afterwards.
     */
    public final int dispose() {
	Params params = getParams();
	if (params != null)
	    params.discard();
	return 0;
    }
}
