/*
 * Caches a friend list and friends' avatar URLs that come back from HTTP requests, and exposes
 * change flags that a caller polls. getAvatar queues unknown ids in pendingIds and starts a timer,
 * update later drains that queue in batches of up to 50 through requestUsers, and onResponse
 * stores what each request returns. All state is static and shared; the one instance exists to
 * receive update calls and HTTP responses. onResponse tells responses apart by comparing them with
 * friendsRequest, idsRequest and the requests held in requestQueue.
 */
package com.solvelix.racetime;

class FriendsCache implements Updatable, ResponseListener {

    // ----------------- Member vars -----------------
    static boolean enabled;
    static FriendsCache instance;
    static String userId;
    static String avatarUrl;

    static StringList pendingIds;

    static boolean friendsLoaded;
    static boolean friendsChanged;
    static boolean listChanged;
    static boolean usersChanged;
    static boolean friendsFetched;

    static AsyncHttpRequest friendsRequest;
    static int age;
    static int lastFetchTime;

    static String gender;
    static AsyncHttpRequest idsRequest;
    // Pending user batch requests.
    static AsyncHttpRequestSet requestQueue;
    // Map of user ids to avatar urls.
    static IdSet idCache;
    // Friends keyed by user id.
    static KeyedStringComparator userMap;
    // Friends in the order they were received.
    static ItemRecordList friendList;

    /**
     * Each call replaces the singleton and registers the new one with EventBus. Later HTTP
     * requests name FriendsCache.instance as their listener.
     */
    public static void enable(boolean enabled) {
        FriendsCache.enabled = enabled;

        // Create singleton instance
        instance = new FriendsCache().asInstance();
        EventBus.register(instance);
    }

    public static void reset() {
    }

    /**
     * Submits one Kongregate statistic. Like requestFriends, it goes to the Kongregate bridge, which
     * this build does not have, so nothing is sent.
     */
    public static int onUpdate(String statName, int value) {
        return 0;
    }

    public static boolean hasFriendsRequest() {
        return friendsRequest != null;
    }

    public static boolean isFriendsLoaded() {
        return friendsLoaded;
    }

    public static boolean hasListChanged() {
        return listChanged;
    }

    /**
     * Returns the flag and clears it, so a change is reported to only the first caller that asks;
     * consumeFriendsFetched and consumeUsersChanged work the same way.
     */
    public static boolean consumeFriendsChanged() {
        boolean result = friendsChanged;
        if (result) {
            friendsChanged = false;
        }
        return result;
    }

