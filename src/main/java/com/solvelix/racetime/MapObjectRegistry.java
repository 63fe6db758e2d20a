/*
 * Keeps one shared registry of map object definitions by name, filled from a bundled JSON file or
 * from a database query whose results arrive through onResult. loadObjects reloads existing
 * definitions in place, so holders of those objects see the change. It adds definitions for new
 * names and removes any the new data no longer contains. getObject returns null until init has
 * run, and an unknown name falls back to the map's default entry.
 */
package com.solvelix.racetime;

class MapObjectRegistry implements ResultCallback {
    /**
     * Created once by init; later init calls keep it and ignore their remote argument.
     */
    static MapObjectRegistry instance;
    /**
     * Set after every loadObjects call, even one given null data.
     */
    static boolean loaded;
    MapObjectMap objects;

    public final int loadObjects(JsonObject data) {
        if (data != null) {
            // Clear the flag so entries missing from the new data can be dropped afterwards
            for (MapObjectIterator k = this.objects.values().iterator(); k.hasNext(); k.next().loaded = false) {
            }

            // Known names reload into the same object; new names get a fresh definition named by
            // their key.
            for (KeyIterator keys = data.getKeys().iterator(); keys.hasNext(); ) {
                String key = keys.next();
                MapObject obj = this.objects.get(key);
                if (obj != null) {
                    obj.load(data.getObject(key));
                } else {
                    obj = new MapObject().setName(key);
                    obj.load(data.getObject(key));
                    this.objects.put(key, obj);
                }
            }

            // Stale definitions are collected first and removed afterwards, so the map is not
            // changed while its values are iterated.
            ListBuilder stale = new ListBuilder().init();

            for (MapObjectIterator it = this.objects.values().iterator(); it.hasNext(); ) {
                MapObject obj = it.next();
                if (!obj.loaded) {
                    stale.add(obj);
                }
            }

            for (MaterialIterator staleIt = stale.iterator(); staleIt.hasNext(); this.objects.remove(staleIt.next().name)) {
            }
        }

        loaded = true;
        return 0;
    }

    public final MapObjectRegistry loadData(boolean remote) {
        if (remote) {
            // Registers this registry as the callback for value events on the path; data only
            // arrives later through onResult.
            FirebaseRoot.getDatabase().child("app/mapObjs/").query().listenIfEnabled("value", this, null, 0);
        } else {
            this.loadObjects(new JsonObject().parse(App.loadString("data/mapobjs.json")));
        }

        return this;
    }

    @Override
    public final int onResult(QueryRegistry q, int ev, String err, Transaction args) {
        DataSnapshot res = args.getTask(-1);
        if (res != null) {
            this.loadObjects(res.getValue());
        }

        return 0;
    }

    public MapObjectRegistry() {
        this.objects = new MapObjectMap().init();
    }

    public static int init(boolean remote) {
        if (instance == null) {
            instance = new MapObjectRegistry().loadData(remote);
        }

        return 0;
    }

    public static MapObject getObject(String name) {
        MapObject obj;
        if (instance != null) {
            obj = instance.objects.get(name);
            if (obj == null) {
                // Unknown names get the map's default entry rather than null.
                obj = instance.objects.getDefault();
            }
        } else {
            obj = null;
        }
        return obj;
    }
}
