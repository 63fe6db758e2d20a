/*
 * Turns a Graph API friends array into compact JSON text and passes it to
 * FacebookBridge.onFriendsResult. Each non-null entry becomes an object with uid, nm, fn and ln,
 * plus pu when a nested picture.data object exists; names go through AppUtils.localize first.
 */
package com.solvelix.racetime;

import org.json.JSONArray;
import org.json.JSONObject;

final class FriendsCallback implements com.facebook.GraphRequest.GraphJSONArrayCallback {
    @Override
	public void onCompleted(JSONArray values, com.facebook.GraphResponse response) {
        StringBuilder results = new StringBuilder(10000);
        results.append("[");
        if (values != null) {
	        for (int loop1=0;loop1<values.length();loop1++) {
	        	JSONObject object = values.optJSONObject(loop1);
	        	if (object != null) {
	        		// A length above 1 means an entry already follows the opening bracket, so a
	        		// separator is needed; a null values array yields just "[]".
	        		if (results.length() > 1)
	        			results.append(','); 
		        	results.append("{\"uid\":").append(JSONObject.quote(object.optString("id")));
		        	results.append(",\"nm\":").append(JSONObject.quote(AppUtils.localize(object.optString("name"))));
		        	results.append(",\"fn\":").append(JSONObject.quote(AppUtils.localize(object.optString("first_name"))));
		        	results.append(",\"ln\":").append(JSONObject.quote(AppUtils.localize(object.optString("last_name"))));
		        	JSONObject picture = object.optJSONObject("picture");
		        	if (picture != null) {
		        		JSONObject data = picture.optJSONObject("data");
		        		if (data != null) {
		        	        results.append(",\"pu\":").append(JSONObject.quote(data.optString("url")));
		        		}
		        	}
		        	results.append("}");
	        	}
	        }
        }
        results.append("]");
        FacebookBridge.onFriendsResult(results.toString(), true);
	}

}
