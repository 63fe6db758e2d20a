package com.solvelix.racetime;

import android.media.AudioAttributes;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The sound player: plays named sounds ("sounds/<name>.wav" in the data folder) through an Android
 * SoundPool on a fixed set of channels, keeps one SoundLoader per sound, throttles loads, and
 * releases unused sounds. A play can return a SoundTask handle for stopping the sound or changing
 * its volume. Kind 2 is music (music volume); every other kind is an effect (effect volume).
 *
 * init() is called by the program's start; update() by the game's per-frame update (delayed plays,
 * queued loads, scheduled releases, the music request).
 */
class SoundPlayer {
    static final int CHANNELS = 16;
    static final int MAX_LOADS = 4;

    static SoundPool pool;
    static boolean releaseWhenIdle;
    static float musicVolume;
    static float sfxVolume;
    static boolean musicVolumeSet;
    static boolean sfxVolumeSet;
    static HashMap<String, SoundLoader> loaders;
    /** One play record per channel: owner, stream id (tokenId) and play id (timestamp). */
    static OwnerToken[] channels;
    static float[] channelVolume;
    static int[] channelKind;
    static int[] channelEnd;
    static boolean[] channelLoop;
    static ArrayList<SoundLoader> loadQueue;
    static ArrayList<SoundLoader> releaseQueue;
    static ArrayList<Object[]> delayed;
    static int loadsInFlight;
    static LoadRequest music;
    static OwnerToken musicToken;

    public static int init() {
	getPool();
	releaseWhenIdle = false;
	// Volumes the saved settings gave before init are kept.
	if (!musicVolumeSet)
	    musicVolume = 1.0f;
	if (!sfxVolumeSet)
	    sfxVolume = 1.0f;
	loaders = new HashMap<String, SoundLoader>();
	channels = new OwnerToken[CHANNELS];
	channelVolume = new float[CHANNELS];
	channelKind = new int[CHANNELS];
	channelEnd = new int[CHANNELS];
	channelLoop = new boolean[CHANNELS];
	loadQueue = new ArrayList<SoundLoader>();
	releaseQueue = new ArrayList<SoundLoader>();
	delayed = new ArrayList<Object[]>();
	loadsInFlight = 0;
	music = null;
	musicToken = null;
	SoundTask.pool = new SoundTaskStack().self();
	PooledEntry.listPool = new PooledEntryStacks().self();
	PooledEntry.eventPool = new PooledEntryStack().self();
	return 0;
    }

    static synchronized SoundPool getPool() {
	if (pool == null) {
	    AudioAttributes attributes = new AudioAttributes.Builder()
		.setUsage(AudioAttributes.USAGE_GAME)
		.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
		.build();
	    pool = new SoundPool.Builder().setMaxStreams(CHANNELS).setAudioAttributes(attributes).build();
	}
	return pool;
    }

    static String pathFor(String name) {
	return name.indexOf(".") == -1 ? "sounds/" + name + ".wav" : name;
    }

    /**
     * The loader of a named sound, created and loaded on first use; an unloaded one loads again.
     */
    static SoundLoader loaderFor(String name) {
	if (loaders == null)
	    init();
	SoundLoader loader = loaders.get(name);
	if (loader == null) {
	    loader = new SoundLoader();
	    loaders.put(name, loader);
	    loader.loadFrom(name, pathFor(name));
	} else if (loader.state == 4) {
	    loader.load();
	}
	return loader;
    }

    static float volumeFor(int kind) {
	return kind == 2 ? musicVolume : sfxVolume;
    }

    // ---- the game's calls

    /**
     * Plays a named sound at volume (0..1) on the channel group kind. keep asks for a SoundTask
     * handle (null otherwise, or when the sound can't be played); a sound still loading plays once
     * it has loaded. priority is taken for the callers' sake; all plays share one priority here.
     */
    public static SoundTask play(String name, int priority, float volume, int kind, boolean keep, boolean loop) {
	SoundLoader loader = loaderFor(name);
	if (loader.state == 2)
	    return play(loader, volume, kind, keep, loop);
	if (loader.state == 1) {
	    SoundTask task = keep ? SoundTask.obtain(-1, loader, 0) : null;
	    loader.enqueue(task, kind, volume, loop);
	    return task;
	}
	return null;
    }

    public static SoundTask playSound(String name, int priority, float volume, int kind, boolean keep, boolean loop) {
	return play(name, priority, volume, kind, keep, loop);
    }

    public static SoundTask playEffect(String name, int priority, float volume, int kind, boolean keep, boolean loop) {
	return play(name, priority, volume, kind, keep, loop);
    }

    public static SoundTask create(String name, int priority, float volume, int kind, boolean keep, boolean loop) {
	return play(name, priority, volume, kind, keep, loop);
    }

