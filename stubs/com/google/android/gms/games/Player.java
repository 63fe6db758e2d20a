/*
 * Stand-in for com.google.android.gms.games.Player of Google Play services (see PlayGamesStandIn).
 */
package com.google.android.gms.games;

import android.net.Uri;

/**
 * A plain class here, where the SDK's Player is an interface.
 */
public class Player {
    private final String playerId;
    private final String displayName;
    private final Uri iconUri;

    Player(String playerId, String displayName, Uri iconUri) {
        this.playerId = playerId;
        this.displayName = displayName;
        this.iconUri = iconUri;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getIconImageUri() {
        return iconUri;
    }
}
