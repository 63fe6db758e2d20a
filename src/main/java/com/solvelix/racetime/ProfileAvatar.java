/*
 * Holds one racer's display data for a leaderboard or social list. Three fillers set it from a
 * saved Racer slot, a race result or a social record, and each returns the same object so the
 * calls can be chained. buildPictureUrl then derives a picture URL from fbId. A filler overwrites
 * only the fields it sets, so a reused object keeps values from earlier calls.
 */
package com.solvelix.racetime;

class ProfileAvatar {
    public ProfileAvatar getSelf() { return this; }
    int value = 0;
    int count = 0;
    String userId = "";
    int level = 0;
    boolean isLocal = false;
    String name = "";
    /**
     * In every filler, fbName receives the Kongregate id, email the Game Center id and gender the
     * Google Play id.
     */
    String fbId = "";
    String fbName = "";
    String email = "";
    String gender = "";
    String locale = "";
    String label = "";
    String pictureUrl = "";

    public ProfileAvatar setBasic(int level_, int value_, String label_) {
        value = value_;
        level = level_;
        label = label_;
        return getSelf();
    }

    public ProfileAvatar fromSaveData(Racer record, int track, String tag) {
        userId = record.userKey;
        fbId = record.facebookId;
        fbName = record.kongregateId;
        email = record.gameCenterId;
        gender = record.googlePlayId;
        name = record.name;
        isLocal = record.isSelf;

        RaceSlot entry = record.getSlot(track);
        // Score, coins and the extra text are copied only when the slot's tag1 equals tag;
        // otherwise they keep their previous values, while level becomes 0 and label becomes tag
        // either way.
        if (entry.tag1.compareTo(tag) == 0) {
            value = entry.score;
            count = entry.coins;
            locale = entry.extraText1;
        }
        level = 0;
        label = tag;
        return getSelf();
    }

    public ProfileAvatar fromRaceResult(RaceEntry entry, boolean isSelf, int level_) {
        // Only the local player's entry takes its ids from AccountManager; other entries update
        // just value and level. In both cases a nonzero level_ overrides the rank taken from the
        // entry.
        if (isSelf) {
            userId = AccountManager.getUserId();
            fbId = AccountManager.getAccountName();
            fbName = AccountManager.getAccountSecret();
            email = AccountManager.getAccountToken();
            gender = AccountManager.getAccountRegion();
            name = entry.name;
            value = entry.score;
            level = (level_ != 0) ? level_ : entry.rank;
            count = entry.credits;
            locale = entry.extra;
            isLocal = true;
        } else {
            // A nonzero pendingScore wins over baseScore; pendingScore 0 with baseScore 40 gives
            // 40.
            value = (entry.pendingScore != 0) ? entry.pendingScore : entry.baseScore;
            level = (level_ != 0) ? level_ : entry.userCount;
        }
        label = entry.raceId;
        return getSelf();
    }

    public ProfileAvatar fromSocialRecord(RaceUser user, boolean isSelf, String tag) {
        userId = user.userId;
        fbId = user.fbId;
        fbName = user.kgId;
        email = user.gcId;
        gender = user.gpId;
        name = user.name;
        isLocal = isSelf;

        value = user.score;
        level = user.rank;
        count = user.credits;
        locale = user.extra;
        label = tag;
        return getSelf();
    }

    /**
     * An empty fbId clears the URL and returns false. With fbId 123 and size 100, the URL ends in
     * /123/picture?width=100&height=100.
     */
    public boolean buildPictureUrl(int size) {
        boolean hasImage = false;
        if (fbId.length() != 0) {
            pictureUrl = "https://graph.facebook.com/" + fbId + "/picture?width=" +
                    String.valueOf(size) + "&height=" + String.valueOf(size);
            hasImage = true;
        } else {
            pictureUrl = "";
        }
        return hasImage;
    }
}
