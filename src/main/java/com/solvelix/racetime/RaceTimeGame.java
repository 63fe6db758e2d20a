package com.solvelix.racetime;

/**
 * The game's app: MonkeyGame makes it (App.runtime, and App.instance once created). RaceRunner
 * calls its hooks: init when the runtime starts, draw for each update, paintIdle for each frame
 * drawn (paintFrame while the graphics device is loading), tick and postTick on suspend and
 * resume, pressLeft on close and pressRight on the back key.
 */
class RaceTimeGame extends BaseApp {
    /** Updates per second. */
    static int updateRate;
    /** Time of the last update, in milliseconds of the runtime's clock. */
    static int lastUpdate;
    /** Whether the first touch was down at the last update, and where. */
    static boolean touching;
    static float touchX;
    static float touchY;
    /** The app's own block of the save ("ao"), as last loaded or made. */
    static JsonObject config;

    /**
     * Takes the app block of a loaded save (null when the save has none). It is written back as it
     * came, so the app's saved options survive a save.
     */
    public static int handleConfig(JsonObject data) {
        config = data;
        return 0;
    }

    /**
     * The app block for the save: the loaded one, or a new one naming the platform.
     */
    public static JsonObject newConfig() {
        if (config == null) {
            config = new JsonObject().init();
            config.putString("pl", getPlatform());
        }
        return config;
    }

    /** The platform the game runs on, as the store and attribution links name it. */
    public static String getPlatform() {
        return "android";
    }

    public RaceTimeGame() {
        super();
    }

    /**
     * The program's start: the update rate, then what the game reads and nothing else sets up
     * (the statics, the registries, the saved state), then the first screen.
     */
    public int init() {
        updateRate = 60;
        AppRuntime.getInstance().setQuality(updateRate);
        lastUpdate = App.getTimeMillis();
        ArrayUtil.init();
        this.initStatics();
        EventBus.init();
        EventLogger.init();
        PoolRegistry.init();
        UiLabel.initStatics();
        AssetManager.init();
        SoundPlayer.init();
        Listeners.init();
        AppUtils.startUp();
        PlatformUtil.initialize();
        TrigTable.initAllTables();
        ResourceManager.init();
        ResourceManager.setPathPrefix("");
        AssetCache.init();
        KeyframeRegistry.init();
        KeyframeRegistry.addKeyframe("txt", 28.0f, "fonts/txt", 0, 0, true);
        KeyframeRegistry.addKeyframe("hdr", 32.0f, "fonts/hdr", 0, 0, true);
        LayoutCache.initCache();
        MapData.setUseQuads(false);
        this.initServices();
        TrackManager.init(false);
        GarageStats.initialize();
        CarRegistry.ensureLoaded(false);
        new LoadingScreen().startLoading();
        return 0;
    }

    /**
     * The game server, analytics and the platform SDKs. The server's base URL is the setting
     * server_url (this machine by default), or the system property racetime.server_url.
     */
    public int initServices() {
        String url = System.getProperty("racetime.server_url",
                BBAndroidGame.getInstance().getActivity().getString(R.string.server_url));
        Http.configure(url, "v=270", "h");
        EventDispatcher.install(new AnalyticsReporter().configure("racetime", url + "collect", "270", "", false, ""));
        EventDispatcher.sendKind(String.valueOf(AppUtils.getPlatformCode()));
        EventDispatcher.sendDetail(PlatformUtil.getPlatformName());
        EventDispatcher.dispatchInt(270);
        ClientConfig.configure("racetime", "270", "", "", "racetime", 0);
        FacebookBridge.initialize("racetime", "", 120, Boolean.FALSE);
        RaceSession.open("racetime", true, null);
        this.initAchievements();
        return 0;
    }

    /**
     * The achievements (data/achievements.json): the item that unlocks (type 1) or counts up each
     * one, and its Google Play id.
     */
    public int initAchievements() {
        JsonArray list = new JsonObject().parse(App.loadText("data/achievements.json")).getArray("achievements");
        for (int i = 0; i < list.size(); i++) {
            JsonObject a = list.get(i);
            new RaceEvent().setup(a.getInt("item", 0), a.getString("key", ""), a.getInt("type", 1));
            StorageListener.getInstance().put(a.getString("key", ""), a.getString("id", ""));
        }
        return 0;
    }

