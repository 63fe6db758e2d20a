/*
 * Static image cache and load scheduler. Image names are normalized (a name with no dot that is
 * not an http or gp: path gets .png, and a leading pathPrefix is cut off) and looked up in
 * texturesByName, while atlas JSON loads are cached separately in frameCache under prefix plus
 * name. Images waiting to load sit in loadQueue, and processQueue starts them while fewer than 20
 * are in flight, a count kept by incrementLoad and decrement. init must run before the other
 * methods, since the maps and queues start null, and pathPrefix must be set before any lookup
 * reads its length.
 */
package com.solvelix.racetime;

class ResourceManager {
    static ResettingStringComparator texturesByName;
    static ResettingStringComparator frameCache;
    static RingQueue loadQueue;
    static RemoteImageList displayList;
    static int pendingLoads;
    static String pathPrefix;
    static boolean drainOnExit;

    public static String getPathPrefix() {
        return pathPrefix;
    }

    public static int putCached(String key, RemoteImage value) {
        texturesByName.put(key, value);
        return 0;
    }

    public static boolean isCached(String key) {
        String normalized = key;
        // Example: with pathPrefix "gfx/", "gfx/car" becomes "gfx/car.png" and then "car.png";
        // "car.jpg" keeps its extension.
        if ((normalized.indexOf(".") == -1) && (!normalized.startsWith("http")) && (!normalized.startsWith("gp:"))) {
            normalized = (new StringBuilder()).append(normalized).append(".png").toString();
        }
        if ((pathPrefix.length() != 0) && (normalized.startsWith(pathPrefix))) {
            normalized = ArrayUtil.substring(normalized, pathPrefix.length());
        }
        RemoteImage remoteImage = texturesByName.get(normalized);
        return remoteImage != null;
    }

    public static int init() {
        AssetManager.clearCaches();
        texturesByName = (new ResettingStringComparator()).init();
        frameCache = (new ResettingStringComparator()).init();
        loadQueue = (new RingQueue()).getQueue();
        displayList = (new RemoteImageList()).self();
        return 0;
    }

    public static int updateAll() {
        if (texturesByName != null) {
            StringFzTreeIterator iterator = texturesByName.iterator();
            while (iterator.hasNext()) {
                RemoteImage remoteImage = iterator.next().getValue();
                remoteImage.refresh();
            }
        }
        return 0;
    }

    public static int destroyAll() {
        if (texturesByName != null) {
            StringFzTreeIterator iterator = texturesByName.iterator();
            while (iterator.hasNext()) {
                RemoteImage remoteImage = iterator.next().getValue();
                remoteImage.destroy();
            }
        }
        return 0;
    }

    public static int processQueue() {
        // The loop ends when the queue is empty or pendingLoads reaches 20; the rest wait for a
        // later call.
        while ((hasCapacity() != 0) && (!loadQueue.isEmpty())) {
            RemoteImage remoteImage = loadQueue.poll();
            remoteImage.update();
        }
        // With drainOnExit set, every image in displayList is popped and unloaded, emptying the
        // list.
        if (drainOnExit) {
            while (!displayList.isEmpty()) {
                RemoteImage remoteImage = displayList.pop();
                remoteImage.unload();
            }
        }
        return 0;
    }

    public static int hasCapacity() {
        // Returns 1 or 0 as a flag rather than a boolean; the cap of 20 counts only loads already
        // in flight, not queued ones.
        return pendingLoads < 20 ? 1 : 0;
    }

    public static int getLoadCount() {
        // Total outstanding work: queued images plus those in flight.
        return loadQueue.size() + pendingLoads;
    }

    public static int incrementLoad() {
        ++pendingLoads;
        return 0;
    }

    public static int decrement() {
        --pendingLoads;
        return 0;
    }

    public static int addToDisplay(RemoteImage remoteImage) {
        displayList.add(remoteImage);
        return 0;
    }

    public static int addQueued(RemoteImage remoteImage) {
        loadQueue.offer(remoteImage);
        return 0;
    }

    public static int removeFromDisplay(RemoteImage remoteImage) {
        displayList.removeAll(remoteImage);
        return 0;
    }

    public static int setPathPrefix(String prefix) {
        pathPrefix = prefix;
        return 0;
    }

