package com.solvelix.racetime;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The Android runtime: the one AppRuntime of the program, made by MonkeyGame with its Activity and
 * game view. Updates run on the UI thread (RenderLoop), frames on the view's render thread
 * (onDrawFrame); AppRuntime locks the listener around both.
 *
 * The code reaches this object as instance, getInstance(), androidGame() and AndroidGame(), and
 * its Activity as activity, getActivity() and GetActivity(): all the same.
 */
class BBAndroidGame extends AppRuntime implements GLSurfaceView.Renderer, SensorEventListener {
  static BBAndroidGame instance;

  /** The Activity. */
  Activity activity;
  GameView view;
  RenderLoop loop;
  final ArrayList<BaseActivityHandler> handlers = new ArrayList<BaseActivityHandler>();

  BBAndroidGame(Activity activity, GameView view) {
    super();
    this.activity = activity;
    this.view = view;
    instance = this;
  }

  public static BBAndroidGame getInstance() {
    return instance;
  }

  public static BBAndroidGame androidGame() {
    return instance;
  }

  public static BBAndroidGame AndroidGame() {
    return instance;
  }

  public Activity getActivity() {
    return this.activity;
  }

  public Activity GetActivity() {
    return this.activity;
  }

  /** Adds a handler of the Activity's callbacks; one already added is not added again. */
  public void addActivityHandler(BaseActivityHandler handler) {
    if (!this.handlers.contains(handler)) {
      this.handlers.add(handler);
    }
  }

  public void addActivityDelegate(BaseActivityHandler handler) {
    this.addActivityHandler(handler);
  }

  public void AddActivityDelegate(BaseActivityHandler handler) {
    this.addActivityHandler(handler);
  }

  /**
   * Hands the view its renderer and starts drawing.
   */
  public void run() {
    this.view.setRenderer(this);
    this.view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    this.view.setFocusableInTouchMode(true);
    this.view.requestFocus();
    SensorManager sensors = (SensorManager) this.activity.getSystemService(Context.SENSOR_SERVICE);
    if (sensors != null) {
      Sensor accel = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
      if (accel != null) {
        sensors.registerListener(this, accel, SensorManager.SENSOR_DELAY_GAME);
      }
    }
    this.view.requestRender();
  }

  /** Shows or hides the soft keyboard for the game view (its characters come as key events 3). */
  @Override
  public void setActive(boolean val) {
    if (val == this.active) {
      return;
    }
    super.setActive(val);
    this.activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        InputMethodManager ime = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (ime == null) {
          return;
        }
        if (active) {
          view.requestFocus();
          ime.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
          ime.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
      }
    });
  }

  /**
   * The update rate: updates per second on a RenderLoop, or 0 to update once per frame drawn.
   */
  @Override
  public void setQuality(int n) {
    super.setQuality(n);
    if (this.loop != null) {
      this.loop.stop();
      this.loop = null;
    }
    if (n > 0 && !this.paused) {
      this.loop = new RenderLoop(n);
    } else if (n == 0) {
      this.view.requestRender();
    }
  }

  /** Game pad id: its axes and 32 buttons; false when there is no such pad. */
  @Override
  public boolean pollState(int id, float[] xs, float[] ys, float[] zs, boolean[] states) {
    return this.view.pollPad(id, xs, ys, zs, states);
  }

  /** Device width. */
  @Override
  int getPlatformId() {
    return this.view.getWidth();
  }

  /** Device height. */
  @Override
  int getDeviceType() {
    return this.view.getHeight();
  }

  SharedPreferences preferences() {
    return this.activity.getSharedPreferences("monkeystate", Context.MODE_PRIVATE);
  }

  /** Saves the state; 1 when stored. */
  @Override
  public int lookupId(String state) {
    SharedPreferences.Editor editor = this.preferences().edit();
    editor.putString("gxtkAppState", state);
    return editor.commit() ? 1 : 0;
  }

  /** The saved state, "" when none. */
  @Override
  public String getLocale() {
    return this.preferences().getString("gxtkAppState", "");
  }

  /** Opens a URL in the app that views it. */
  @Override
  public void setTitle(final String url) {
    this.activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        try {
          activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
          ArrayUtil.log("No app opens " + url);
        }
      }
    });
  }

  /**
   * File path of a storage URL: monkey://internal/ is the app's files dir, monkey://cache/ its
   * cache dir, monkey://external/ its external files dir. Other monkey:// paths have no file
   * (their data is in the assets: see openStream); anything else is a path already.
   */
  @Override
  String resolvePath(String path) {
    if (path.startsWith("monkey://internal/")) {
      return new File(this.activity.getFilesDir(), path.substring(18)).getPath();
    }
    if (path.startsWith("monkey://cache/")) {
      return new File(this.activity.getCacheDir(), path.substring(15)).getPath();
    }
    if (path.startsWith("monkey://external/")) {
      File dir = this.activity.getExternalFilesDir(null);
      if (dir == null) {
        dir = this.activity.getFilesDir();
      }
      return new File(dir, path.substring(18)).getPath();
    }
    if (path.startsWith("monkey://")) {
      return "";
    }
    return path;
  }

  /** monkey://data/X opens the asset monkey/X; everything else as AppRuntime opens it. */
  @Override
  public InputStream openStream(String target) {
    if (target.startsWith("monkey://data/")) {
      try {
        return this.activity.getAssets().open("monkey/" + target.substring(14));
      } catch (IOException e) {
        return null;
      }
    }
    return super.openStream(target);
  }

  /** Registers this runtime for the accelerometer, or unregisters it. */
  private void listenSensors(boolean on) {
    SensorManager sensors = (SensorManager) this.activity.getSystemService(Context.SENSOR_SERVICE);
    if (sensors == null) {
      return;
    }
    if (!on) {
      sensors.unregisterListener(this);
      return;
    }
    Sensor accel = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    if (accel != null) {
      sensors.registerListener(this, accel, SensorManager.SENSOR_DELAY_GAME);
    }
  }

  /** Suspends: updates stop until pauseGame. */
  @Override
  void resumeGame() {
    super.resumeGame();
    if (this.paused) {
      this.listenSensors(false);
    }
    if (this.paused && this.loop != null) {
      this.loop.stop();
      this.loop = null;
    }
  }

  /** Resumes after resumeGame. */
  @Override
  void pauseGame() {
    super.pauseGame();
    if (this.started && !this.paused) {
      this.listenSensors(true);
    }
    if (this.started && !this.paused && this.loop == null) {
      if (this.quality > 0) {
        this.loop = new RenderLoop(this.quality);
      } else {
        this.view.requestRender();
      }
    }
  }

  /** Ends the program: the Activity finishes (a System.exit would end the whole process). */
  @Override
  public void exit() {
    this.listenSensors(false);
    if (this.loop != null) {
      this.loop.stop();
      this.loop = null;
    }
    this.activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        activity.finish();
      }
    });
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    // A new surface: whatever the graphics held is gone.
    this.dispatchFrame();
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height) {
  }

  /**
   * One frame: the first starts the game; with an update rate of 0 each frame also updates.
   */
  @Override
  public void onDrawFrame(GL10 gl) {
    if (!this.started) {
      this.startGame();
    }
    if (this.quality == 0 && !this.paused) {
      this.tick();
      this.view.requestRender();
    }
    this.render();
  }

  /** Accelerometer, in g, as motion events of type 10. */
  @Override
  public void onSensorChanged(SensorEvent event) {
    float g = SensorManager.GRAVITY_EARTH;
    this.dispatchTouchWithPressure(10, -1, event.values[0] / g, event.values[1] / g, event.values[2] / g);
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }
}
