/*
 * Growable ProfileAvatar array with append, insertion at a position, an emptiness check and
 * iteration. iterator and toBuilder each return a new RaceResultIterator bound to this list by
 * init(this); init and self both return this list unchanged.
 */
package com.solvelix.racetime;

class ProfileAvatarList {

    static ProfileAvatar empty;
    int count = 0;
    ProfileAvatar[] items = new ProfileAvatar[0];

    public final ProfileAvatar get(int i) {
        return items[i];
    }

    public final void insert(int index, ProfileAvatar ProfileAvatar) {
        // Grows before shifting so that slot count is available to receive the last element.
        if (count == ArrayUtil.length(items)) {
            items = (ProfileAvatar[]) ArrayUtil.resize(items, 10 + count * 2, ProfileAvatar.class);
        }
        // Top-down shift opens slot index without overwriting; e.g. count 4, index 4 moves nothing
        // and acts as an append. Index must be in 0..count.
        for (int k = count; k > index; k--) {
            items[k] = items[k - 1];
        }

        items[index] = ProfileAvatar;
        count++;
    }

    public final void add(ProfileAvatar ProfileAvatar) {
        if (count == ArrayUtil.length(items)) {
            items = (ProfileAvatar[]) ArrayUtil.resize(items, 10 + count * 2, ProfileAvatar.class);
        }
        items[count] = ProfileAvatar;
        count++;
    }

    public final boolean isEmpty() {
        return count == 0;
    }

    public final RaceResultIterator toBuilder() {
        return (new RaceResultIterator()).init(this);
    }

    public final int size() {
        return count;
    }

    public final ProfileAvatarList self() {
        return this;
    }

    public final ProfileAvatarList init() {
        return this;
    }

    public final RaceResultIterator iterator() {
        return toBuilder();
    }
}