    public static RemoteImage loadFrames(String prefix, String name, String framePrefix, boolean flag) {
        RemoteImage remoteImage = null;
        String key = (new StringBuilder()).append(prefix).append(name).toString();
        String prefixedPath = framePrefix;
        // The frame path only has the prefix cut, with no .png added, and is handed to each
        // AtlasFrame.
        if (pathPrefix.length() != 0 && prefixedPath.startsWith(pathPrefix)) {
            prefixedPath = ArrayUtil.substring(prefixedPath, pathPrefix.length());
        }
        remoteImage = ResourceManager.frameCache.get(key);
        if (remoteImage == null) {
            String json = App.loadString(key);
            // An empty string leaves remoteImage null, so nothing is cached and the next call
            // tries to load again.
            if (json.compareTo("") != 0) {
                JsonObject jsonObject = new JsonObject().parse(json);
                JsonObject meta = jsonObject.getObject("meta");
                float scale = 0.0f;
                String imageName = "";
                // Without a meta object the scale stays 0.0 and the image name empty, so the image
                // source is the prefix alone; a scale text that is not a number makes parseFloat
                // throw NumberFormatException.
                if (meta != null) {
                    scale = Float.parseFloat(meta.getString("scale", "1.0").trim());
                    imageName = meta.getString("image", "");
                }
                remoteImage = new RemoteImage().setSource(prefix + imageName, flag, 1, true);
                JsonArray jsonArray = jsonObject.getArray("frames");
                if (jsonArray != null) {
                    int count = jsonArray.size();
                    // Each non-null entry of frames becomes an AtlasFrame tied to this image; null
                    // entries are skipped.
                    for (int i = 0; i < count; i++) {
                        JsonObject frameJson = jsonArray.getObject(i);
                        if (frameJson != null) {
                            AtlasFrame frame = new AtlasFrame();
                            frame.load(frameJson, remoteImage, scale, prefixedPath);
                        }
                    }
                }
            }
            if (remoteImage != null) {
                frameCache.put(key, remoteImage);
            }
        }
        return remoteImage;
    }

    public static RemoteImage getTexture(String path, boolean modeFlag, boolean sourceFlag) {
        String normalized = path;
        if (normalized.indexOf(".") == -1 && !normalized.startsWith("http") && !normalized.startsWith("gp:")) {
            normalized = normalized + ".png";
        }
        if (pathPrefix.length() != 0 && normalized.startsWith(pathPrefix)) {
            normalized = ArrayUtil.substring(normalized, pathPrefix.length());
        }
        int mode = modeFlag ? 1 : 0;

        RemoteImage remoteImage = ResourceManager.texturesByName.get(normalized);
        if (remoteImage != null) {
            return remoteImage;
        }
        // A cache miss builds a new RemoteImage from the normalized name without adding it to
        // texturesByName here; mode is 1 when modeFlag is set.
        return new RemoteImage().setSource(normalized, sourceFlag, mode, false);
    }

    public static SpriteSheet getRegion(String path, boolean modeFlag, boolean retain) {
        SpriteSheet textureRegion;
        RemoteImage remoteImage = ResourceManager.getTexture(path, modeFlag, true);
        if (remoteImage != null) {
            // retain is called only when asked, on cached and new images alike; the region comes
            // from the image's getTexture.
            if (retain) {
                remoteImage.retain();
            }
            textureRegion = remoteImage.getTexture();
        } else {
            textureRegion = null;
        }
        return textureRegion;
    }

    public static RemoteImage loadTexture(String path, boolean modeFlag, boolean retain) {
        RemoteImage remoteImage = ResourceManager.getTexture(path, modeFlag, true);
        if (remoteImage != null && retain) {
            remoteImage.retain();
        }
        return remoteImage;
    }

    public static boolean hasTexture(String path) {
        String normalized = path;
        // Unlike isCached and getTexture, no .png is appended, so a name without an extension is
        // looked up exactly as given after the prefix cut.
        if (pathPrefix.length() != 0 && normalized.startsWith(pathPrefix)) {
            normalized = ArrayUtil.substring(normalized, pathPrefix.length());
        }
        return texturesByName.get(normalized) != null;
    }
}
