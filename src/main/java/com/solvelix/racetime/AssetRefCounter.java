/*
 * Holds a reference count that each call to release lowers by one.
 */
package com.solvelix.racetime;

class AssetRefCounter {
    public final int release(CachedAsset asset) {
	refCount--;
	if (refCount <= 0) {
	    
	}
	return 0;
    }
    int refCount;
}
