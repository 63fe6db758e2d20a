package com.solvelix.racetime;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;

/**
 * Fills GameServices.achievementsById with the achievements loaded on each connect, under
 * GameServices.lock, so isAchievementUnlocked and getAchievementSteps see the player's progress. A
 * failed load leaves the cache as it was.
 */
final class AchievementsLoadedCallback implements com.google.android.gms.common.api.ResultCallback<Achievements.LoadAchievementsResult> {
    final GameServices owner;

    AchievementsLoadedCallback(GameServices owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(Achievements.LoadAchievementsResult result) {
        if (!result.getStatus().isSuccess()) {
            return;
        }
        AchievementBuffer buffer = result.getAchievements();
        synchronized (GameServices.lock) {
            GameServices.achievementsById.clear();
            for (int i = 0; i < buffer.getCount(); i++) {
                Achievement achievement = buffer.get(i).freeze();
                GameServices.achievementsById.put(achievement.getAchievementId(), achievement);
            }
        }
        buffer.release();
    }
}
