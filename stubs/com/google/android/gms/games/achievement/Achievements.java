/*
 * Stand-in for com.google.android.gms.games.achievement.Achievements of Google Play services (see
 * games.PlayGamesStandIn). Progress is kept in the stand-in's memory and logged.
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.PlayGamesStandIn;

import java.util.ArrayList;
import java.util.List;

/**
 * Play services declares Achievements as an interface reached through Games.Achievements; here it
 * is a plain class.
 */
public class Achievements {
    public interface LoadAchievementsResult extends Result {
        Status getStatus();

        AchievementBuffer getAchievements();
    }

    public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
        final Status status = client.isConnected() ? Status.SUCCESS : new Status(4);
        final List<Achievement> items = new ArrayList<Achievement>();
        if (status.isSuccess()) {
            synchronized (PlayGamesStandIn.class) {
                for (Achievement a : PlayGamesStandIn.achievements.values()) {
                    items.add(a.copy());
                }
            }
        }
        return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult() {
            @Override
            public Status getStatus() {
                return status;
            }

            @Override
            public AchievementBuffer getAchievements() {
                return new AchievementBuffer(items);
            }
        });
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
    }

    public void unlock(GoogleApiClient client, String id) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        synchronized (PlayGamesStandIn.class) {
            Achievement a = PlayGamesStandIn.achievements.get(id);
            if (a == null) {
                // An unknown id is defined here on the spot with no steps; the real service
                // creates no achievement from the client.
                a = PlayGamesStandIn.defineAchievement(id, 0);
            }
            a.unlock();
        }
        PlayGamesStandIn.log("unlock achievement " + id);
    }

    public void increment(GoogleApiClient client, String id, int steps) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        synchronized (PlayGamesStandIn.class) {
            Achievement a = PlayGamesStandIn.achievements.get(id);
            if (a == null) {
                a = PlayGamesStandIn.defineAchievement(id, 0);
            }
            a.increment(steps);
        }
        PlayGamesStandIn.log("increment achievement " + id + " by " + steps);
    }
}
