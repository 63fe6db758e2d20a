/*
 * Loads an image on a background task through the graphics engine. Polled through the event bus,
 * it then wraps the decoded data in a SpriteSheet of the requested size for the callback, or
 * passes null on failure.
 */
package com.solvelix.racetime;

class ImageLoadTask extends LoadTaskBase implements Updatable {
    
    public final ImageLoadTask init(String path, int width, int height, SceneListener callback) {
	super.prepare();
	loader = GraphicsState.getEngine();
	// path2 keeps the caller's unresolved name, which the callback receives; path holds the
	// resolved one used for loading.
	this.path2 = path;
	this.path = App.resolvePath(path);
	this.width = width;
	this.height = height;
	this.callback = callback;
	return this;
    }

    @Override
    public final void onStart() {
	EventBus.register(this);
	super.onStart();
    }

    @Override
    public final void update() {
	if (!isRunning()) {
	    EventBus.unregister(this);
	    if (loaded) {
		result.finish();
		SpriteSheet texture = new SpriteSheet().self().init(result, width, height);
		callback.onSceneReady(texture, path2, this);
	    } else
		callback.onSceneReady(null, path2, this);
	}
    }
        
    String path2 = "";
    int width = 0;
    int height = 0;
    SceneListener callback = null;
}
