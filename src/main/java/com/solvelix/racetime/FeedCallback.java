package com.solvelix.racetime;

import android.util.Log;

/**
 * Answer to FacebookBridge.graphRequest, the deletion of an app request the game has handled. The
 * game waits for nothing here (cancelRequest already dropped the request from its list); a failure is
 * only logged, and the request comes back with the next fetch.
 */
final class FeedCallback implements com.facebook.GraphRequest.Callback {
    @Override
    public void onCompleted(com.facebook.GraphResponse response) {
        if (response == null || response.getError() != null) {
            Log.w("FacebookBridge", "graph request failed: " + (response != null ? response.getError() : "no response"));
        }
    }
}
