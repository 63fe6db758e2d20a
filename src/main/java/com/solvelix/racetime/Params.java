package com.solvelix.racetime;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One loaded sound sample: its id in SoundPlayer's SoundPool and its length. load may run on a
 * worker thread (TextureLoadTask, through the audio device).
 */
class Params {
    int soundId = 0;
    /** Length in milliseconds, 0 when unknown (only WAV headers are read). */
    int duration = 0;
    String path = "";

    /**
     * Loads the sample at path (any path AppRuntime.openStream accepts). A sample that is not a
     * plain file (an asset, a download) is first copied to the cache folder, because the pool loads
     * files. Returns false if there is no such sample.
     */
    public final boolean load(String path) {
	this.path = path;
	AppRuntime runtime = AppRuntime.getInstance();
	String file = path.startsWith("monkey://") ? runtime.resolvePath(path) : path;
	byte[] data = runtime.readBytes(path);
	if (data == null)
	    return false;
	if (path.startsWith("monkey://data/") || path.startsWith("http:") || path.startsWith("https:")) {
	    file = runtime.resolvePath("monkey://cache/sound_" + path.replaceAll("[^A-Za-z0-9._-]", "_"));
	    try {
		FileOutputStream out = new FileOutputStream(file);
		try {
		    out.write(data);
		} finally {
		    out.close();
		}
	    } catch (IOException e) {
		return false;
	    }
	}
	// Loads run on loader threads and the main thread at once: one at a time into the pool.
	synchronized (SoundPlayer.getPool()) {
	    soundId = SoundPlayer.getPool().load(file, 1);
	}
	if (soundId == 0)
	    return false;
	duration = wavDuration(data);
	return true;
    }

    /**
     * The playing time of a RIFF/WAVE file from its "fmt " byte rate and "data" size, or 0.
     */
    static int wavDuration(byte[] data) {
	if (data == null || data.length < 12 || data[0] != 'R' || data[1] != 'I' || data[8] != 'W')
	    return 0;
	int byteRate = 0;
	int pos = 12;
	while (pos + 8 <= data.length) {
	    int size = readInt(data, pos + 4);
	    if (data[pos] == 'f' && data[pos + 1] == 'm' && data[pos + 2] == 't' && pos + 20 <= data.length)
		byteRate = readInt(data, pos + 16);
	    else if (data[pos] == 'd' && data[pos + 1] == 'a' && data[pos + 2] == 't' && byteRate > 0)
		return (int) (size * 1000L / byteRate);
	    if (size < 0)
		break;
	    pos += 8 + size + (size & 1);
	}
	return 0;
    }

    static int readInt(byte[] data, int pos) {
	return (data[pos] & 0xff) | (data[pos + 1] & 0xff) << 8 | (data[pos + 2] & 0xff) << 16 | (data[pos + 3] & 0xff) << 24;
    }

    /**
     * Unloads the sample from the pool.
     */
    public final int discard() {
	if (soundId != 0 && SoundPlayer.pool != null)
	    SoundPlayer.pool.unload(soundId);
	soundId = 0;
	return 0;
    }
}
