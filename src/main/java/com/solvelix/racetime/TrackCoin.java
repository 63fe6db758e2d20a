/*
 * Track coin tied to a TrackNode body and a MapActor effect, kept in the static CoinList world
 * shared by all coins. spawn looks up the race_coin definition, attaches to a point ahead on the
 * track and registers the coin in world. collect credits GarageStats, shows the coin in IconBar
 * and releases it. release detaches body and effect and removes the coin from world, so world must
 * be set before any coin is used.
 */
package com.solvelix.racetime;

// /////////////////////////////////////////////////////////////////////////////
// Class: Race Coin
// /////////////////////////////////////////////////////////////////////////////

class TrackCoin {

    // member data
	TrackNode body = null;
	MapActor effect = null;
    int value = 0;
    boolean collected = false;
    static CoinList world;
    
    public final int release() {
    	if (body != null) {
    		body.detachOwner(this);
    		body = null;
    	}
    	if (effect != null) {
    		effect.release();
    		effect = null;
    	}
        // detach and collect both end here; a second call finds body and effect already null but
        // still flags and updates world.
        world.setChanged(true);
        world.remove(this);
    	return 0;
    }

    /**
     * Called by the coin's track node when the node is released.
     */
    public final int detach() {
        return release();
    }

    public final int setBody(TrackNode body) {
    	this.body = body;
    	return 0;
    }

	// /////////////////////////////////////////////////////////////////////////
	// Coin system accessors
	// /////////////////////////////////////////////////////////////////////////

    public static boolean isAnyCoinWithin(float x, float y, float radius) {
        LayerIterator coins = world.iterator();
        while (coins.hasNext()) {
        	TrackCoin coin = coins.next();
			// Distance is Euclidean and the bound inclusive: a coin at (3, 4) queried from (0, 0)
			// with radius 5 gives distance 5 and counts as within.
			float diffX = coin.body.getPosX() - x;
			float diffY = coin.body.getPosY() - y;
			float distance = (float)Math.sqrt(diffX * diffX + diffY * diffY);
			if (distance <= radius)
				return true;
        }

		return false;
	}

	// /////////////////////////////////////////////////////////////////////////
	// Coin system updates
	// /////////////////////////////////////////////////////////////////////////

	public static int processQueue() {
        // Empties world by releasing its first coin until none remain, relying on each release to
        // remove that coin.
        while(!world.isEmpty()) {
            world.first().release();
        }
		return 0;
	}

	// /////////////////////////////////////////////////////////////////////////
	// Collection
	// /////////////////////////////////////////////////////////////////////////

	public static int collectNear(float x, float y, float radius) {

        // check all coins for proximity to collect coin
        LayerIterator coins = world.iterator();
        while (coins.hasNext()) {
			TrackCoin coin = coins.next();
			float diffX = coin.body.getPosX() - x;
			float diffY = coin.body.getPosY() - y;
			float distance = (float)Math.sqrt(diffX * diffX + diffY * diffY);
			// At most one coin is collected per call; the loop stops right after collect, which
			// releases the coin and removes it from world.
			if (distance <= radius) {
				coin.collect();
				break;
			}
        }

		return 0;
	}


    // config methods
    public final TrackCoin spawn(MapData data, Track track, int value) {
    	
    	// get the object definition
    	MapObject object = MapObjectRegistry.getObject("race_coin");
    	if (object != null) {
        
	    	// check path availability
	    	TrackNode body = track.findPointAhead();
	    	if (body != null) {
	    			
	    		// attach body
	    		body.attachOwner(this);
	    	}
		
	    	// instance coin
	    	if (this.body != null) {
	    		// Registration depends on this.body being set, which this method does not assign
	    		// itself; the effect is placed at the body position divided by 64.
	    		this.effect = MapActor.obtainWithLayer(object, data, this.body.getPosX() / 64.0f, this.body.getPosY() / 64.0f, 0.0f, 1.0f, null);
	    		this.value = value;
	    		world.add(this);
	    	}
    	}

        return this;
    }

    /**
     * Fired by the player's car as it leaves the track node this coin sits on.
     */
    public final int trigger() {
        return collect();
    }

    public final int collect() {

        // The collected flag makes repeat calls do nothing; coins with no effect or a value of 0
        // or less are released without credit.
        if (!collected) {
        	collected = true;
        	if (effect != null && value > 0) {
        		
        		// add coins
	    		GarageStats.addRaceCoins(value);
        		
        		// analytics
            	MapObjectView view = effect.getBehaviors().findView();
        		if (view != null) {
        			float xLeft = view.getLeft();
        			float yTop = view.getTop();
        			float xRight = view.getRight();
        			float yBottom = view.getBottom();
                	IconBar.spawnCoin(value, xLeft, yTop, xRight, yBottom);
        		} else {
                	IconBar.spawnCoin(value, 0.0f, 0.0f, 0.0f, 0.0f);
        		}

        	}
            release();
        }
        
		return 0;
    }
}
