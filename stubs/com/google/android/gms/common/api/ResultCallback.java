/* Stand-in for com.google.android.gms.common.api.ResultCallback of Google Play services; a() = onResult. */
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void a(R result);
}
