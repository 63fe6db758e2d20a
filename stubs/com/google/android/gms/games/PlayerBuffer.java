/* Stand-in for com.google.android.gms.games.PlayerBuffer of Google Play services (see PlayGamesStandIn). */
package com.google.android.gms.games;

import java.util.ArrayList;
import java.util.List;

public class PlayerBuffer {
    private final List<Player> players = new ArrayList<Player>();

    /**
     * Holds at most one player here, none when given null.
     */
    PlayerBuffer(Player player) {
        if (player != null) {
            players.add(player);
        }
    }

    public int getCount() {
        return players.size();
    }

    public Player get(int index) {
        return players.get(index);
    }

    public void release() {
        players.clear();
    }
}
