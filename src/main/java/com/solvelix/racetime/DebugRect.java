/*
 * Holds five integer fields and converts them to and from a JsonObject under one-letter keys, so
 * that ReplayRecord can store and restore its debug list.
 */
package com.solvelix.racetime;

class DebugRect
{
    int x;
    int y;
    int radius;
    int scale;
    int width;

    DebugRect()
    {
        this.x = 0;
        this.y = 0;
        this.radius = 0;
        this.scale = 0;
        this.width = 0;
    }

    public final JsonObject toGameHash()
    {
        JsonObject json = (new JsonObject()).init();
        json.put("x", this.x);
        json.put("y", this.y);
        json.put("r", this.radius);
        json.put("s", this.scale);
        json.put("w", this.width);
        return json;
    }

    public final DebugRect fromGameHash(JsonObject json)
    {
        // A missing key reads as 0, so every field is overwritten and nothing from earlier use
        // survives.
        this.x = json.getInt("x", 0);
        this.y = json.getInt("y", 0);
        this.radius = json.getInt("r", 0);
        this.scale = json.getInt("s", 0);
        this.width = json.getInt("w", 0);
        return this;
    }
}
