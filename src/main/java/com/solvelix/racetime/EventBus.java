package com.solvelix.racetime;

/**
 * The async event sources: loaders and requests register here while they run, and the game's
 * per-frame update calls update(), which polls each registered source once. A source unregisters
 * itself from its own update when its work is done, so completion callbacks run on the thread that
 * calls update (the game's update thread), never on a worker thread.
 */
class EventBus {
    static UpdatableList sources;
    static Updatable current;

    /**
     * Creates the source list; the program's start calls it.
     */
    public static int init() {
	sources = new UpdatableList().self();
	current = null;
	return 0;
    }

    /**
     * Adds a source once; a source already registered is not added again.
     */
    public static int register(Updatable source) {
	if (sources == null)
	    init();
	if (!sources.contains(source))
	    sources.add(source);
	return 0;
    }

    public static int unregister(Updatable source) {
	if (sources == null)
	    return 0;
	sources.removeAll(source);
	if (current == source)
	    current = null;
	return 0;
    }

    /**
     * Polls every registered source. A source that unregisters itself during its update does not
     * make the next one skipped; a source registered during the pass is polled in the same pass.
     */
    public static int update() {
	if (sources == null || current != null)
	    return 0;
	int i = 0;
	while (i < sources.size()) {
	    current = sources.get(i);
	    current.update();
	    if (current != null)
		i++;
	}
	current = null;
	return 0;
    }
}
