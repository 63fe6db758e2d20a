/* Stand-in for com.facebook.AccessTokenTracker of the Facebook Android SDK (see FacebookStandIn); only its type is used. */
package com.facebook;

public class AccessTokenTracker {
}
