/*
 * Groups cars under a set name: load replaces the car list with cars looked up by name from the
 * set's JSON, and randomCar picks one of them at random.
 */
package com.solvelix.racetime;

class CarSet {
	String name = "";
	String displayName = "";
	CarDataStack cars = new CarDataStack().self();

	public final CarSet setName(String name) {
		this.name = name;
		return this;
	}

	public final int load(JsonObject data) {
		if (data != null) {
			// A missing displayName falls back to the set name; null data leaves the set
			// unchanged.
			this.displayName = data.getString("displayName", this.name);
			JsonObject carsData = data.getObject("cars");
			this.cars.clear();
			if (carsData != null) {
				DrawableQueue iter = carsData.elements().iterator();
				while (iter.hasMore()) {
					JsonObject carData = (JsonObject) ArrayUtil.cast(JsonObject.class, iter.nextItem());
					CarData car = CarRegistry.findCarByName(carData.getString("car", ""), true);
					// Each car keeps a back-reference to this set.
					car.physics = this;
					this.cars.add(car);
				}
			}
		}
		return 0;
	}

	public final int carCount() {
		return this.cars.size();
	}

	public final CarData randomCar() {
		int carCount = this.cars.size();
		return this.cars.get((int) Random.range(carCount));
	}
}
