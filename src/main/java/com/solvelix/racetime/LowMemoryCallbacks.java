/*
 * Android memory callback that sets a shared low-memory flag through MemoryState when the system
 * reports low memory, and ignores configuration changes.
 */
package com.solvelix.racetime;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;

class LowMemoryCallbacks implements ComponentCallbacks
{
    final MonkeyGame game;

    LowMemoryCallbacks(MonkeyGame game)
    {
        super();
        this.game = game;
    }

    @Override
    public void onLowMemory()
    {
        MemoryState.setLow(true);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
    }
}
