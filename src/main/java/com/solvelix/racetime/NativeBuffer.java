/*
 * Owns one heap byte buffer in the platform's native byte order; allocate fills it with zeros and
 * loadFromAsset fills it from an asset's bytes, and it is then read and written at absolute
 * offsets.
 */
package com.solvelix.racetime;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class NativeBuffer {
	ByteBuffer buffer;
	int size;

	/**
	 * Each object allocates once: a second allocate or load returns false and keeps the existing
	 * buffer.
	 */
	boolean allocate(int byteCount) {
		if (buffer != null) {
			return false;
		}
		buffer = ByteBuffer.allocate(byteCount);
		// With native order, getInt and getFloat read multi-byte values the way the platform
		// stores them.
		buffer.order(ByteOrder.nativeOrder());
		size = byteCount;
		return true;
	}

	boolean loadFromAsset(String assetPath) {
		if (buffer != null) {
			return false;
		}
		AppRuntime app = AppRuntime.getInstance();
		byte[] data = app.readBytes(assetPath);
		if (data == null) {
			return false;
		}
		boolean allocated = allocate(data.length);
		if (!allocated) {
			return false;
		}
		// The buffer lives on the heap, so array() exposes its storage and the copy fills it
		// directly.
		System.arraycopy(data, 0, buffer.array(), 0, data.length);
		return true;
	}

	/**
	 * The callback runs only on success; a failed load gives no signal.
	 */
	void loadThen(String assetPath, BufferCallback callback) {
		boolean success = loadFromAsset(assetPath);
		if (success) {
			callback.onLoaded(this);
		}
	}

	int getSize() {
		return size;
	}

	/**
	 * Only the low 8 bits of value are kept.
	 */
	void putByte(int offset, int value) {
		buffer.put(offset, (byte)value);
	}

	/**
	 * The byte is sign-extended, so a stored 0xFF reads back as -1.
	 */
	int getByte(int offset) {
		return buffer.get(offset);
	}

	int getInt(int offset) {
		return buffer.getInt(offset);
	}

	float getFloat(int offset) {
		return buffer.getFloat(offset);
	}
}
