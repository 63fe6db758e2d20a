/* Stand-in for com.google.android.gms.games.Players of Google Play services (see PlayGamesStandIn). */
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Google Play services makes Players and LoadPlayersResult interfaces, the result also Releasable;
 * here both are plain classes and the result has no release.
 */
public class Players {
    public static class LoadPlayersResult implements Result {
        private final Status status;
        private final PlayerBuffer players;

        LoadPlayersResult(Status status, PlayerBuffer players) {
            this.status = status;
            this.players = players;
        }

        public Status getStatus() {
            return status;
        }

        public PlayerBuffer getPlayers() {
            return players;
        }
    }

    /** The signed-in player, or null when the client is not connected. */
    public Player getCurrentPlayer(GoogleApiClient client) {
        return client.isConnected() ? PlayGamesStandIn.currentPlayer() : null;
    }

    public PendingResult<LoadPlayersResult> loadPlayer(GoogleApiClient client, String playerId) {
        Player player;
        synchronized (PlayGamesStandIn.class) {
            player = PlayGamesStandIn.players.get(playerId);
        }
        Status status = !client.isConnected() ? new Status(4) : player == null ? new Status(3) : Status.SUCCESS;
        return new PendingResult<LoadPlayersResult>(new LoadPlayersResult(status, new PlayerBuffer(status.isSuccess() ? player : null)));
    }
}
