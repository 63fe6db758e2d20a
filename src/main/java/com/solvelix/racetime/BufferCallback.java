package com.solvelix.racetime;

/**
 * Receives a NativeBuffer once it has been loaded (NativeBuffer.loadThen calls it on success only).
 */
interface BufferCallback {
	void onLoaded(NativeBuffer buffer);
}
