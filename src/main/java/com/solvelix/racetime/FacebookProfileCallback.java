/*
 * Copies the fields of a Facebook Graph user response into FacebookBridge as strings, then records
 * the user id, reports the access token and id, and clears the bridge's pending-profile flag.
 * Fields missing from the response become empty strings through optString. A null response still
 * reports the token, with an empty user id.
 */
package com.solvelix.racetime;

import com.facebook.AccessToken;

import org.json.JSONObject;

/**
 * Copies profile fields from a Facebook user request into FacebookBridge.
 */
final class FacebookProfileCallback implements com.facebook.GraphRequest.GraphJSONObjectCallback {

	/**
	 * The access token whose string is reported once the profile response arrives.
	 */
	final AccessToken token;

	FacebookProfileCallback(final AccessToken accessToken) {
		token = accessToken;
	}

	@Override
	public void onCompleted(final JSONObject jsonObject, final com.facebook.GraphResponse response) {
		// Stays empty when the response body is null, so FacebookBridge.userId and the reported id
		// are both "" in that case.
		String userId = "";

		if (jsonObject != null) {
			userId = jsonObject.optString("id");
			final String name = jsonObject.optString("name");
			final String firstName = jsonObject.optString("first_name");
			final String lastName = jsonObject.optString("last_name");
			final String email = jsonObject.optString("email");
			final String locale = jsonObject.optString("locale");
			final String gender = jsonObject.optString("gender");
			final JSONObject ageRange = jsonObject.optJSONObject("age_range");
			final JSONObject picture = jsonObject.optJSONObject("picture");
			FacebookBridge.set("name", name, true);
			FacebookBridge.set("first_name", firstName, true);
			FacebookBridge.set("last_name", lastName, true);
			FacebookBridge.set("email", email, true);
			FacebookBridge.set("locale", locale, true);
			FacebookBridge.set("gender", gender, true);
			JSONObject pictureData;
			boolean hasPicture;
			// Picture fields are read only when both the picture object and its data object exist.
			// Otherwise the block below sets an empty URL and a silhouette flag of "1".
			if (picture != null && (pictureData =
					picture.optJSONObject("data")) != null) {
				FacebookBridge.set("picture_url",
						pictureData.optString("url"), true);
				if (pictureData.optBoolean("is_silhouette")) {
					FacebookBridge.set("is_silhouette", "1", true);
				} else {
					FacebookBridge.set("is_silhouette", "0", true);
				}
				hasPicture = true;
			} else {
				hasPicture = false;
			}
			if (!hasPicture) {
				FacebookBridge.set("picture_url", "", true);
				FacebookBridge.set("is_silhouette", "1", true);
			}
			if (ageRange != null) {
				// Both bounds give "min-max", e.g. min 18 and max 20 give "18-20". Only a min of
				// 21 gives "21+". Any other shape, or no age_range object at all, gives "".
				if (ageRange.has("max") && ageRange.has("min")) {
					final int min = ageRange.optInt("min");
					final int max = ageRange.optInt("max");
					FacebookBridge.set("age_range", min + "-" + max, true);
				} else if (ageRange.has("min")) {
					FacebookBridge.set(
							"age_range",
							ageRange.optInt("min")
									+ "+", true);
				} else {
					FacebookBridge.set("age_range", "", true);
				}
			} else {
				FacebookBridge.set("age_range", "", true);
			}
		}

		// These lines run for both null and non-null responses, so the token and id are reported
		// before profilePending is cleared.
		FacebookBridge.userId = userId;
		FacebookBridge.reportToken(token.getToken(), true);
		FacebookBridge.reportUserId(userId, true);
		FacebookBridge.profilePending = false;
	}
}
