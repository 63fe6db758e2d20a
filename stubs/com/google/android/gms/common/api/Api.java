/* Stand-in for com.google.android.gms.common.api.Api of Google Play services; only names an API for a client. */
package com.google.android.gms.common.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
