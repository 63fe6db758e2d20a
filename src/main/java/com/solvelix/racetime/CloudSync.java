/*
 * Links game-services sign-in, achievements and player-icon lookups through static state that one
 * registered instance drives. init must run first: it creates the instance and registers it with
 * EventBus so that update runs each tick. update watches for a fresh sign-in. Once the sync timer
 * has aged, it sends pendingQueue to loadPlayerIcons in batches of at most 50. It then writes the
 * icon results into storage. requestValueOrEmpty is the read side: it returns the stored value, or
 * queues the id and starts the timer.
 */
package com.solvelix.racetime;

class CloudSync implements Updatable {
   public final CloudSync getSelf() {
      return this;
   }

   static CloudSync instance;
   static boolean dirty;
   static String userId;
   static String token;
   static boolean changed;
   static UnusedStubList cache;
   static boolean refreshed;
   static CachedStringComparator sync;
   static int lastSyncTime;
   static StringList pendingQueue;
   static IdSet storage;

   public static void init(boolean delayed) {
      instance = new CloudSync().getSelf();
      EventBus.register(instance);
      GameServices.start(delayed);
   }

   public static boolean isConnected() {
      return GameServices.isSignedIn();
   }

   public static void flush() {
      GameServices.requestExplicitSignIn();
   }

   public static boolean isOnline() {
      return GameServices.isSigningIn();
   }

   /**
    * Read-and-clear: returns true once after update sees a sign-in, then false until the next
    * sign-in.
    */
   public static boolean consumeDirty() {
      boolean d = dirty;
      if (d) {
         dirty = false;
      }

      return d;
   }

   public static String getUserId() {
      return userId;
   }

   public static String getToken() {
      return token;
   }

   /**
    * Read-and-clear: true once after a sign-in whose player id differs from the previous userId.
    */
   public static boolean consumeChanged() {
      boolean c = changed;
      if (c) {
         changed = false;
      }

      return c;
   }

   public static int getPendingCount() {
      return cache.size();
   }

   public static boolean consumeRefreshed() {
      boolean r = refreshed;
      if (r) {
         refreshed = false;
      }

      return r;
   }

   /**
    * Skips ids already in storage and marks each new one with an empty placeholder, so repeated
    * requests don't load it twice. For example, keys a,b,a with b stored give "a", because the
    * second a is now present. Always returns 0.
    */
   public static int sendBatch(StringList keys) {
      String ids = "";
      int count = keys.size();

      for (int i = 0; i < count; i++) {
         String key = keys.get(i);
         if (!storage.contains(key)) {
            storage.put(key, "");
            if (ids.length() != 0) {
               ids = ids + ",";
            }

            ids = ids + keys.get(i);
         }
      }

      if (ids.length() != 0) {
         GameServices.loadPlayerIcons(ids);
      }

      return 0;
   }

   @Override
   public final void update() {
      if (GameServices.consumeJustSignedIn()) {
         dirty = true;
         String id = GameServices.getPlayerId();
         // Only a different player resets the cache and invalidates sync; signing in again as the
         // same player keeps both.
         if (id.compareTo(userId) != 0) {
            userId = id;
            cache.clear();
            sync.invalidate();
            changed = true;
         }

         token = GameServices.getDisplayName();
      }

      // lastSyncTime of 0 means no sync is scheduled, so clearing it here stops the timer until
      // the next request.
      if (lastSyncTime != 0 && App.now() - lastSyncTime >= 250) {
         lastSyncTime = 0;

         while (true) {
            int remaining = pendingQueue.size();
            if (remaining == 0) {
               break;
            }

            // With 120 queued ids, the loop pops 50, then another 50, then sends the remaining 20
            // directly and clears the queue.
            if (remaining <= 50) {
               sendBatch(pendingQueue);
               pendingQueue.clear();
            } else {
               StringList batch = new StringList().getSelf();

               for (int i = 0; i < 50; i++) {
                  batch.add(pendingQueue.pop());
               }

               sendBatch(batch);
            }
         }
      }

      while (GameServices.hasPendingMessages()) {
         String id = GameServices.popPendingMessage();
         if (id.length() != 0) {
            if (GameServices.hasCachedImage(id)) {
               storage.put(id, "gp://" + id);
            } else {
               storage.put(id, "none");
            }
         }
      }
   }

   public static boolean isAvailable(String id) {
      return GameServices.isAchievementUnlocked(id);
   }

   public static void removeKey(String id) {
      GameServices.unlockAchievement(id);
   }

   public static int getCount(String id) {
      return GameServices.getAchievementSteps(id);
   }

   public static void setValue(String id, int incrementAmount) {
      GameServices.incrementAchievement(id, incrementAmount);
   }

   public static String getValue(String id) {
      return storage.contains(id) ? storage.get(id) : "";
   }

   /**
    * Returns "" while a value is pending. An id is queued only once. force backdates the timer by
    * 1000 so that the next update passes the 250 threshold at once; otherwise a running timer is
    * left alone.
    */
   public static String requestValueOrEmpty(String id, boolean force) {
      if (id.length() != 0) {
         if (storage.contains(id)) {
            return storage.get(id);
         }

         if (pendingQueue.contains(id)) {
            return "";
         }

         pendingQueue.add(id);
      }

      if (force) {
         lastSyncTime = App.now() - 1000;
      } else if (lastSyncTime == 0) {
         lastSyncTime = App.now();
      }

      return "";
   }

   public static void reset() {
      GameServices.signOut();
   }

   public static void save() {
      GameServices.showAchievements();
   }
}
