/*
 * Stand-in for BaseGameUtils, the sign-in helper of Google's Play Games samples (not part of the SDK),
 * written from the game's two calls: start the resolution of a failed connection, or tell the player
 * why a sign-in did not work.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public final class BaseGameUtils {
    private BaseGameUtils() {
    }

    /**
     * Starts the resolution of result (the account chooser) for requestCode. Returns true when it was
     * started; otherwise shows fallbackErrorMessage and returns false.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
                                                   ConnectionResult result, int requestCode,
                                                   String fallbackErrorMessage) {
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (RuntimeException e) {
                // the resolution could not start: connect again and let it fail anew
                client.connect();
                return false;
            }
        }
        showAlert(activity, fallbackErrorMessage);
        return false;
    }

    /** Shows the message behind errorStringRes for a sign-in that came back with responseCode. */
    public static void showActivityResultError(Activity activity, int requestCode, int responseCode,
                                               int errorStringRes) {
        if (activity == null) {
            return;
        }
        showAlert(activity, activity.getString(errorStringRes));
    }

    static void showAlert(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message)
                .setNeutralButton(android.R.string.ok, null).create().show();
    }
}
