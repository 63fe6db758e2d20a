/*
 * Stand-in for com.google.android.gms.common.api.GoogleApiClient of Google Play services (see
 * games.PlayGamesStandIn). connect() succeeds only once the stand-in has a signed-in player; otherwise
 * it fails with SIGN_IN_REQUIRED, whose resolution is the stand-in account chooser.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.PlayGamesStandIn;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
    final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();
    boolean connected;
    boolean connecting;

    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        PlayGamesStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) {
                    return;
                }
                connecting = false;
                if (PlayGamesStandIn.signedIn) {
                    connected = true;
                    for (ConnectionCallbacks c : new ArrayList<ConnectionCallbacks>(callbacks)) {
                        c.onConnected(null);
                    }
                } else {
                    ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED);
                    for (OnConnectionFailedListener l : new ArrayList<OnConnectionFailedListener>(failedListeners)) {
                        l.onConnectionFailed(result);
                    }
                }
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }

    public boolean isConnected() {
        return connected && PlayGamesStandIn.signedIn;
    }

    public static final class Builder {
        private final GoogleApiClient client = new GoogleApiClient();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.callbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.failedListeners.add(listener);
            return this;
        }

        /**
         * The API, scope and popup view are ignored here, while the SDK builder passes them on to
         * the client it builds.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder setViewForPopups(View view) {
            return this;
        }

        /**
         * Each call on one builder returns the same client here, where the SDK's build makes a new
         * one.
         */
        public GoogleApiClient build() {
            return client;
        }
    }
}
