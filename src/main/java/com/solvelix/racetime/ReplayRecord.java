/*
 * Records and plays back a list of time spans. While recording, recordEvent opens a span in
 * pending on begin and closes and queues it on end; during playback isActiveAt polls spans off the
 * same queue and reuses pending as the current span. toGameHash and load carry the spans and an
 * optional DebugRect list to and from JSON.
 */
package com.solvelix.racetime;

class ReplayRecord
{
    ObjectQueue events;
    PointList debugLog;
    TimeSpan pending;

    ReplayRecord()
    {
        this.events = (new ObjectQueue()).self();
        this.debugLog = null;
        this.pending = null;
    }

    // called when recording begins (begin = true) or ends (begin = false)
    public final int recordEvent(boolean begin, int currentTime)
    {
        // Negative times are ignored, a begin while a span is already open is dropped, and an end
        // with no open span does nothing.
        if (currentTime >= 0 && (this.pending == null || !begin)) {
            if (begin) {
                this.pending = (new TimeSpan()).setPoint(currentTime);
            } else if (this.pending != null) {
                this.pending.end = currentTime;
                this.events.add(this.pending);
                this.pending = null;
            }
        }
        return 0;
    }

    // serializes all recorded events and debug points
    public final JsonObject toGameHash()
    {
        JsonObject json = (new JsonObject()).init();

        JsonArray eventArray = (new JsonArray()).init();
        Cursor cursor = this.events.iterator();
        while (cursor.hasNext()) {
            TimeSpan span = cursor.next();
            eventArray.add(span.toGameHash());
        }
        json.putArray("replay", eventArray);

        // The "debug" key is written only when a debug list exists.
        if (this.debugLog != null) {
            JsonArray debugArray = (new JsonArray()).init();
            PointIterator pointIt = this.debugLog.iterator();
            while (pointIt.hasNext()) {
                DebugRect dr = pointIt.next();
                debugArray.add(dr.toGameHash());
            }
            json.putArray("debug", debugArray);
        }

        return json;
    }

    // deserializes events and debug points from JSON
    public final ReplayRecord load(JsonObject json)
    {
        if (json == null) {
            return this;
        }

        JsonArray eventArray = json.getArray("replay");
        // Loaded spans are appended after any events already queued.
        if (eventArray != null) {
            int len = eventArray.size();
            int i = 0;
            while (i < len) {
                JsonObject entry = eventArray.get(i);
                TimeSpan span = (new TimeSpan()).fromGameHash(entry);
                this.events.add(span);
                i++;
            }
        }

        JsonArray debugArray = json.getArray("debug");
        if (debugArray != null) {
            int len = debugArray.size();
            // The list is created only for a non-empty array, and the loop below does not run for
            // an empty one, so no add reaches a null list.
            if (len > 0) {
                this.debugLog = (new PointList()).init();
            }
            int i = 0;
            while (i < len) {
                JsonObject entry = debugArray.get(i);
                DebugRect dr = (new DebugRect()).fromGameHash(entry);
                this.debugLog.add(dr);
                i++;
            }
        }

        return this;
    }

    // copies events and the debug log from another ReplayRecord
    public final ReplayRecord copyFrom(ReplayRecord other)
    {
        int len = other.events.size();
        int i = 0;
        while (i < len) {
            this.events.add(other.events.getAt(i));
            i++;
        }
        // The debug list is shared by reference, not copied.
        this.debugLog = other.debugLog;
        return this;
    }

    // moves on to the next recorded span once the current one has ended,
    // then returns true if currentTime has reached that span's start
    public final boolean isActiveAt(int currentTime)
    {
        boolean active = false;
        if (currentTime >= 0) {
            // Trace with one span (100, 200): at time 50 it is polled but not yet active; at 150
            // it stays current and is active; at 200 its end is reached and, with the queue empty,
            // the result is false from then on.
            if (this.pending == null || this.pending.end <= currentTime) {
                if (this.events.isEmpty()) {
                    return active;
                }
                this.pending = this.events.poll();
            }
            if (this.pending.start <= currentTime) {
                active = true;
            }
        }
        return active;
    }
}
