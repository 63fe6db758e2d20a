package com.solvelix.racetime;

import android.content.Intent;

/**
 * Something that follows the Activity's life (a bridge to an SDK or a dialog). Registered with
 * BBAndroidGame.addActivityHandler; MonkeyGame forwards its own callbacks to every one. Each hook
 * does nothing unless overridden.
 */
class BaseActivityHandler {
  /** The Activity started: clients connect. */
  public void connectClient() {
  }

  /** The Activity stopped: clients disconnect. */
  public void disconnectClient() {
  }

  public void onRestart() {
  }

  public void onResume() {
  }

  public void onPause() {
  }

  public void onDestroy() {
  }

  public void onNewIntent(Intent intent) {
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
  }
}
