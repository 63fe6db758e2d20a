/*
 * Hands a feedback request to the UI thread: showFeedback takes the game's activity and posts a
 * FeedbackTask built from its arguments, while configure does nothing.
 */
package com.solvelix.racetime;

import android.app.Activity;

class FeedbackBridge {
	public static void configure(String siteName) {}
	public static void showFeedback(boolean deactivated, String apiKey, String sso, String ssoName, int reserved, String appVersion, String userEmail, String userName, String userId, String userVal)  {
	    Activity activity = (BBAndroidGame.getInstance()).getActivity();
		activity.runOnUiThread(new FeedbackTask(sso, ssoName, apiKey, userId, userName, userEmail, appVersion, userVal, activity, deactivated));
	}
}
