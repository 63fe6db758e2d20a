/* Stand-in for com.google.android.gms.common.api.Scope of Google Play services; only names an OAuth scope. */
package com.google.android.gms.common.api;

public final class Scope {
    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }
}