    /**
     * Plays a named sound once, delay seconds from now.
     */
    public static int queueSound(String name, float delay, int priority, int kind, boolean loop) {
	loaderFor(name);
	delayed.add(new Object[] {name, App.getTimeMillis() + (int) (delay * 1000.0f), priority, kind, loop});
	return 0;
    }

    /**
     * Plays a named sound once, delay seconds from now (the same as queueSound).
     */
    public static int playDelayed(String name, float delay, int priority, int kind, boolean loop) {
	return queueSound(name, delay, priority, kind, loop);
    }

    public static int play(String name, float delay, int priority, int kind, boolean loop) {
	return queueSound(name, delay, priority, kind, loop);
    }

    /**
     * Plays a named sound as the music, replacing the music playing: looping music keeps playing
     * until other music or stopMusic, other music plays once.
     */
    public static int playMusic(String name, boolean loop) {
	stopMusic();
	SoundLoader loader = loaderFor(name);
	if (loop)
	    loader.start();
	else
	    play(name, 0, 1.0f, 2, false, false);
	return 0;
    }

    public static int stopMusic() {
	if (music != null)
	    music.loader.retry();
	return 0;
    }

    /**
     * Stops every sound and the music, and drops the delayed plays.
     */
    public static int stopAll() {
	if (loaders == null)
	    return 0;
	for (int i = 0; i < CHANNELS; i++)
	    stopChannel(i);
	stopMusic();
	delayed.clear();
	return 0;
    }

    public static int preloadSound(String name, int priority, boolean keep) {
	return preload(name, priority, keep);
    }

    /**
     * Loads a named sound ahead of its first play, on a worker thread (at most MAX_LOADS at a time;
     * the rest wait in the load queue); keep stops it from being released while unused.
     */
    public static int preload(String name, int priority, boolean keep) {
	if (loaders == null)
	    init();
	SoundLoader loader = loaders.get(name);
	if (loader == null) {
	    loader = new SoundLoader();
	    loaders.put(name, loader);
	    loader.name = name;
	    loader.path = pathFor(name);
	    loader.state = 1;
	    if (canLoadNow() != 0)
		loadAsync(loader);
	    else
		queueLoad(loader);
	} else if (loader.state == 4) {
	    loader.load();
	}
	if (keep)
	    loader.setEnabled(true);
	return 0;
    }

    /**
     * Starts a worker load of the loader's sound; plays asked for meanwhile wait in its queue.
     */
    static int loadAsync(final SoundLoader loader) {
	loader.state = 1;
	loader.pending = new NoOpLoadListener();
	loadsInFlight++;
	PropertyStore.load(loader.path, new PropertyListener() {
	    @Override
	    public void onProperty(Property property, String path) {
		loader.pending = null;
		loader.onProperty(property, path);
	    }
	});
	return 0;
    }

    public static int setMusicVolume(float volume) {
	musicVolume = volume;
	musicVolumeSet = true;
	applyVolumes();
	return 0;
    }

    public static int setSfxVolume(float volume) {
	sfxVolume = volume;
	sfxVolumeSet = true;
	applyVolumes();
	return 0;
    }

    public static boolean isMuted() {
	return sfxVolume <= 0.0f;
    }

    // ---- handles

    static boolean isPlaying(SoundTask task) {
	if (task == null || task.type < 0 || task.type >= CHANNELS)
	    return false;
	OwnerToken token = channels[task.type];
	if (token == null || !token.matches(task.owner, task.index))
	    return false;
	return channelLoop[task.type] || App.getTimeMillis() < channelEnd[task.type];
    }

    /**
     * Stops the sound of a handle; true if it was still playing.
     */
    public static boolean isExpired(SoundTask task) {
	if (!isPlaying(task))
	    return false;
	stopChannel(task.type);
	return true;
    }

    /**
     * Sets the volume of a handle's sound; false if it is no longer playing.
     */
    public static boolean isExpiredAt(SoundTask task, float volume) {
	if (!isPlaying(task))
	    return false;
	channelVolume[task.type] = volume;
	float v = volume * volumeFor(channelKind[task.type]);
	getPool().setVolume(channels[task.type].tokenId, v, v);
	return true;
    }

    public static boolean isValidAt(SoundTask task, float volume) {
	return isExpiredAt(task, volume);
    }

    public static int cancel(SoundTask task) {
	isExpired(task);
	return 0;
    }

    static int stopChannel(int channel) {
	OwnerToken token = channels[channel];
	if (token != null) {
	    getPool().stop(token.tokenId);
	    channels[channel] = null;
	}
	return 0;
    }

    static int applyVolumes() {
	if (channels == null)
	    return 0;
	for (int i = 0; i < CHANNELS; i++) {
	    if (channels[i] != null) {
		float v = channelVolume[i] * volumeFor(channelKind[i]);
		getPool().setVolume(channels[i].tokenId, v, v);
	    }
	}
	if (musicToken != null)
	    getPool().setVolume(musicToken.tokenId, musicVolume, musicVolume);
	return 0;
    }

