package com.solvelix.racetime;

class TextureLoadTask extends StreamLoadTaskBase implements Updatable  {

    public final TextureLoadTask init(String path, ComponentListener callback) {
	super.prepare();
	// path3 keeps the unresolved name, which is what the callback receives.
	loader = Audio.getHud();
	this.path3 = path;
	this.path = App.resolvePath(path);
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
	    // Reports a ParamBuilder over the loaded Params on success, or null on failure.
	    if (loaded) {
		ParamBuilder component = new ParamBuilder().setParams(result);
		callback.onComponentReady(component, path3, this);
	    } else
		callback.onComponentReady(null, path3, this);
	}
    }
    
    String path3 = "";
    ComponentListener callback = null;
}
