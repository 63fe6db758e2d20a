/*
 * Loads tile types once, either from the local data/tiles.json file or by listening to the
 * database path app/tiles/, where each value result reloads the types. ensureLoaded keeps a single
 * instance, so later calls with a different remote flag do nothing.
 */
package com.solvelix.racetime;

class TileLoader implements ResultCallback {

	static TileLoader instance;

	TileLoader() {
	}

	public final TileLoader load(final boolean remote) {
		if (remote) {
			FirebaseRoot.getDatabase().child("app/tiles/").query().listenIfEnabled("value", this, null, 0);
		} else {
			TileType.loadFromJson(new JsonObject()
					.load(App.resolvePath("data/tiles.json")));
		}
		return this;
	}

	public static int ensureLoaded(final boolean remote) {
		if (TileLoader.instance == null) {
			TileLoader.instance = new TileLoader().load(remote);
		}
		return 0;
	}

	@Override
	public final int onResult(final QueryRegistry container, final int n, final String s, final Transaction transaction) {
		// A null snapshot leaves the registered types unchanged.
		final DataSnapshot dataSnapshot = transaction.getTask(-1);
		if (dataSnapshot != null) {
			TileType.loadFromJson(dataSnapshot.getValue());
		}
		return 0;
	}
}
