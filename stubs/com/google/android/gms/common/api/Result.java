/* Stand-in for com.google.android.gms.common.api.Result of Google Play services (see games.PlayGamesStandIn). */
package com.google.android.gms.common.api;

public interface Result {
}