    /**
     * The static pools, caches and lists that the code only reads.
     */
    public int initStatics() {
        AccountManager.exchangeCache = new Cache().init();
        ActorIterator.pool = new ActorPool().self();
        AnimationIterator.pool = new AnimationPool().self();
        CloudSync.pendingQueue = new StringList().self();
        CloudSync.storage = new IdSet().init();
        CloudSync.sync = new CachedStringComparator().reset();
        TrackCoin.world = new CoinList().self();
        DrawableIterator.pool = new DrawablePool().self();
        ElementIterator.pool = new ElementPool().self();
        EntityIterator.pool = new EntityPool().self();
        FontIterator.pool = new FontPool().self();
        FriendsCache.idCache = new IdSet().init();
        FriendsCache.pendingIds = new StringList().self();
        FriendsCache.userMap = new KeyedStringComparator().reset();
        HitboxIterator.pool = new HitboxPool().self();
        Http.queueA = new PartitionedStringComparator().reset();
        Http.queueB = new PartitionedStringComparator().reset();
        Http.stateStore = new SortableStringComparator().reset();
        Http.stateStore2 = new SortableStringComparator().reset();
        Http.storage = new IdSet().init();
        JsonAnimation.jsonCache = new ReinitableStringComparator().reset();
        LayerIterator.pool = new LayerPool().self();
        MapObjectView.factory = new MapObjectViewStack().self();
        MaterialIterator.pool = new ListBuilderPool().self();
        MeshIterator.pool = new MeshPool().self();
        ModelIterator.pool = new ModelPool().self();
        ObjectScheduler.commandPool = new CommandQueuePool().self();
        ObjectScheduler.schedulePool = new CommandQueue().self();
        ParticleIterator.pool = new ChildPool().self();
        PathIterator.pool = new PathPool().self();
        PointIterator.pool = new PointPool().self();
        RaceLayer.layerRegistry = new RaceLayerStack().self();
        ReverseActorIterator.pool = new ReverseActorPool().self();
        ReverseDrawableIterator.pool = new ReverseDrawablePool().self();
        ReverseElementIterator.pool = new ReverseElementPool().self();
        ReverseEntityIterator.pool = new ReverseEntityPool().self();
        ReverseLayerIterator.pool = new ReverseLayerPool().self();
        ReverseMeshIterator.pool = new ReverseMeshPool().self();
        ReverseParticleIterator.pool = new ReverseParticlePool().self();
        ReversePathIterator.pool = new ReversePathPool().self();
        ReversePointIterator.pool = new ReversePointPool().self();
        ReverseSoundPoolIterator.pool = new ReverseSoundPoolIteratorPool().self();
        ReverseSpriteIterator.pool = new ReverseSpritePool().self();
        ReverseTextureIterator.pool = new ReverseTexturePool().self();
        ReverseTileIterator.pool = new ReverseTilePool().self();
        ScriptIterator.pool = new ScriptPool().self();
        ShapeIterator.pool = new ShapePool().self();
        SoundIterator.pool = new SoundIteratorPool().self();
        SpriteIterator.pool = new SpritePool().self();
        TexQuad.pool = new TexQuadList().self();
        TextureIterator.pool = new TexturePool().self();
        TileIterator.pool = new TilePool().self();
        TileQuad.tilePool = new QuadPool().self();
        TileQuad.tileQueue = new QuadPool().self();
        TileType.registry = new ReusableIndexedListPsi().self();
        // The new registries are empty: the tile types load again (MapData.setUseQuads), and the
        // achievements listener joins the new listener registry.
        TileLoader.instance = null;
        StorageListener.instance = null;
        AccountManager.pendingOps = new TrackResultList().self();
        AccountManager.trackList = new SlotTimesList().self();
        AccountManager.itemList = new ItemList().self();
        AccountManager.itemTable = new ItemTable().self();
        ReverseShapeIterator.pool = new ReverseShapePool().self();
        FirebaseRoot.eventQueue = new OpQueue().self();
        FirebaseRoot.pendingAdds = new OpQueue().self();
        FirebaseRoot.pendingRemoves = new OpQueue().self();
        FirebaseRoot.pendingOps = new PendingOpList().self();
        TrailSegment.pool = new TrailSegmentStack().self();
        RoadLine.pool = new RoadLineStack().self();
        RoadParticle.pool = new RoadParticleStack().self();
        WobbleState.pool = new FloatComparator().init();
        ScheduledTask.scheduler = new TaskQueue().self();
        TireSkidTrail.forwardX = 0f;
        TireSkidTrail.forwardY = 1f;
        CloudSync.cache = new UnusedStubList().self();
        JsonAnimation.freePool = new TrackList().init();
        RaceEvent.store = new EventStore().init();
        MapActor.pool = new ScriptList().init();
        EventListener.registry = new EventList().init();
        GridSprite.pool = new GridSpriteStack().self();
        RaceSprite.manager = new IntDifferenceTa().reset();
        FriendsCache.requestQueue = new AsyncHttpRequestSet().self();
        FriendsCache.friendList = new ItemRecordList().self();
        Racer.racers = new RacerList().self();
        Racer.pendingRacers = new RacerList().self();
        LoadingScreen.sharedState = new DiffState();
        // The icon bar of an earlier start is gone with its screen list: the loading screen makes a new one.
        IconBar.instance = null;
        FacebookLoginScreen.sceneState = new DiffState();
        // Strings that are read before anything sets them start empty.
        AccountManager.urlSuffix = "";
        AccountManager.userId = "";
        AccountManager.otherUserId = "";
        AccountManager.playerName = "";
        ClientConfig.clientName = "";
        ClientConfig.clientVersion = "";
        ClientConfig.clientBuild = "";
        ClientConfig.clientPlatform = "";
        ClientConfig.userToken = "";
        ClientConfig.deviceId = "";
        ClientConfig.locale = "";
        ClientConfig.region = "";
        CloudSync.userId = "";
        CloudSync.token = "";
        FacebookAccount.userId = "";
        FacebookAccount.userName = "";
        FacebookAccount.email = "";
        FacebookAccount.firstName = "";
        FacebookAccount.gender = "";
        FacebookAccount.locale = "";
        FacebookAccount.ageRange = "";
        FriendsCache.userId = "";
        FriendsCache.avatarUrl = "";
        FriendsCache.gender = "";
        GarageStats.selectedCar = "";
        GarageStats.deviceId = "";
        GarageStats.trackKey = "";
        GooglePlayAccount.userName = "";
        GooglePlayAccount.userEmail = "";
        Http.baseUrl = "";
        Http.queryPrefix = "";
        Http.hashKeyName = "";
        JsonAnimation.basePath = "";
        KongregateAccount.kgUserId = "";
        KongregateAccount.kgUserName = "";
        MenuScreen.savedPlayerName = "";
        MenuScreen.savedNickname = "";
        // The menu opens on the global list (tab 1; MenuScreen.start hides the friends list to match).
        MenuScreen.tabMode = 1;
        RaceSession.userId = "";
        RaceSession.playerName = "";
        RaceSession.clientId = "";
        RaceSession.authToken = "";
        RaceSession.locale = "";
        RaceSession.region = "";
        StringList.placeholder = "";
        return 0;
    }

