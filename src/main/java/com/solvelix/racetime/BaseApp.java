/*
 * Sets up the application: create registers this object as the single App instance, builds the
 * RaceRunner and hands it to AppRuntime as listener. The lifecycle hooks return 0 and do nothing
 * unless a subclass overrides them, and quit goes through exit to App.shutdown.
 */
package com.solvelix.racetime;

class BaseApp {
    public BaseApp() {
    }

    public final BaseApp create() {
        if (App.instance != null) {
            ArrayUtil.fail("App has already been created");
        }
        App.instance = this;
        App.raceRunner = new RaceRunner().self();
        AppRuntime.getInstance().setListener(App.raceRunner);
        return this;
    }

    public final int getVersion() {
        return 0;
    }

    public int onStart() {
        return 0;
    }

    public int onStop() {
        return 0;
    }

    public int onPause() {
        return 0;
    }

    public int onResume() {
        return 0;
    }

    public int onDestroy() {
        return 0;
    }

    public int onBack() {
        return 0;
    }

    public int quit() {
        this.exit();
        return 0;
    }

    public int exit() {
        App.shutdown();
        return 0;
    }
}
