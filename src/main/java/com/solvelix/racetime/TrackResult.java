/*
 * Holds one track's result and converts it to and from JSON with short keys. setAll fills the
 * fields directly, loadFrom reads an object, and toJsonObject writes one. The extra text is
 * written through AppUtils.localize and read back through AppUtils.encodeName.
 */
package com.solvelix.racetime;

class TrackResult {
    String trackName = "";
    int stars = 0;
    int level = 0;
    int score = 0;
    int bonusKeys = 0;
    int credits = 0;
    String extra = "";

    public TrackResult setAll(String name_, int stars_, int level_, int score_, int bonusKeys_, int credits_, String extra_) {
        trackName = name_;
        stars = stars_;
        level = level_;
        score = score_;
        bonusKeys = bonusKeys_;
        credits = credits_;
        extra = extra_;
        return this;
    }

    /**
     * Missing keys fall back to an empty string or 0, so a partial object still loads; obj must
     * not be null.
     */
    public TrackResult loadFrom(JsonObject obj) {
        trackName = obj.getString("tn", "");
        stars = obj.getInt("st", 0);
        level = obj.getInt("lv", 0);
        score = obj.getInt("sc", 0);
        bonusKeys = obj.getInt("bk", 0);
        credits = obj.getInt("cr", 0);
        // extra is stored in the text codec's form (toJsonObject).
        extra = AppUtils.encodeName(obj.getString("ex", ""));
        return this;
    }

    public JsonObject toJsonObject() {
        JsonObject obj = new JsonObject().init();
        obj.putString("tn", trackName);
        obj.putInt("st", stars);
        obj.putInt("lv", level);
        obj.putInt("sc", score);
        obj.putInt("bk", bonusKeys);
        obj.putInt("cr", credits);
        // An empty extra is left out, so loadFrom reads a missing "ex" as encodeName of an empty
        // string.
        if (extra.length() != 0) {
            obj.putString("ex", AppUtils.localize(extra));
        }
        return obj;
    }
}
