package com.solvelix.racetime;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.WindowManager;

/**
 * The app's globals: the one game app object, its runner, and the helpers the game reaches through
 * the runtime (clock, text files, data paths, save state, log). Like the rest of the code it has no
 * static initializers; MonkeyGame sets runtime and BaseApp.create sets instance and raceRunner.
 */
class App {
    /** The created app (set by BaseApp.create). */
    static BaseApp instance;
    /** The game's own app object, the same object as instance, typed for its hooks. */
    static RaceTimeGame runtime;
    static RaceRunner raceRunner;

    /** Device size as last read by setActive. */
    static int deviceWidth;
    static int deviceHeight;
    /** Display modes as read by start. */
    static Point[] displayModes;
    static Point desktopMode;

    /** The open popup over the current screen, or null. */
    static Object popup;
    /** The screen the game has made current. */
    static Object screen;

    /**
     * Ends the app: an empty message tells AppRuntime.handleError to exit.
     */
    static int shutdown() {
        throw new RuntimeException("");
    }

    /**
     * Re-reads the device size (the game view's). The game reads the size each frame, so a change
     * needs no further notice; notify tells whether the app is already running.
     */
    static int setActive(boolean notify) {
        AppRuntime rt = AppRuntime.getInstance();
        deviceWidth = rt.getPlatformId();
        deviceHeight = rt.getDeviceType();
        return 0;
    }

    /**
     * Reads the display modes the device offers.
     */
    static int start() {
        AppRuntime rt = AppRuntime.getInstance();
        displayModes = rt.getPointArray();
        desktopMode = rt.getPoint();
        return 0;
    }

    /** Milliseconds since the runtime started. */
    static int getTimeMillis() {
        return AppRuntime.getInstance().getElapsedMillis();
    }

    static int now() {
        return getTimeMillis();
    }

    static int millis() {
        return getTimeMillis();
    }

    /**
     * A data path: a path with a scheme ("x:/"), or starting with "./" or "/", is kept as it is;
     * anything else is looked up in the app's data ("monkey://data/").
     */
    static String resolvePath(String path) {
        int i = path.indexOf(":/");
        if (i != -1 && path.indexOf("/") == i + 1) {
            return path;
        }
        if (path.startsWith("./") || path.startsWith("/")) {
            return path;
        }
        return "monkey://data/" + path;
    }

    /** The text of a data file, "" when it is missing. */
    static String loadString(String path) {
        return AppRuntime.getInstance().readTextFile(resolvePath(path));
    }

    static String loadText(String path) {
        return loadString(path);
    }

    static String loadAsset(String path) {
        return loadString(path);
    }

    static String readText(String path) {
        return loadString(path);
    }

    /** The saved state, "" when nothing was saved. */
    static String readSave() {
        return AppRuntime.getInstance().getLocale();
    }

    static int writeSave(String state) {
        AppRuntime.getInstance().lookupId(state);
        return 0;
    }

    static int log(String text) {
        Log.i("[Monkey]", text);
        return 0;
    }

    /**
     * 1 on a tablet-sized screen (smallest width of 600 dp or more), else 0.
     */
    static int getDeviceClass() {
        Activity activity = BBAndroidGame.getInstance().getActivity();
        Configuration config = activity.getResources().getConfiguration();
        return config.smallestScreenWidthDp >= 600 ? 1 : 0;
    }

    static Object getPopup() {
        return popup;
    }

    static int setScreen(Object current) {
        screen = current;
        // The screen joins the screen list (so it ticks and draws) and becomes the active node;
        // the node active before is faded out with the new screen's saved scale.
        if (current instanceof RaceNode) {
            Listeners.register((RaceNode) current);
            ((RaceNode) current).setActive(true);
        }
        return 0;
    }

    /**
     * Switches the activity's window between fullscreen and not, on the UI thread.
     */
    static int toggleFullscreen() {
        final Activity activity = BBAndroidGame.getInstance().getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int flags = activity.getWindow().getAttributes().flags;
                if ((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        });
        return 0;
    }
}
