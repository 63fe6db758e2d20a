/* Stand-in for com.facebook.GraphRequest.Callback of the Facebook Android SDK; a() = onCompleted. */
package com.facebook;

public interface ar {
    void a(bc response);
}
