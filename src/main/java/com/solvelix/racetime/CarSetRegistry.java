/*
 * Keeps the single registry of car sets, filled either from the bundled carsets.json asset or from
 * a live database listener whose onResult feeds each snapshot into loadFromJson. initialize must
 * run before the static accessors; until then getSets returns an empty array and countCars returns
 * 0.
 */
package com.solvelix.racetime;

class CarSetRegistry implements ResultCallback {
	static CarSetRegistry instance = null;
	static boolean loaded = false;
	RewindableStringComparator setsByName = new RewindableStringComparator().init();
	CarSet[] sets = new CarSet[0];

	public final int loadFromJson(JsonObject data) {
		if (data != null) {
			KeyIterator keyIter = data.keys().iterator();
			while (keyIter.hasNext()) {
				String setName = keyIter.next();
				// Existing sets are reused by name, so each remote update reloads them in place
				// instead of creating duplicates.
				CarSet carSet = this.setsByName.get(setName);
				if (carSet == null) {
					carSet = new CarSet().setName(setName);
					this.setsByName.put(setName, carSet);
				}
				carSet.load(data.getObject(setName));
			}
			// sets is rebuilt from the name map after every load, and garage unlocks are then
			// refreshed against it.
			this.sets = this.setsByName.toArray(false);
			GarageStats.refreshUnlockedCars();
		}
		// loaded turns true even when data is null.
		loaded = true;
		return 0;
	}

	public final CarSetRegistry loadSets(boolean remote) {
		if (remote) {
			// The remote path returns at once; sets stay empty until the listener delivers its
			// first value.
			FirebaseRoot.getDatabase().child("app/carSets/").query().listen("value", this, null, 0);
		} else {
			loadFromJson(new JsonObject().parse(App.loadAsset("data/carsets.json")));
		}
		return this;
	}

	public static int initialize(boolean remote) {
		if (instance == null) {
			instance = new CarSetRegistry().loadSets(remote);
		}
		return 0;
	}

	@Override
	public final int onResult(QueryRegistry queryRegistry, int resultCode, String key, Transaction resultInfo) {
		DataSnapshot dataSnapshot = resultInfo.getTask(-1);
		if (dataSnapshot != null) {
			loadFromJson(dataSnapshot.getValue());
		}
		return 0;
	}

	public static boolean isLoaded() {
		return loaded;
	}

	public static CarSet[] getSets() {
		if (instance == null) {
			return new CarSet[0];
		}
		return instance.sets;
	}

	public static int countCars() {
		int count = 0;
		if (instance != null) {
			int setCount = ArrayUtil.length(instance.sets);
			for (int i = 0; i < setCount; i++) {
				count += instance.sets[i].carCount();
			}
		}
		return count;
	}

	public static CarData randomCar() {
		int setCount = ArrayUtil.length(instance.sets);
		int setIndex = (int) Random.range(setCount);
		return instance.sets[setIndex].randomCar();
	}
}
