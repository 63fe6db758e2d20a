/* Stand-in for com.google.android.gms.games.achievement.AchievementBuffer of Google Play services. */
package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the Play services buffer, this one is not Iterable, so it cannot be walked with for-each.
 */
public class AchievementBuffer {
    private final List<Achievement> items;

    AchievementBuffer(List<Achievement> items) {
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Achievement get(int index) {
        return items.get(index);
    }

    public void release() {
        items.clear();
    }
}
