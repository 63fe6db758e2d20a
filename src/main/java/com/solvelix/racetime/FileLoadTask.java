/*
 * Background task that decodes the resolved data path into a TextEvent source. Once the task stops
 * running, update unregisters it from the event bus and passes the result with the unresolved path
 * to the callback.
 */
package com.solvelix.racetime;

class FileLoadTask extends TextBase implements Updatable {
    public final FileLoadTask init(TextEvent source, String path, TextListener callback) {
	super.returnSelf();
	this.source = source;
	this.path = path;
	this.callback = callback;
	return this;
    }

    @Override
    public final void onStart() {
	EventBus.register(this);
	super.onStart();
    }

    @Override
    public final void execute() {
	// The path is a data path, resolved as the other loaders resolve theirs.
	source.decodeInto(App.resolvePath(path), this);
    }

    @Override
    public final void update() {
	// update is polled through the EventBus registration made in onStart.
	if (!isRunning()) {
	    EventBus.unregister(this);
	    callback.onText((TextEvent) ArrayUtil.castTo(TextEvent.class, getResult()), path);
	}
    }

    TextEvent source = null;
    String path = "";
    TextListener callback = null;
}
