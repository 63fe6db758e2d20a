package com.solvelix.racetime;

import com.google.android.gms.games.Player;

final class PlayerNameCallback
    implements com.google.android.gms.common.api.ResultCallback {

    PlayerNameCallback(String s) {
        playerName = s;
    }

    /**
     * Casts to com.google.android.gms.games.Players.LoadPlayersResult; any other result type throws ClassCastException.
     */
    @Override
    public void a(com.google.android.gms.common.api.Result result) {
        handleResult((com.google.android.gms.games.Players.LoadPlayersResult)result);
    }

    public void handleResult(com.google.android.gms.games.Players.LoadPlayersResult result) {
        // Element 0 is used only when result.b().e() holds; otherwise nothing is loaded.
        if (result.b().e()) {
            Player player = result.c().b(0);
            GameServices.loadImage(playerName, player.g());
        }
    }

    final String playerName;
}
