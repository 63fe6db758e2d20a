package com.solvelix.racetime;

/**
 * A worker thread: start() runs onStart(), which starts a thread that runs execute(). A subclass
 * overrides onStart (calling super.onStart() last) and execute, which runs on the worker thread and
 * records what it produced with setResult.
 *
 * isRunning() answers "is the worker still running?": the loaders poll it as
 * {@code if (!isRunning())} to learn that the work is done and the result can be read.
 */
class BaseElement implements BufferCallback {
    volatile boolean running = false;
    volatile Object result = null;
    Thread thread = null;

    public final int start() {
	onStart();
	return 0;
    }

    /**
     * Starts the worker. Starting a worker that is still running does nothing.
     */
    public void onStart() {
	if (running)
	    return;
	result = null;
	running = true;
	thread = new Thread(new Runnable() {
	    @Override
	    public void run() {
		try {
		    execute();
		} finally {
		    running = false;
		}
	    }
	});
	// A worker never keeps the program alive on its own.
	thread.setDaemon(true);
	thread.start();
    }

    /**
     * The work itself; runs on the worker thread.
     */
    public void execute() {
    }

    /**
     * True while the worker runs (see the class comment).
     */
    public boolean isRunning() {
	return running;
    }

    public final Object getResult() {
	return result;
    }

    public final int setResult(Object result) {
	this.result = result;
	return 0;
    }

    /**
     * A buffer load done by this worker records the buffer as the result.
     */
    @Override
    public void onLoaded(NativeBuffer buffer) {
	setResult(buffer);
    }
}
