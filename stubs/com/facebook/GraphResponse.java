/*
 * Stand-in for com.facebook.GraphResponse of the Facebook Android SDK (see FacebookStandIn). Its error
 * is null when the request succeeded.
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    final FacebookException error;
    final JSONObject object;

    GraphResponse(JSONObject object, FacebookException error) {
        this.object = object;
        this.error = error;
    }

    public FacebookException getError() {
        return error;
    }

    public JSONObject getJSONObject() {
        return object;
    }
}