    /**
     * One update: async loads and requests report, native control events come in, the game state
     * and the queued texture loads advance.
     */
    public int draw() {
        int now = App.getTimeMillis();
        float dt = (now - lastUpdate) / 1000.0f;
        lastUpdate = now;
        EventBus.update();
        SoundPlayer.update();
        RaceSprite.processQueue();
        GarageStats.update(dt);
        ResourceManager.processQueue();
        this.updateTouch();
        this.updateKeys();
        Listeners.update(dt);
        ScheduledTask.runPending();
        return 0;
    }

    /**
     * Passes the first touch on to the screens: down, move while held, up. A tap that went down
     * and up since the last update is passed on as a down and an up.
     */
    public int updateTouch() {
        boolean down = Input.touchCount(0) != 0;
        float x = Input.getMouseX();
        float y = Input.getMouseY();
        if (Input.touchHit(0) > 0 && touching) {
            Listeners.touchUp(touchX, touchY);
            touching = false;
        }
        if ((down || Input.touchHit(0) > 0) && !touching) {
            Listeners.touchDown(x, y);
            if (!down) {
                Listeners.touchUp(x, y);
            }
        } else if (down && (x != touchX || y != touchY)) {
            Listeners.touchMove(x, y);
        } else if (!down && touching) {
            Listeners.touchUp(x, y);
        }
        touching = down;
        touchX = x;
        touchY = y;
        return 0;
    }

    /**
     * Passes each key pressed since the last update (enter, space, the letters) to the screens from
     * the top down, under the names their hasTag reads ("enter", " ", "r", ...), until one takes it.
     */
    public int updateKeys() {
        for (int code = 13; code <= 90; code++) {
            if (Input.keyHit(code) > 0 && (code == 13 || code == 32 || code >= 65)) {
                String name = code == 13 ? "enter" : String.valueOf((char) Character.toLowerCase(code));
                RaceNode[] screens = Listeners.ordered();
                for (int i = screens.length - 1; i >= 0 && !screens[i].hasTag(name); i--) {
                }
            }
        }
        return 0;
    }

    /** One frame drawn: the screens, from the lowest layer up. */
    public int paintIdle() {
        Listeners.render();
        return 0;
    }

    /** A frame drawn while the graphics device is loading. */
    public int paintFrame() {
        return this.paintIdle();
    }

    /** Suspend. */
    public int tick() {
        return this.onPause();
    }

    /** Resume. */
    public int postTick() {
        // Time spent suspended is no update's time.
        lastUpdate = App.getTimeMillis();
        return this.onResume();
    }

    /** Close: the app ends. */
    public int pressLeft() {
        return this.exit();
    }

    /** Back: the shown screens, from the top down, answer it; when none does, the app ends. */
    public int pressRight() {
        RaceNode[] shown = Listeners.ordered();
        for (int i = shown.length - 1; i >= 0; i--) {
            if (shown[i].isInteractable()) {
                return 0;
            }
        }
        this.onBack();
        return this.quit();
    }
}
