/*
 * Stand-in for com.facebook.CallbackManager of the Facebook Android SDK (see FacebookStandIn). The
 * stand-in's dialogs finish without an activity, so no result is ever waiting here.
 */
package com.facebook;

import android.content.Intent;

public class CallbackManager {
    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Returns true when the result belonged to a Facebook dialog. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
