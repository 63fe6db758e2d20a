/*
 * Keeps AsyncHttpRequest references in an append-grown array and matches them by reference
 * identity through sameElement, which indexOf, contains and remove all use. add does no duplicate
 * check, so one request can be stored twice, and remove takes out only the first match.
 */
package com.solvelix.racetime;

class AsyncHttpRequestSet {

    static AsyncHttpRequest empty;
    AsyncHttpRequest[] items = new AsyncHttpRequest[0];
    int count = 0;

    /**
     * Scans from start up to count - 1 and returns the first identical slot, or -1 when none
     * matches.
     */
    public final int indexOf(AsyncHttpRequest AsyncHttpRequest, int start) {
        for (int r = start; r < count; r++) {
            if (sameElement(items[r], AsyncHttpRequest)) {
                return r;
            }
        }

        return -1;
    }

    public final AsyncHttpRequestSet self() {
        return this;
    }

    public final void removeAt(int index) {
        // Index must be in 0..count-1; e.g. count 3, index 0 moves items[1] to 0 and items[2] to
        // 1, then count becomes 2 and items[2] is set to empty.
        for (; index < count - 1; index++) {
            items[index] = items[index + 1];
        }
        count--;
        items[count] = empty;
    }

    public final void add(AsyncHttpRequest AsyncHttpRequest) {
        if (count == ArrayUtil.length(items)) {
            items = (AsyncHttpRequest[]) ArrayUtil.resize(items, 10 + count * 2, AsyncHttpRequest.class);
        }
        items[count] = AsyncHttpRequest;
        count++;
    }

    public final boolean sameElement(AsyncHttpRequest AsyncHttpRequest, AsyncHttpRequest AsyncHttpRequest2) {
        return AsyncHttpRequest == AsyncHttpRequest2;
    }

    public final boolean contains(AsyncHttpRequest AsyncHttpRequest) {
        for (int i = 0; i < count; i++) {
            if (sameElement(items[i], AsyncHttpRequest)) {
                return true;
            }
        }

        return false;
    }

    public final void remove(AsyncHttpRequest AsyncHttpRequest) {
        int index = indexOf(AsyncHttpRequest, 0);

        if (index != -1) {
            removeAt(index);
        }
    }
}
