/*
 * Base for image load tasks: onStart creates a fresh ImageData, and execute fills it through the
 * engine in loader, storing success in loaded. loader and path must be set before the task starts.
 */
package com.solvelix.racetime;

class LoadTaskBase extends TextBase {
    public final LoadTaskBase prepare() {
	super.returnSelf();
	return this;
    }

    @Override
    public void onStart() {
	result = new ImageData();
	super.onStart();
    }

    @Override
    public final void execute() { 
	loaded = loader.load(result, identity(path));
    }

    Engine loader = null;
    String path = "";
    ImageData result = null;
    boolean loaded = false;    
}
