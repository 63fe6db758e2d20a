package com.solvelix.racetime;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * The pixels of one loaded image (a SpriteSheet's surface). load may run on a worker thread
 * (ImageLoadTask); finish then runs on the game's thread before the image is drawn. The graphics
 * device draws {@link #bitmap}.
 */
class ImageData {
    Bitmap bitmap = null;
    int width = 0;
    int height = 0;
    boolean finished = false;

    /**
     * Decodes the image at path (any path AppRuntime.openStream accepts: "monkey://data/...", a
     * file, or an http URL). Returns false, leaving this empty, if it can't be opened or decoded.
     */
    public final boolean load(String path) {
	AppRuntime runtime = AppRuntime.getInstance();
	if (runtime == null)
	    return false;
	InputStream stream = runtime.openStream(path);
	if (stream == null)
	    return false;
	Bitmap decoded;
	try {
	    decoded = BitmapFactory.decodeStream(stream);
	} finally {
	    try {
		stream.close();
	    } catch (IOException e) {
		// the pixels are already read
	    }
	}
	if (decoded == null)
	    return false;
	setBitmap(decoded);
	return true;
    }

    public final ImageData setBitmap(Bitmap bitmap) {
	this.bitmap = bitmap;
	width = bitmap != null ? bitmap.getWidth() : 0;
	height = bitmap != null ? bitmap.getHeight() : 0;
	finished = false;
	return this;
    }

    /**
     * Readies loaded pixels for drawing: converts them to 32-bit ARGB if they were decoded in
     * another format.
     */
    public final int finish() {
	if (bitmap != null && bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
	    Bitmap converted = bitmap.copy(Bitmap.Config.ARGB_8888, false);
	    if (converted != null) {
		bitmap.recycle();
		bitmap = converted;
	    }
	}
	finished = true;
	return 0;
    }

    public final int getWidth() {
	return width;
    }

    public final int getHeight() {
	return height;
    }

    /**
     * Frees the pixels; the image can't be drawn afterwards.
     */
    public final int discard() {
	if (bitmap != null) {
	    bitmap.recycle();
	    bitmap = null;
	}
	return 0;
    }
}
