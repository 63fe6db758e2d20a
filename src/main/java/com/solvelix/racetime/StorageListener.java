/*
 * Singleton listener that looks up a race event's key in its stored names and updates CloudSync
 * when the event carries a nonzero result.
 */
package com.solvelix.racetime;

class StorageListener extends EventListener {
	static StorageListener instance;

	public final StorageListener init() {
		super.attach();
		return this;
	}
	
	@Override
	public final int handle(RaceEvent evt) {
		if (evt.result != 0) {
			// Events whose key maps to an empty name are skipped.
			String keyName = get(evt.key);
			if (keyName.length() != 0) {
				// A value of 1 removes the key when CloudSync reports it unavailable. Any other
				// value writes the result minus the current count, only if that is positive, so
				// result 12 with count 9 writes 3.
				int type = evt.value;
				if (type == 1) {
					if (!CloudSync.isAvailable(keyName)) {
						CloudSync.removeKey(keyName);
					}
				} else {
					int existing = CloudSync.getCount(keyName);
					int diff = evt.result - existing;
					if (diff > 0) {
						CloudSync.setValue(keyName, diff);
					}
				}
			}
		}
		return 0;
	}
	
	/**
	 * Creates and attaches the single instance on the first call; registry must already be
	 * assigned by then.
	 */
	public static StorageListener getInstance() {
		if (StorageListener.instance == null) {
			StorageListener.instance = new StorageListener().init();
		}
		return StorageListener.instance;
	}
}
