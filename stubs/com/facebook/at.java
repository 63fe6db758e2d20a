/* Stand-in for com.facebook.GraphRequest.GraphJSONObjectCallback of the Facebook Android SDK; a() = onCompleted. */
package com.facebook;

import org.json.JSONObject;

public interface at {
    void a(JSONObject object, bc response);
}
