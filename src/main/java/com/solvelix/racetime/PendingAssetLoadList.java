/*
 * Holds PendingAssetLoad items in an array with a count; it defines no method beyond self.
 */
package com.solvelix.racetime;

class PendingAssetLoadList
{
	PendingAssetLoad[] items = new PendingAssetLoad[0];
	int size = 0;
	
	public final PendingAssetLoadList self()
	{
		return this;
	}
		
}
