package com.solvelix.racetime;

class AssetManager {

    /**
     * Creates the caches and queues; the program's start calls it before any image or sound load.
     */
    public static int init() {
	cache = new MappedStringComparator().reset();
	textureCache = new ObjectList();
	queue = new RequestQueue();
	loaderQueue = new CachedAssetList().self();
	pendingTotal = 0;
	loadCount = 0;
	return 0;
    }

    public static int clearCaches() {
	DataRequestWrapper.resetBridge();
	return 0;
    }
   
    public static Property getTexture(String name) {
	CachedAsset loof = cache.get(name);
	// Names that are not in the cache fall back to a direct PropertyStore lookup.
	return loof != null ? loof.getTexture() : PropertyStore.getProperty(name);
    }

    public static int enqueue(CachedAsset loof, SpriteSheet sprite, SceneListener callback) {
	// Marked queued, so a repeated load collects its listener instead of queueing the asset again.
	loof.queued = true;
	queue.add(new LoadRequest().setup(loof, sprite, callback));
	return 0;
    }

    public static int loadImage(String name, int width, int height, SceneListener callback) {
	CachedAsset loof = AssetManager.cache.get(name);
	// Cached assets go through CachedAsset.load, so the request waits for the download; other
	// names go straight to ImageLoader.
	if (loof != null)
	    loof.load(width, height, callback);
	else
	    ImageLoader.load(name, width, height, callback);
	return 0;
    }

    public static SpriteSheet getSprite(String name, int width, int height) {
	CachedAsset loof = cache.get(name);
	return loof != null ? loof.getSprite(width, height) : GraphicsState.loadTexture(name, width, height);
    }

    public static int remove(CachedAsset loof) {
	// pendingTotal is reset on every call; only the first entry that is the same object is
	// removed.
	pendingTotal = 0;
	int length = loaderQueue.size();
	for (int i = 0; i < length; i++) {
	    if (loaderQueue.get(i) == loof) {
		loaderQueue.remove(i);
		break;
	    }
	}
	return 0;
    }

    public static int incrementLoadCount(CachedAsset loof) {
	loadCount++;
	return 0;
    }

    // Prefers the .png name unless only a .jpg is cached or available.
    public static String resolveImageName(String name) {
	String result = name + ".png";
	// A cached .png wins. With neither name cached or available, "ship" still resolves to
	// "ship.png".
	if (cache.get(result) == null) {
	    String jpgName = name + ".jpg";
	    if (cache.get(jpgName) != null) {
		result = jpgName;
	    } else if (!AppUtils.isAvailable(result) && AppUtils.isAvailable(jpgName)) {
		result = jpgName;
	    }
	}
	return result;
    }

    /**
     * Image loads still waiting in the queue plus cached assets still downloading (the loading
     * screen counts them into its bar).
     */
    public static int getPendingCount() {
	int count = 0;
	if (queue != null)
	    count += queue.size();
	if (loaderQueue != null)
	    count += loaderQueue.size();
	return count;
    }

    public static boolean isIdle() {
	return getPendingCount() == 0;
    }

    static MappedStringComparator cache;
    static ObjectList textureCache;
    static RequestQueue queue;
    static int pendingTotal;
    static CachedAssetList loaderQueue;
    static int loadCount;
}
