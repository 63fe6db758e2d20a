/*
 * Keeps the single registry of tracks by name, filled either from the database listing at
 * app/tracks/ or from the bundled data/tracks.json, chosen once by init. Each load updates known
 * tracks in place, adds new ones, and renumbers every track's index by its position in trackQueue;
 * tracks missing from newer data are kept. isReady then waits for the listing and, in app mode,
 * for every track's own data.
 */
package com.solvelix.racetime;

class TrackManager implements ResultCallback {
   static TrackManager instance;
   static boolean useAppTracks;
   static boolean loaded;
   FlushableStringComparator tracks = new FlushableStringComparator().init();
   TrackQueue trackQueue = new TrackQueue().init();

   /**
    * Sets loaded even for null input, so a missing listing still counts as loaded.
    */
   public final int loadTracks(JsonObject tt) {
      if (tt != null) {
         KeyIterator keyIt = tt.keys().iterator();

         while(keyIt.hasNext()) {
            String key = keyIt.next();
            Track track = this.tracks.get(key);
            if (track != null) {
               track.loadConfig(tt.getObject(key));
            } else {
               track = (new Track()).setTrackName(key);
               track.loadConfig(tt.getObject(key));
               this.tracks.put(key, track);
            }
         }

         this.trackQueue.clear();
         this.trackQueue.addAll(this.tracks.toArray(false), 0);
         int i = 0;

         for(int n = this.trackQueue.size(); i < n; ++i) {
            this.trackQueue.get(i).index = i;
         }
      }

      loaded = true;
      return 0;
   }

   public final TrackManager setAppTracks(boolean useApp) {
      useAppTracks = useApp;
      // App mode returns before any track exists; tracks arrive later through onResult.
      if (useAppTracks) {
         FirebaseRoot.getDatabase().child("app/tracks/").query().listenIfEnabled("value", this, null, 0);
      } else {
         this.loadTracks(new JsonObject().parse(App.loadString("data/tracks.json")));
      }

      return this;
   }

   public static int init(boolean useApp) {
      if (TrackManager.instance == null) {
         TrackManager.instance = (new TrackManager()).setAppTracks(useApp);
      }

      return 0;
   }

   /**
    * Unknown names fall back to the first stored track; before init it returns null.
    */
   public static Track getTrack(String name) {
      if (instance != null) {
         Track t = instance.tracks.get(name);
         return t != null ? t : instance.tracks.firstValue();
      } else {
         return null;
      }
   }

   public static boolean isReady() {
      if (useAppTracks) {
         ShapeIterator it = instance.trackQueue.iterator();

         while(it.hasNext()) {
            if (!it.next().isLoaded()) {
               return false;
            }
         }
      }

      return loaded;
   }

   @Override
   public final int onResult(QueryRegistry ref, int status, String err, Transaction tx) {
      // Unlike Track.onResult, the status is not checked.
      DataSnapshot snapshot = tx.getTask(-1);
      if (snapshot != null) {
         this.loadTracks(snapshot.getValue());
      }

      return 0;
   }
}
