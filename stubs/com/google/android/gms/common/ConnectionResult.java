/*
 * Stand-in for com.google.android.gms.common.ConnectionResult of Google Play services (see
 * games.PlayGamesStandIn). Its resolution is the account chooser: it signs in the stand-in's test player
 * (or is closed, when the run set acceptSignIn false) and hands the activity its result for requestCode.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.PlayGamesStandIn;

import java.lang.reflect.Method;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SIGN_IN_REQUIRED = 4;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean hasResolution() {
        return errorCode == SIGN_IN_REQUIRED;
    }

    public void startResolutionForResult(final Activity activity, final int requestCode) {
        PlayGamesStandIn.log("account chooser shown");
        PlayGamesStandIn.post(new Runnable() {
            @Override
            public void run() {
                int resultCode = Activity.RESULT_CANCELED;
                if (PlayGamesStandIn.acceptSignIn) {
                    PlayGamesStandIn.signIn();
                    resultCode = Activity.RESULT_OK;
                }
                deliver(activity, requestCode, resultCode);
            }
        });
    }

    /** Calls the activity's onActivityResult, as the system does when a started activity ends. */
    static void deliver(Activity activity, int requestCode, int resultCode) {
        for (Class<?> c = activity.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                m.invoke(activity, requestCode, resultCode, null);
                return;
            } catch (NoSuchMethodException e) {
                // look further up
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
