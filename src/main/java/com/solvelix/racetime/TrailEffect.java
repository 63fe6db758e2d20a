/*
 * Pooled trail element that attaches to an owner's Element and moves back and forth between a
 * start point and a captured position. create takes an instance from pool 111 or builds one, then
 * initialize attaches it and sets the frame limit and radius. Each update alternates: while
 * running it moves to the captured position and clears running, otherwise it counts a frame and
 * moves to the start point. capture records the node's position and depth, and restore writes them
 * back.
 */
package com.solvelix.racetime;

// /////////////////////////////////////////////////////////////////////////////
// Class: Trail Particle Effect
// /////////////////////////////////////////////////////////////////////////////

// Optionally destroys itself after a number of frames.

class TrailEffect extends Element {

	boolean running = false;
	int maxFrames = 0;
	int frame = 0;
	float startX = 0;
	float startY = 0;
	float radius = 0;
	int color = 0;
	float posX = 0;
	float posY = 0;
	int depth = 0;
	
	// ///////////////////////////////////////////////////////////////////////////
	// Creation methods
	// ///////////////////////////////////////////////////////////////////////////
	
	public static TrailEffect create(Entity owner, int maxFrames, float start, float radius, int color, int depth) {
		
		TrailEffect effect;
		if ((owner != null) && !owner.isDestroyed()) {
			// The single start value is passed as both startX and startY.
			effect = (TrailEffect)ArrayUtil.cast(TrailEffect.class, obtainFromPool());
			effect.initialize(owner.getElement(), maxFrames, start, start, radius, color, depth);
		} else {
			effect = null;
		}
		return effect;
			
	}

	// /////////////////////////////////////////////////////////////////////////
	// Pool allocation
	// /////////////////////////////////////////////////////////////////////////

    public static Object obtainFromPool() {
		Pool pool = PoolRegistry.getPool(111);
        if (pool.count() > 0)
			return pool.take();
		// withDepth sets the pool id, tagging new instances with 111, the same pool reused ones
		// come from.
		return new TrailEffect().withDepth(111);
	}
 	
	// ////////////////////////////////////////////////////////////////////////////
	// Configuration methods
	// ////////////////////////////////////////////////////////////////////////////

	public final int initialize(Element owner, int maxFrames, float startX, float startY, float radius, int color, int depth) {
		
		attachTo(owner, 40, depth, 0);
				
		if (!this.isDying()) { // don't fire if dying
			
			// initialize
			this.running = true;
			this.maxFrames = maxFrames;
			this.frame = 0;
			// With flag 262144, maxFrames becomes -1; because update counts frames only when
			// maxFrames is above 0, the effect then never expires by frame count, while a request
			// of 0 destroys it at once.
			if (hasFlag(262144))
				this.maxFrames = -1;
			if (this.maxFrames == 0) {
				destroy(true); // immediate destruction if no frames requested
			} else {
				this.startX = startX;
				this.startY = startY;
				// The stored radius is half the given one, so 10 becomes 5, and the move calls
				// scale it again by 1.5 or 0.5 depending on flags.
				this.radius = radius * 0.5f;
				this.color = color;
			}

		}
				
		return 0;
	}

	// /////////////////////////////////////////////////////////////////////////
	// Lifecycle
	// /////////////////////////////////////////////////////////////////////////	

    public final TrailEffect withDepth(int depth) {
		super.setPoolId(depth);
		return this;
	}

    @Override
    public final int reset() {
		// Every field is zeroed so a pooled instance carries no state into its next use.
		running = false;
		maxFrames = 0;
		frame = 0;
		radius = 0;
		startX = 0;
		startY = 0;
		color = 0;
		posX = 0;
		posY = 0;
		depth = 0;
		return 0;
    }

	// ///////////////////////////////////////////////////////////////////////////
	// Update
	// ///////////////////////////////////////////////////////////////////////////

	@Override
	public final int update(float timeStep) {
		
		if (this.isSuspended(0, true)) {
			// nothing to update
		} else if (running) {
			// move back to the captured position
			if (hasFlag(65536)) {
				// Moves to the captured posX and posY. The radius factor and the last MoveAction
				// argument vary with flags 65536 and 131072, and Countdown here takes depth where
				// the start-point branch passes color.
				MoveAction.obtainAt(this, posX, posY, this.radius * 1.5f, 4);
                if (color != 16777215)
					Countdown.create(this, depth, this.radius * 1.5f, 65540);
			} else if (hasFlag(131072)) {
				MoveAction.obtainAt(this, posX, posY, this.radius, 16);
                if (color != 16777215)
					Countdown.create(this, depth, this.radius, 65552);
			} else {
				MoveAction.obtainAt(this, posX, posY, this.radius, 2);
                if (color != 16777215)
					Countdown.create(this, depth, this.radius, 65538);
			}
			running = false;
		} else {
			// Example with maxFrames 3: initialize leaves running true, so updates 1, 3 and 5 take
			// the captured branch, and updates 2, 4 and 6 count frames 1 to 3, destroying the
			// effect on update 6.
			if (maxFrames > 0) {
				frame++;
				if (frame >= maxFrames) {
					destroy(true);
					return 0;
				}
			}
			if (hasFlag(65536)) { 
				MoveAction.obtainAt(this, startX, startY, this.radius * 0.5f, 16);
                if (color != 16777215)
					Countdown.create(this, color, this.radius * 0.5f, 65552);
			} else if (hasFlag(131072)) {
				MoveAction.obtainAt(this, startX, startY, this.radius, 8);
                if (color != 16777215)
					Countdown.create(this, color, this.radius, 65544);
			} else {
				MoveAction.obtainAt(this, startX, startY, this.radius, 2);
                if (color != 16777215)
					Countdown.create(this, color, this.radius, 65538);
			}
			running = true;
		}
		
		return 0;
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Restore
	// ///////////////////////////////////////////////////////////////////////////

	@Override
	public final int restore() {
		// restore the captured position
		if (!this.isDying()) {
			// Position is restored whenever the effect is not dying; depth is restored only when
			// color differs from 16777215, the same test that guards each Countdown call.
			super.restore();
			this.getNode().setX(this.posX);
			this.getNode().setY(this.posY);
            if (color != 16777215)
				this.getNode().setDepth(this.depth);
		}
		return 0;
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Capture
	// ///////////////////////////////////////////////////////////////////////////

	@Override
	public final int capture() {
		// copy off the current position
		this.posX = this.getNode().getX();
		this.posY = this.getNode().getY();
		this.depth = this.getNode().getDepth();
		// After recording the position, it issues the same start-point move as the non-running
		// branch of update.
		if (hasFlag(65536)) { 
			MoveAction.obtainAt(this, startX, startY, this.radius * 0.5f, 16);
            if (color != 16777215)
				Countdown.create(this, color, this.radius * 0.5f, 65552);
		} else if (hasFlag(131072)) {
			MoveAction.obtainAt(this, startX, startY, this.radius, 8);
            if (color != 16777215)
				Countdown.create(this, color, this.radius, 65544);
		} else {
			MoveAction.obtainAt(this, startX, startY, this.radius, 2);
            if (color != 16777215)
				Countdown.create(this, color, this.radius, 65538);
		}
		return 0;
	}
}
