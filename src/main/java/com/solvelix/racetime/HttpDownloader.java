package com.solvelix.racetime;

/**
 * The download worker DataRequestWrapper reads (nothing in the program starts one). Like the other
 * workers, isRunning() is true while the download still runs; DataRequestWrapper reports once it
 * turns false.
 */
class HttpDownloader extends BaseElement {
    volatile int responseCode = -1;
    volatile boolean fromCache = false;

    /**
     * The HTTP status (200 once the file is written), or -1 if the download failed.
     */
    public final int getResponseCode() {
	return responseCode;
    }

    public final boolean isFromCache() {
	return fromCache;
    }
}