    // ---- the sound loaders' calls

    /**
     * Plays a loaded sound on a free channel (or the one that ends first).
     */
    public static SoundTask play(SoundLoader loader, float volume, int kind, boolean keep, boolean loop) {
	if (loader.source == null)
	    return null;
	Params params = loader.source.getParams();
	if (params == null || params.soundId == 0)
	    return null;
	int now = App.getTimeMillis();
	int channel = -1;
	for (int i = 0; i < CHANNELS && channel == -1; i++) {
	    if (channels[i] == null || (!channelLoop[i] && now >= channelEnd[i]))
		channel = i;
	}
	if (channel == -1) {
	    channel = 0;
	    for (int i = 1; i < CHANNELS; i++) {
		if (!channelLoop[i] && (channelLoop[channel] || channelEnd[i] < channelEnd[channel]))
		    channel = i;
	    }
	}
	stopChannel(channel);
	float v = volume * volumeFor(kind);
	int stream = getPool().play(params.soundId, v, v, 1, loop ? -1 : 0, 1.0f);
	OwnerToken token = new OwnerToken().asToken();
	token.bind(loader, stream);
	channels[channel] = token;
	channelVolume[channel] = volume;
	channelKind[channel] = kind;
	channelLoop[channel] = loop;
	channelEnd[channel] = now + (params.duration > 0 ? params.duration : 1000);
	return keep ? SoundTask.obtain(channel, loader, token.timestamp) : null;
    }

    public static int canLoadNow() {
	return loadsInFlight < MAX_LOADS ? 1 : 0;
    }

    public static int queueLoad(SoundLoader loader) {
	if (!loadQueue.contains(loader))
	    loadQueue.add(loader);
	return 0;
    }

    /**
     * A worker load of a sound has reported back.
     */
    public static int notifyLoadCallback() {
	if (loadsInFlight > 0)
	    loadsInFlight--;
	return 0;
    }

    /**
     * Unloads the loader's sound once none of its plays is still sounding.
     */
    public static int scheduleRelease(SoundLoader loader) {
	if (!releaseQueue.contains(loader))
	    releaseQueue.add(loader);
	return 0;
    }

    /**
     * Starts the request's sound as the music (looping), replacing any other music.
     */
    public static int submit(LoadRequest request) {
	if (music != null && music != request)
	    music.loader.retry();
	music = request;
	request.active = true;
	startMusic();
	return 0;
    }

    /**
     * Stops a music request.
     */
    public static int cancel(LoadRequest request) {
	request.active = false;
	if (music == request) {
	    if (musicToken != null)
		getPool().stop(musicToken.tokenId);
	    musicToken = null;
	    music = null;
	}
	return 0;
    }

    static int startMusic() {
	if (music == null || musicToken != null || music.loader.state != 2)
	    return 0;
	Params params = music.loader.source.getParams();
	if (params == null || params.soundId == 0)
	    return 0;
	int stream = getPool().play(params.soundId, musicVolume, musicVolume, 1, -1, 1.0f);
	musicToken = new OwnerToken().asToken();
	musicToken.bind(music.loader, stream);
	return 0;
    }

    /**
     * Per-frame work: due delayed plays, queued loads, scheduled releases and pending music.
     */
    public static int update() {
	if (loaders == null)
	    return 0;
	int now = App.getTimeMillis();
	for (int i = 0; i < delayed.size(); ) {
	    Object[] d = delayed.get(i);
	    if (now >= (Integer) d[1]) {
		delayed.remove(i);
		play((String) d[0], (Integer) d[2], 1.0f, (Integer) d[3], false, (Boolean) d[4]);
	    } else {
		i++;
	    }
	}
	while (canLoadNow() != 0 && !loadQueue.isEmpty()) {
	    SoundLoader loader = loadQueue.remove(0);
	    if (loader.state == 1 && loader.pending == null)
		loadAsync(loader);
	}
	for (int i = 0; i < releaseQueue.size(); ) {
	    SoundLoader loader = releaseQueue.get(i);
	    if (isSounding(loader)) {
		i++;
	    } else {
		releaseQueue.remove(i);
		loader.unload();
	    }
	}
	startMusic();
	return 0;
    }

    static boolean isSounding(SoundLoader loader) {
	int now = App.getTimeMillis();
	for (int i = 0; i < CHANNELS; i++) {
	    if (channels[i] != null && channels[i].owner == loader && (channelLoop[i] || now < channelEnd[i]))
		return true;
	}
	return musicToken != null && musicToken.owner == loader;
    }

    /**
     * Pauses every sound (the app is suspended); resume continues them.
     */
    public static int suspend() {
	if (pool != null)
	    pool.autoPause();
	return 0;
    }

    public static int resume() {
	if (pool != null)
	    pool.autoResume();
	return 0;
    }
}
