/*
 * Stand-in for com.google.android.gms.games.Games of Google Play services (see PlayGamesStandIn).
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievements;

public final class Games {
    private Games() {
    }

    public static final Api API = new Api("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    public static final Achievements Achievements = new Achievements();
    public static final Players Players = new Players();

    /** Signs the player out of the stand-in; the client stays as it is until disconnected. */
    public static PendingResult<Status> signOut(GoogleApiClient client) {
        PlayGamesStandIn.signOut();
        return new PendingResult<Status>(Status.SUCCESS);
    }
}
