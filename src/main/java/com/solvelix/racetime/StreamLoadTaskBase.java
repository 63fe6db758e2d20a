/*
 * Base for Params load tasks: onStart creates a fresh Params, and execute fills it through the Hud
 * in loader, storing success in loaded.
 */
package com.solvelix.racetime;

class StreamLoadTaskBase extends TextBase {
    public final StreamLoadTaskBase prepare() {
	super.returnSelf();
	return this;
    }

    @Override
    public void onStart() {
	result = new Params();
	super.onStart();
    }

    @Override
    public final void execute() { 
	loaded = loader.load(result, identity(path));
    }

    Hud loader = null;
    String path = "";
    Params result = null;
    boolean loaded = false;
}
