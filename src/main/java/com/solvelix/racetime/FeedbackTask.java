/*
 * Opens the UserVoice feedback screen from stored arguments. run builds a Config that uses single
 * sign-on only when both sso values are non-empty, and identifies the user only when id, name and
 * email are all non-empty. It attaches custom fields, including the OS release and device model,
 * then initialises UserVoice. It launches the contact form when deactivated and the full feedback
 * portal otherwise. Any exception is logged rather than thrown.
 */
package com.solvelix.racetime;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.uservoice.uservoicesdk.Config;
import com.uservoice.uservoicesdk.UserVoice;

import java.util.HashMap;
import java.util.Map;

final class FeedbackTask implements Runnable {
	final String apiKey;
	final String sso;
	final String ssoName;
	final String appVersion;
	final String userName;
	final String userEmail;
	final String userId;
	final String userVal;

	final Activity activity;
	final boolean deactivated;

	FeedbackTask(String sso, String ssoName, String apiKey, String userId, String userName, String userEmail, String appVersion, String userVal, Activity activity, boolean deactivated) {
		this.sso = sso;
		this.ssoName = ssoName;
		this.apiKey = apiKey;
		this.userId = userId;
		this.userName = userName;
		this.userEmail = userEmail;
		this.appVersion = appVersion;
		this.userVal = userVal;
		this.activity = activity;
		this.deactivated = deactivated;
	}

	@Override
	public void run() {
		try {
			Config feedbackConfig = null;
			// Empty strings select the key-only config; a null argument here throws, and the catch
			// below absorbs it.
			if (this.sso.length() > 0 && this.ssoName.length() > 0) {
				feedbackConfig = new Config(this.apiKey, this.sso, this.ssoName);
			} else {
				feedbackConfig = new Config(this.apiKey);
			}

			if (this.userId.length() > 0 && this.userName.length() > 0 && this.userEmail.length() > 0) {
				feedbackConfig.identifyUser(this.userId, this.userName, this.userEmail);
			}

			// All six fields are sent even when empty, unlike the all-or-nothing identifyUser call
			// above.
			Map<String, String> userCriteria = new HashMap<String, String>();
			userCriteria.put("user_id", this.userId);
			userCriteria.put("current_username", this.userName);
			userCriteria.put("app_version", this.appVersion);
			userCriteria.put("os_version", Build.VERSION.RELEASE);
			userCriteria.put("device", Build.MODEL);
			userCriteria.put("user_val", this.userVal);

			feedbackConfig.setCustomFields(userCriteria);
			UserVoice.init(feedbackConfig, this.activity);
			if (deactivated) {
				UserVoice.launchContactUs(this.activity);
			} else {
				UserVoice.launchUserVoice(this.activity);
			}
		} catch (Exception ex) {
			Log.e("FeedbackTask", "Unable to open feedback", ex);
		}
	}
}
