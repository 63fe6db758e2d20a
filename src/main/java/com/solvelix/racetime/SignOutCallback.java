package com.solvelix.racetime;

/**
 * Answer to Games.signOut. GameServices has already updated its own state before asking, so the
 * outcome needs nothing more.
 */
final class SignOutCallback implements com.google.android.gms.common.api.ResultCallback<com.google.android.gms.common.api.Status> {
    @Override
    public void onResult(com.google.android.gms.common.api.Status status) {
    }
}
