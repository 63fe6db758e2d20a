package com.solvelix.racetime;

/**
 * One queued load: the asset, an optional sprite, and the listener to notify. setup returns this
 * for chaining.
 */
class LoadRequest {
    public final LoadRequest setup(CachedAsset asset, SpriteSheet sprite, SceneListener callback) {
	this.asset = asset;
	this.sprite = sprite;
	this.callback = callback;
	return this;
    }
    CachedAsset asset = null;
    SpriteSheet sprite = null;
    SceneListener callback = null;

    /**
     * A request to play a loader's sound as music (SoundLoader.start); active from
     * SoundPlayer.submit until SoundPlayer.cancel.
     */
    public final LoadRequest forLoader(SoundLoader loader) {
	this.loader = loader;
	return this;
    }

    public final boolean isIdle() {
	return !active;
    }

    SoundLoader loader = null;
    boolean active = false;
}
