package com.solvelix.racetime;

import android.util.Log;

/**
 * Answer to FacebookBridge.graphRequest, the deletion of an app request the game has handled. The
 * game waits for nothing here (cancelRequest already dropped the request from its list); a failure is
 * only logged, and the request comes back with the next fetch.
 */
final class FeedCallback implements com.facebook.GraphRequest.Callback {
    @Override
    public void a(com.facebook.GraphResponse response) {
        if (response == null || response.a() != null) {
            Log.w("FacebookBridge", "graph request failed: " + (response != null ? response.a() : "no response"));
        }
    }
}
