package com.solvelix.racetime;

/**
 * The shared data bridge of asset downloads: the mode of the transfer in hand (-1 for none) and its
 * data window (buffer, offset, length). DataRequestWrapper.resetBridge clears it at the start.
 */
class Bridge {
	static int mode;
	static Object data;
	static int offset;
	static int length;

	public static int setMode(int newMode) {
		mode = newMode;
		return 0;
	}

	public static int reset(Object buffer, int start, int count) {
		data = buffer;
		offset = start;
		length = count;
		return 0;
	}
}
