/*
 * Stand-in for the Google Play Games service behind Google Play services (sign-in, players,
 * achievements), which cannot be had here. Nothing goes over the network. A client's connect answers
 * "not signed in" until a sign-in goes through the stand-in: the sign-in resolution (the account chooser
 * the game opens when the player signs in) signs in the local test player, unless the run set
 * acceptSignIn to false. Players and achievements live in memory; the run may add players.
 */
package com.google.android.gms.games;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.games.achievement.Achievement;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PlayGamesStandIn {
    private PlayGamesStandIn() {
    }

    public static boolean signedIn = false;
    /** When false, the account chooser is closed by the player (RESULT_CANCELED). */
    public static boolean acceptSignIn = true;
    public static String testPlayerId = "g01234567890123456789";
    public static String testDisplayName = "Test Player";
    public static final Map<String, Player> players = new LinkedHashMap<String, Player>();
    public static final Map<String, Achievement> achievements = new LinkedHashMap<String, Achievement>();

    /** Adds (or replaces) a player that loadPlayer can find; iconUri may be null. */
    public static synchronized Player addPlayer(String playerId, String displayName, Uri iconUri) {
        Player player = new Player(playerId, displayName, iconUri);
        players.put(playerId, player);
        return player;
    }

    /** Declares an achievement; totalSteps 0 makes it a plain (non-incremental) one. */
    public static synchronized Achievement defineAchievement(String id, int totalSteps) {
        Achievement achievement = new Achievement(id, totalSteps);
        achievements.put(id, achievement);
        return achievement;
    }

    /** Signs the test player in, as the account chooser does when the player picks the account. */
    public static synchronized void signIn() {
        if (!players.containsKey(testPlayerId)) {
            addPlayer(testPlayerId, testDisplayName, null);
        }
        signedIn = true;
        log("signed in as " + testPlayerId + " (" + testDisplayName + ")");
    }

    public static synchronized void signOut() {
        signedIn = false;
        log("signed out");
    }

    public static synchronized void reset() {
        signedIn = false;
        acceptSignIn = true;
        players.clear();
        achievements.clear();
    }

    static synchronized Player currentPlayer() {
        return signedIn ? players.get(testPlayerId) : null;
    }

    static synchronized Achievement achievement(String id) {
        Achievement achievement = achievements.get(id);
        if (achievement == null) {
            achievement = defineAchievement(id, 0);
        }
        return achievement;
    }

    public static void log(String text) {
        System.out.println("[play games stand-in] " + text);
    }

    /** Results arrive later on the main thread, as Google Play services delivers them. */
    public static void post(Runnable r) {
        Looper looper = Looper.getMainLooper();
        if (looper != null) {
            new Handler(looper).post(r);
        } else {
            r.run();
        }
    }
}
