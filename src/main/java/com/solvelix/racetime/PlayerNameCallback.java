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
    public void onResult(com.google.android.gms.common.api.Result result) {
        handleResult((com.google.android.gms.games.Players.LoadPlayersResult)result);
    }

    public void handleResult(com.google.android.gms.games.Players.LoadPlayersResult result) {
        // Element 0 is used only when result.getStatus().isSuccess() holds; otherwise nothing is loaded.
        if (result.getStatus().isSuccess()) {
            Player player = result.getPlayers().get(0);
            GameServices.loadImage(playerName, player.getIconImageUri());
        }
    }

    final String playerName;
}
