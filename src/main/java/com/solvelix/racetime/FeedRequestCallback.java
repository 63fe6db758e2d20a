/*
 * Turns a Graph API response that carries a data array of posts into a JSON array string, and
 * always hands the result to FacebookBridge.onAppRequestsResult with true. Each post that has a
 * from object becomes one element with the fields rid, uid, nm, ms and dt. Posts without a from
 * object are skipped. The name, message and data fields pass through AppUtils.localize first.
 */
package com.solvelix.racetime;

import org.json.JSONArray;
import org.json.JSONObject;

final class FeedRequestCallback implements com.facebook.GraphRequest.Callback
{
    @Override
    public void onCompleted(com.facebook.GraphResponse response)
    {
        // Built by concatenation, and the closing bracket is appended after all checks, so every
        // path ends up with a bracketed array.
        String json = "[";

        // A null response, or a non-null result from getError(), yields "[]".
        if (response != null && response.getError() == null)
        {
            JSONObject graphResponse = response.getJSONObject();

            if (graphResponse != null)
            {
                JSONArray data = graphResponse.optJSONArray("data");
                if (data != null)
                {
                    for (int i = 0; i < data.length(); ++i)
                    {
                        JSONObject post = data.optJSONObject(i);
                        if (post != null)
                        {
                            JSONObject postFrom = post.optJSONObject("from");
                            if (postFrom != null)
                            {
                                // json is still the starting literal only before the first
                                // element, so this adds a comma before every element except the
                                // first.
                                if (json != "[")
                                    json = json + ",";
                                json = json + "{\"rid\":\"" + post.optString("id") + "\",\"uid\":\"" + postFrom.optString("id") + "\",\"nm\":\"" + AppUtils.localize(postFrom.optString("name")) + "\",\"ms\":\"" + AppUtils.localize(post.optString("message")) + "\",\"dt\":\"" + AppUtils.localize(post.optString("data")) + "\"}";
                            }
                        }
                    }
                }
            }
        }

        json = json + "]";
        // Runs on the error and empty paths too, so the bridge gets exactly one result per
        // completed request.
        FacebookBridge.onAppRequestsResult(json, true);
    }
}
