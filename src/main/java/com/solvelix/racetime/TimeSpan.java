/*
 * Pair of integer times, start and end, serialized under keys "s" and "e" with missing keys read
 * as 0; ReplayRecord opens one with setPoint and later sets its end.
 */
package com.solvelix.racetime;

class TimeSpan
{
    int start;
    int end;

    TimeSpan()
    {
        this.start = 0;
        this.end = 0;
    }

    public final JsonObject toGameHash()
    {
        JsonObject json = (new JsonObject()).init();
        json.put("s", this.start);
        json.put("e", this.end);
        return json;
    }

    // sets both start and end to a single time point
    public final TimeSpan setPoint(int time)
    {
        this.start = time;
        this.end = time;
        return this;
    }

    public final TimeSpan fromGameHash(JsonObject json)
    {
        this.start = json.getInt("s", 0);
        this.end = json.getInt("e", 0);
        return this;
    }
}
