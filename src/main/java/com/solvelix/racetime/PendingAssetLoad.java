/*
 * Holds an asset, a texture property and a listener together, with no behaviour.
 */
package com.solvelix.racetime;

class PendingAssetLoad {
    PendingAssetLoad() {
    }
    
    CachedAsset asset = null;
    Property texture = null;
    PropertyListener listener = null;
}
