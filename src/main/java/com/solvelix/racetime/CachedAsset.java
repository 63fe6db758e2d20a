/*
 * Asset that holds back texture, sprite and image requests until it is loaded. load either queues
 * the asset through AssetManager or, when it is already loaded, queued or loading, stores the
 * listener. onMessage takes the download result; a success removes the asset from the manager and
 * calls finishLoad, which releases the ref counters, marks the asset loaded and starts at most one
 * deferred load. Each listener callback passes this asset's name to every stored listener, then
 * drops the list.
 */
package com.solvelix.racetime;

class CachedAsset implements MessageListener, NamedEventListener, PropertyListener, SceneListener {
    public final String getUrl() {
	return local ? name : cached ? ("monkey://cache/" + name) : ("monkey://internal/" + name);
    }

    public final Property getTexture() {
	// Stays null until finishLoad has marked the asset loaded.
	return loaded ? PropertyStore.getProperty(getUrl()) : null;
    }

    public final int load(int width, int height, SceneListener listener) {
	// A loaded asset stores the listener and loads the image at once, with this asset as callback,
	// so onSceneReady forwards the result to all stored listeners.
	if (loaded || queued || loading) {
	    if (callbacks == null)
		callbacks = new CallbackList().init();
	    callbacks.add(listener);
	    if (loaded)
		ImageLoader.load(getUrl(), width, height, this);
	    else {
		// Defer the image load until the asset has finished downloading.
		pendingLoad = true;
		// Only one deferred size is kept; a later call overwrites the earlier width and height.
		pendingX = width;
		pendingY = height;
	    }
	} else
 	    AssetManager.enqueue(this, null, listener);
	return 0;
    }

    public final SpriteSheet getSprite(int width, int height) {
	return loaded ? GraphicsState.loadTexture(getUrl(), width, height) : null;
    }

    public final int finishLoad() {
	if (pendingQueue != null) {
            int length = pendingQueue.size();
            for (int i = 0; i < length; i++) {
                pendingQueue.get(i).release(this);
            }
            pendingQueue = null;
	}
	// Set before the deferred load starts, so from here on getTexture and getSprite return values
	// instead of null.
	loaded = true;
	if (pendingLoad) {
	    pendingLoad = false;
	    ImageLoader.load(getUrl(),  pendingX, pendingY, this);
	} else if (wantsTexture) {
	    wantsTexture = false;
	    PropertyStore.load(getUrl(), (PropertyListener) this);
	} else if (wantsSprite) {
	    wantsSprite = false;
	    PropertyStore.load(getUrl(), (NamedEventListener) this);
	}
	return 0;
    }

    @Override
    public final void onMessage(DataRequestWrapper bridge) {
	request = null;
	loading = false;
	// Only a getSize value of 200 counts as success; any other value increments the manager's load
	// count, sets failed and leaves the asset unloaded.
	if (bridge.getSize() == 200) {
	    cached = bridge.isReady();
	    AssetManager.remove(this);
            finishLoad();
	} else {
	    AssetManager.incrementLoadCount(this);
	    failed = true;
	}
    }

    @Override
    public final void onNamedEvent(ListenerBinder loader, String name) {
	if (fileCallbacks != null) {
            int length = fileCallbacks.size();
            for (int i = 0; i < length; i++) {
		NamedEventListener listener  = fileCallbacks.get(i);
		if (listener != null)
		    listener.onNamedEvent(loader,  this.name);
            }
	    fileCallbacks = null;
	}
    }

    @Override
    public final void onSceneReady(SpriteSheet texture, String name, Updatable callback) {
	if (callbacks != null) {
            int length = callbacks.size();
            for (int i = 0; i < length; i++) {
		SceneListener listener  = callbacks.get(i);
		if (listener != null)
		    listener.onSceneReady(texture, this.name, null);
            }
            callbacks = null;
	}	
    }

    @Override
    public final void onProperty(Property texture, String name) {
	if (readyListeners != null) {
            int length = readyListeners.size();
            for (int i = 0; i < length; i++) {
		PropertyListener listener  = readyListeners.get(i);
		if (listener != null)
		    listener.onProperty(texture, this.name);
            }
            readyListeners = null;
	}	
    }

    boolean loaded = false;
    boolean local = false;
    String name = "";
    boolean cached = false;
    boolean queued = false;
    boolean loading = false;
    PropertyListenerList readyListeners = null;
    boolean wantsTexture = false;
    CallbackList callbacks = null;
    boolean pendingLoad = false;
    int pendingX = 0;
    int pendingY = 0;
    DataRequestWrapper request = null;
    AssetRefCounterArray pendingQueue = null;
    boolean wantsSprite = false;
    boolean failed = false;
    NamedEventListenerArray fileCallbacks = null;
}
