package com.solvelix.racetime;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The launcher Activity. Its content is a FrameLayout holding the game view (native text fields and
 * dialogs are added over it); it makes the Android runtime and then the game app, and passes its
 * life and results on to the runtime and to every registered BaseActivityHandler.
 */
public class MonkeyGame extends Activity {
  GameView view;
  BBAndroidGame game;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FrameLayout content = new FrameLayout(this);
    this.view = new GameView(this);
    content.addView(this.view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    this.setContentView(content);

    this.game = new BBAndroidGame(this, this.view);
    // The program's main: the game app, which registers its runner with the runtime.
    RaceTimeGame app = new RaceTimeGame();
    App.runtime = app;
    app.create();
    if (this.game.getListener() == null) {
      this.finish();
      return;
    }
    this.registerComponentCallbacks(new LowMemoryCallbacks(this));
    DisplayInfo.onCreate();
    this.game.run();
  }

  @Override
  protected void onStart() {
    super.onStart();
    for (BaseActivityHandler handler : new java.util.ArrayList<BaseActivityHandler>(this.game.handlers)) {
      handler.connectClient();
    }
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    for (BaseActivityHandler handler : new java.util.ArrayList<BaseActivityHandler>(this.game.handlers)) {
      handler.onRestart();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    this.view.onResume();
    this.game.pauseGame();
    DisplayInfo.onResume();
    FacebookBridge.activateApp();
    RaceSession.resume();
    for (BaseActivityHandler handler : new java.util.ArrayList<BaseActivityHandler>(this.game.handlers)) {
      handler.onResume();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    this.game.resumeGame();
    this.view.onPause();
    DisplayInfo.onPause();
    FacebookBridge.deactivateApp();
    RaceSession.pause();
    for (BaseActivityHandler handler : new java.util.ArrayList<BaseActivityHandler>(this.game.handlers)) {
      handler.onPause();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    for (BaseActivityHandler handler : new java.util.ArrayList<BaseActivityHandler>(this.game.handlers)) {
      handler.disconnectClient();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    DisplayInfo.onDestroy();
    for (BaseActivityHandler handler : new java.util.ArrayList<BaseActivityHandler>(this.game.handlers)) {
      handler.onDestroy();
    }
    // The app belongs to this Activity: a new one makes a new app.
    if (App.instance == App.runtime) {
      App.instance = null;
    }
    App.runtime = null;
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    for (BaseActivityHandler handler : new java.util.ArrayList<BaseActivityHandler>(this.game.handlers)) {
      handler.onNewIntent(intent);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    for (BaseActivityHandler handler : new java.util.ArrayList<BaseActivityHandler>(this.game.handlers)) {
      handler.onActivityResult(requestCode, resultCode, data);
    }
  }

  /** The back button is the game's key 416. */
  @Override
  public void onBackPressed() {
    this.game.dispatchEvent(1, 416);
    this.game.dispatchEvent(2, 416);
  }
}
