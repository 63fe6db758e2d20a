package com.solvelix.racetime;

/**
 * Loads sounds (Property objects) by data path, at once or on a worker thread, through the audio
 * device (Audio.getHud()).
 */
class PropertyStore implements ComponentListener {
    PropertyListener listener = null;

    /**
     * Loads the sound at path now; null if there is none.
     */
    public static Property getProperty(String path) {
	Params params = new Params();
	if (!Audio.getHud().load(params, App.resolvePath(path)))
	    return null;
	return new ParamBuilder().setParams(params);
    }

    /**
     * Loads the sound at path on a worker thread; the listener gets it (or null) with path from the
     * game's update (EventBus) once it is loaded.
     */
    public static int load(String path, PropertyListener listener) {
	PropertyStore relay = new PropertyStore();
	relay.listener = listener;
	new TextureLoadTask().init(path, relay).start();
	return 0;
    }

    /**
     * A named-event listener wants to know that path is available: it is told at once, with a
     * ListenerBinder as the sender.
     */
    public static int load(String path, NamedEventListener listener) {
	new ListenerBinder().bindListener(path, listener);
	return 0;
    }

    @Override
    public final void onComponentReady(Property result, String componentName, Updatable caller) {
	listener.onProperty(result, componentName);
    }
}