    public static boolean isRequesting() {
        return false;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getDefaultName() { return ""; }

    public static void requestFriends(String id, int limit) {
    }

    public static boolean consumeFriendsFetched() {
        boolean result = friendsFetched;
        if (result) {
            friendsFetched = false;
        }
        return result;
    }

    public static int getFriendCount() {
        return friendList.size();
    }

    public static boolean consumeUsersChanged() {
        boolean result = usersChanged;
        if (result) {
            usersChanged = false;
        }
        return result;
    }

    // Returns null if index is out of bounds.
    public static ItemRecord getUser(int index) {
        // With three friends, indexes 0 to 2 return records, while -1 or 3 return null.
        return (index >= 0 && index < (friendList.size())) ? friendList.get(index):null;
    }

    public static ItemRecord getUserById(String id) {
        return userMap.get(id);
    }

    // Returns the cached avatar url, or queues the id for a batched lookup and returns "".
    public static String getAvatar(String id, boolean quick) {

        // An empty id is never queued, but it still starts or advances the fetch timer below.
        if (!id.isEmpty()) {
            // Ids already sent by requestUsers hold a "" placeholder here, so they return ""
            // without being queued again.
            if (idCache.containsKey(id)) {
                return idCache.get(id);
            } else if (pendingIds.contains(id)) {
                return "";
            }
            pendingIds.add(id);
        }
        // Quick backdates the timer by 1000 ms, so the next update passes its 250 ms check at
        // once. Otherwise the timer starts only if idle, so later calls don't delay a batch: a
        // call at 5000 ms fires at the first update from 5250 ms.
        if (quick) {
            lastFetchTime = App.millis() - 1000;
        } else if (lastFetchTime == 0) {
            lastFetchTime = App.millis();
        }

        return "";
    }

    public static String getAvatarUrlOrEmpty(String user_id) {
        // The player's own avatarUrl wins when it is set; any other id gives its cached URL, or ""
        // if unknown.
        return (((user_id.compareTo(userId) == 0) && (!avatarUrl.isEmpty())) ? avatarUrl : idCache.containsKey(user_id) ? idCache.get(user_id) : "");
    }

    public static int requestUsers(StringList user_ids) {
        int count = user_ids.size();

        String usersString = "";

        for (int index = 0; index < count; index++) {
            String user_id = user_ids.get(index);
            // Only uncached ids are requested; the "" placeholder marks them as in flight. For ids
            // a and b with a cached, the query is "&ids=b".
            if (!idCache.containsKey(user_id)) {
                idCache.put(user_id, "");
                String prefix = (usersString.length() != 0) ? "," : "";
                usersString += prefix + user_ids.get(index);
            }
        }

        // When every id is already cached, no request is made.
        if (usersString.length() != 0) {
            AsyncHttpRequest asyncHttpRequest = Http.get("kgpi", "&ids=" + usersString, "", "", instance, true);
            requestQueue.add(asyncHttpRequest);
        }

        return 0;
    }

    @Override
    public final void update() {
        int request_query_limit = 50;
        int request_drip_delay = 250;
        // A lastFetchTime of 0 means nothing is waiting.
        if (lastFetchTime != 0 && App.millis() - lastFetchTime >= request_drip_delay) {

            int avatars_instance_request;
            // Clearing the timer first means ids queued after this drain wait for the next
            // getAvatar call to restart it.
            lastFetchTime = 0;

            // With 120 pending ids, two passes pop 50 each and the last 20 go in one call before
            // the clear. The loop ends only because pop shrinks the list.
            while ((avatars_instance_request = pendingIds.size()) != 0) {

                if (avatars_instance_request <= request_query_limit) {
                    requestUsers(pendingIds);
                    pendingIds.clear();
                } else {
                    StringList ids = new StringList().self();
                    for (int index = 0; index < request_query_limit; index++) {
                        ids.add(pendingIds.pop());
                    }
                    requestUsers(ids);
                }
            }
        }
    }

    public final FriendsCache asInstance() {
        return this;
    }

    @Override
    public final void onResponse(AsyncHttpRequest http_request) {
        // Either the friends list or a batch of user avatars.
        if (http_request == friendsRequest) {
            friendsRequest = null;

            // Any non-200 status is dropped without retry; friendsRequest was already cleared
            // above.
            if (http_request.getStatus() == 200) {

                JsonObject response = new JsonObject().parse(http_request.getBody());
                String user_id = response.getString("user_id", "");

                // A response for a user other than userId changes nothing, and friendsFetched
                // stays unset.
                if (user_id.compareTo(userId) == 0) {
                    JsonObject user_vars = response.getObject("user_vars");
                    if (user_vars != null) {
                        avatarUrl = user_vars.getString("avatar_url", "");
                        age = user_vars.getInt("age", 0);
                        gender = user_vars.getString("gender", "");
                    }

                    String array = "";
                    JsonArray a = response.getArray("friends");
                    JsonArray b = response.getArray("friend_ids");

                    if ((a != null) && (b != null)) {
                        int count = a.size();
                        // Names and ids are paired by index, so both arrays must have the same
                        // length.
                        if (b.size() == count) {
                            for (int index = 0; index < count; index++) {
                                String friend_id = b.getString(index, "");
                                String friend_name = a.getString(index, "");

                                // A comma goes before each id from the second up to index 49,
                                // giving "id0,id1,id2" for three friends. Every friend is still
                                // added to friendList and userMap, even past 50.
                                if (index != 0 && index < 50) {
                                    array += ",";
                                }
                                // Only the first 50 ids go into the query.
                                if (index < 50) {
                                    array += friend_id;
                                }
                                ItemRecord the_user = new ItemRecord().init(friend_id, friend_name, "");
                                friendList.add(the_user);
                                userMap.put(friend_id, the_user);
                            }
                        }
                    }
                    // Set even if no friends
                    friendsFetched = true;

                    // If there are any friends at all.
                    if (array.length() != 0) {
                        // This avatar lookup is held in idsRequest, not requestQueue.
                        idsRequest = Http.get("kgpi", "&ids=" + array, "", "", FriendsCache.instance, true);
                    }
                }
            }

        } else if ((http_request == idsRequest) || (requestQueue.contains(http_request))) {
            // Whichever field tracks the request is cleared before the status check, so a failed
            // batch is not tracked any more.
            if (http_request == idsRequest) {
                idsRequest = null;
            } else {
                requestQueue.remove(http_request);
            }

            if (http_request.getStatus() == 200) {

                JsonObject response = new JsonObject().parse(http_request.getBody());
                JsonArray user_list = response.getArray("users");
                if (user_list != null) {

                    int count = user_list.size();

                    int index;
                    for (index = 0; index < count; ++index) {

                        JsonObject x_user = user_list.getObject(index);
                        if (x_user != null) {

                            String user_id = x_user.getString("user_id", "");

                            // Might be undefined.
                            JsonObject user_vars = x_user.getObject("user_vars");
                            if (user_vars != null) {
                                String avatar_url = user_vars.getString("avatar_url", "");

                                // Users without user_vars keep the "" placeholder from
                                // requestUsers and are not requested again.
                                idCache.put(user_id, avatar_url);

                                // Update the friend's avatar url.
                                ItemRecord record = getUserById(user_id);
                                if (record != null) {
                                    record.avatarUrl = avatar_url;
                                }
                            }
                        }
                    }
                }
                // Set on every 200 user response, even one with no users.
                usersChanged = true;
            }
        }
    }

    FriendsCache() {}
}
