/*
 * Stand-in for com.google.android.gms.common.api.PendingResult of Google Play services (see
 * games.PlayGamesStandIn): the result is already known and reaches the callback on the main thread.
 */
package com.google.android.gms.common.api;

import com.google.android.gms.games.PlayGamesStandIn;

public class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<R> callback) {
        PlayGamesStandIn.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
