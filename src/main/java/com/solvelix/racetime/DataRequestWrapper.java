/*
 * Wraps an HttpDownloader for polling. While the wrapper is registered on the EventBus, update
 * hands it to its MessageListener once the download stops running.
 */
package com.solvelix.racetime;

class DataRequestWrapper implements Updatable {
  HttpDownloader fetcher;
  MessageListener callback;

  public static int resetBridge() {
    Bridge.setMode(-1);
    Bridge.reset(null, 0, 0);
    return (0);
  }

  @Override
  public final void update() {
    // Fires the callback and unregisters on the first update where isRunning returns false.
    if (!this.fetcher.isRunning()) {
      EventBus.unregister(this);
      this.callback.onMessage(this);
    }
  }

  /**
   * Returns the fetcher's response code. A null fetcher first logs a warning.
   */
  public final int getSize() {
    if (this.fetcher == null)
      ArrayUtil.warn("DataRequest not open");
    return (this.fetcher.getResponseCode());
  }

  public final boolean isReady() {
    if (this.fetcher == null)
      ArrayUtil.warn("DataRequest not open");
    return (this.fetcher.isFromCache());
  }

}
