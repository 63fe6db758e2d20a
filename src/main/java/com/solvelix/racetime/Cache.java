package com.solvelix.racetime;

import java.util.HashMap;

/**
 * AccountManager's exchange requests (an opponent's recorded run) by key, "track:opponent:score".
 */
class Cache {
    HashMap<String, ExchangeRequest> entries = new HashMap<String, ExchangeRequest>();

    public final Cache init() {
        return this;
    }

    /** Returns null when nothing is stored under key. */
    public final ExchangeRequest get(String key) {
        return entries.get(key);
    }

    /** Stores value under key, replacing what was there. */
    public final int put(String key, ExchangeRequest value) {
        entries.put(key, value);
        return 0;
    }
}
