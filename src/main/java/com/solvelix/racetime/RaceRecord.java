package com.solvelix.racetime;

/**
 * One race result with its replay: the player's last result (GarageStats, sent to the server as
 * "ex") or an opponent's ghost read back from the exchange (RaceStartScreen, RaceScreen).
 * trackId is the tournament's raceId, trackName the track the race ran on, userName the racer's
 * user id and position the toggle state (item 39) at the race.
 */
class RaceRecord {
    int time = 0;
    ReplayRecord racer = null;
    String trackName = "";
    int carId = 0;
    String carName = "";
    String userName = "";
    String trackId = "";
    int position = 0;

    public final RaceRecord setAll(int rawTime, ReplayRecord best, String trackName, int carId, String userId, String raceId, int toggle) {
        set(rawTime, best, trackName, carId, userId, raceId, toggle);
        return this;
    }

    /**
     * The replay is copied, so the race model may go on using its own.
     */
    public final int set(int rawTime, ReplayRecord best, String trackName, int carId, String userId, String raceId, int toggle) {
        this.time = rawTime;
        this.racer = best != null ? new ReplayRecord().copyFrom(best) : null;
        this.trackName = trackName;
        setCar(carId);
        this.userName = userId;
        this.trackId = raceId;
        this.position = toggle;
        return 0;
    }

    final int setCar(int id) {
        this.carId = id;
        CarData car = CarRegistry.findCarById(id, false);
        this.carName = car != null ? car.imagePath : "";
        return 0;
    }

    /**
     * The car the record was driven with; an unknown car gives the first car.
     */
    public final CarData getCar() {
        return CarRegistry.findCarById(this.carId, true);
    }

    /**
     * {"tm": time, "cr": car id, "tk": track name, "rk": position, "rp": replay}. The user and
     * race ids travel beside it, so parseFrom takes them as arguments.
     */
    public final String serialize() {
        JsonObject json = new JsonObject().init();
        json.putInt("tm", this.time);
        json.putInt("cr", this.carId);
        json.putString("tk", this.trackName);
        json.putInt("rk", this.position);
        if (this.racer != null) {
            json.putObject("rp", this.racer.toGameHash());
        }
        return json.toJsonString();
    }

    /**
     * Reads what serialize wrote. Missing fields keep their defaults; a record without a replay
     * gets an empty one.
     */
    public final RaceRecord parseFrom(String data, String userId, String raceId) {
        JsonObject json = new JsonObject().parse(data);
        this.userName = userId;
        this.trackId = raceId;
        if (json != null) {
            this.time = json.getInt("tm", 0);
            setCar(json.getInt("cr", 0));
            this.trackName = json.getString("tk", "");
            this.position = json.getInt("rk", 0);
            JsonObject replay = json.getObject("rp");
            if (replay != null) {
                this.racer = new ReplayRecord().load(replay);
            }
        }
        if (this.racer == null) {
            this.racer = new ReplayRecord();
        }
        return this;
    }
}
