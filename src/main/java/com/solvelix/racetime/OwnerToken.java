/*
 * Ties a sound loader to a fresh id from Listeners.nextId: bind stores the id and writes it to the
 * loader, and matches checks a loader and id against the stored loader and timestamp.
 */
package com.solvelix.racetime;

class OwnerToken {
	int tokenId = 0;
	int timestamp = 0;
	SoundLoader owner = null;

	public final OwnerToken asToken() {
		return this;
	}

	public final int bind(SoundLoader owner, int tokenId) {
		this.timestamp = Listeners.nextId();
		this.owner = owner;
		this.tokenId = tokenId;
		if (owner != null) {
			owner.id = this.timestamp;
		}
		return 0;
	}

	public final boolean matches(SoundLoader owner, int tokenId) {
		return owner != null && tokenId == this.timestamp && owner == this.owner;
	}
}
