/* Stand-in for com.facebook.GraphRequest.GraphJSONArrayCallback of the Facebook Android SDK; a() = onCompleted. */
package com.facebook;

import org.json.JSONArray;

public interface as {
    void a(JSONArray objects, bc response);
}
