package com.solvelix.racetime;

/**
 * Loads images on a worker thread (ImageLoadTask); the listener gets the SpriteSheet, or null on
 * failure, from the game's update (EventBus).
 */
class ImageLoader {
    /**
     * frames and flags are those of SpriteSheet.init: the image is cut into frames equal
     * horizontal frames.
     */
    public static ImageLoadTask load(String path, int frames, int flags, SceneListener listener) {
	ImageLoadTask task = new ImageLoadTask().init(path, frames, flags, listener);
	task.start();
	return task;
    }
}
