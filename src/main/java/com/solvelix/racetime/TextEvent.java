package com.solvelix.racetime;

/**
 * A data buffer that is the payload of a finished text/data load (IntBufferReader is one); the load
 * worker fills it through decodeInto, and TextListener.onText receives it.
 */
class TextEvent extends NativeBuffer {
    /**
     * Loads the file or URL at path into this buffer on the calling thread, then reports the buffer
     * to callback; a failed load reports nothing.
     */
    public final int decodeInto(String path, BufferCallback callback) {
	loadThen(path, callback);
	return 0;
    }
}
