/*
 * Stand-in for com.google.android.gms.games.Players.LoadPlayersResult of Google Play services (see
 * PlayGamesStandIn): b() = getStatus(), c() = getPlayers().
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.x;

public class u implements x {
    private final Status status;
    private final PlayerBuffer players;

    u(Status status, PlayerBuffer players) {
        this.status = status;
        this.players = players;
    }

    public Status b() {
        return status;
    }

    public PlayerBuffer c() {
        return players;
    }
}
