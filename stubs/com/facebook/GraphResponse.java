/*
 * Stand-in for com.facebook.GraphResponse of the Facebook Android SDK (see FacebookStandIn): a() =
 * getError() (null when the request succeeded), b() = getJSONObject().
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

    public FacebookException a() {
        return error;
    }

    public JSONObject b() {
        return object;
    }
}
