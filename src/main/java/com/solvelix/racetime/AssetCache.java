/*
 * Caches loaded movies and animations in two static maps so each key is parsed only once. Both
 * caches start null, so init must run before either load method is called.
 */
package com.solvelix.racetime;

class AssetCache {

	static LinkedStringComparator movieCache;
	static TaggedStringComparator animCache;

	AssetCache() {
	}

	public static int init() {
		AssetCache.movieCache = new LinkedStringComparator().init();
		AssetCache.animCache = new TaggedStringComparator().init();
		return 0;
	}

	/**
	 * The cache key is s + s2, but the JSON is always read from s + ".anim". Different suffixes
	 * therefore share one file while getting separate SpriteAnimation entries.
	 */
	public static SpriteAnimation loadAnim(final String s, final String s2) {
		SpriteAnimation spriteAnimation = AssetCache.animCache
				.get(s + s2);
		if (spriteAnimation == null) {
			final JsonObject json = new JsonObject().load(
					App.resolvePath(s + ".anim"));
			spriteAnimation = new SpriteAnimation().loadAndGet(s + s2, json);
			AssetCache.animCache.put(s + s2, spriteAnimation);
		}
		return spriteAnimation;
	}

	public static MovieData loadMovie(final String s) {
		MovieData movieData = AssetCache.movieCache.get(s);
		if (movieData == null) {
			movieData = new MovieData().load(s);
			AssetCache.movieCache.put(s, movieData);
		}
		return movieData;
	}
}
