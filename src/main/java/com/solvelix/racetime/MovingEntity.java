/*
 * Tweens an entity's position toward the point (startX, startY). begin stores the offset from that
 * point to the current position, and each step sets the position to the point plus that offset
 * scaled by ease of the remaining time fraction, landing exactly on the point when time runs out.
 * Flag 131072 makes the point relative to the position at begin. Flag 65536 loops the motion, and
 * flags 262144 and 524288 choose how each loop restarts. Instances come from pool 102 through
 * obtain, and create and createFor return null when there is nothing to move.
 */
package com.solvelix.racetime;

class MovingEntity extends Element {

	float totalTime;
	float startX;
	float startY;
	float timeLeft;
	float velocityX;
	float velocityY;

	MovingEntity() {
		totalTime = (startX = (startY = (timeLeft = (velocityX = (velocityY = 0.0f)))));
	}

	public final MovingEntity setFlags(final int n) {
		super.applyFlags(n);
		return this;
	}

	/**
	 * Reuses a pooled instance from pool 102 when one is available, otherwise builds a new one
	 * with flags 102.
	 */
	public static Object obtain() {
		final Pool pool = PoolRegistry.getPool(102);
		return (pool.size() > 0) ? pool.pop() : new MovingEntity().setFlags(102);
	}

	/**
	 * Duration and point are stored only if attaching left the mover unfinished.
	 */
	public final int init(final Element element, final float x, final float y, final float duration, final int n) {
		attachElement(element, 2, n, 0);
		if (!isFinished()) {
			this.totalTime = duration;
			this.startX = x;
			this.startY = y;
		}
		return 0;
	}

	public static MovingEntity create(final Element element, final float n, final float n2, final float n3, final int n4) {
		MovingEntity movingEntity;
		if (element == null) {
			movingEntity = null;
		} else {
			movingEntity = (MovingEntity) ArrayUtil.cast(MovingEntity.class, obtain());
			movingEntity.init(element, n, n2, n3, n4);
		}
		return movingEntity;
	}

	/**
	 * Returns null for a null or removed entity instead of attaching to it.
	 */
	public static MovingEntity createFor(final Entity node, final float n, final float n2, final float n3, final int n4) {
		if (node == null || node.isRemoved()) {
			return null;
		}
		final MovingEntity movingEntity = (MovingEntity) ArrayUtil
				.cast(MovingEntity.class, obtain());
		movingEntity.init(node.getElement(), n, n2, n3, n4);
		return movingEntity;
	}

	@Override
	public final int reset() {
		// Clears only the running motion; the configured point and duration are kept for reuse.
		timeLeft = 0.0f;
		velocityX = 0.0f;
		velocityY = 0.0f;
		return 0;
	}

	@Override
	public final int onStart() {
		if (!isFinished()) {
			super.onStart();
			// With flag 1 set, the entity jumps to the point as soon as the mover starts.
			if (hasFlag(1)) {
				getEntity().setPosition(startX, startY);
			}
		}
		return 0;
	}

	@Override
	public final int begin() {
		// A zero or negative duration snaps straight to the point and finishes. With flag 131072
		// the point is first offset from the current position, e.g. position (100, 50) and point
		// (10, 0) give (110, 50).
		if (totalTime <= 0.0f) {
			if (hasFlag(131072)) {
				startX = getEntity().getPosX() + startX;
				startY = getEntity().getPosY() + startY;
			}
			getEntity().setPosition(startX, startY);
			setFinished(true);
		} else {
			if (hasFlag(131072)) {
				startX = getEntity().getPosX() + startX;
				startY = getEntity().getPosY() + startY;
			}
			// Velocity holds the whole offset from the point back to the current position, e.g.
			// current (100, 50) and point (40, 50) give (60, 0).
			velocityX = getEntity().getPosX() - startX;
			velocityY = getEntity().getPosY() - startY;
			timeLeft = totalTime;
		}
		return 0;
	}

	@Override
	public final int step(final float n) {
		timeLeft -= n;
		// Adding totalTime keeps the overshoot, e.g. total 1 and timeLeft -0.2 continue at 0.8.
		// With neither 262144 nor 524288 the point moves by another offset so the motion repeats
		// in the same direction. 524288 alone restarts from the same point. 262144 negates the
		// offset and moves the point back to the previous origin, so the motion goes back and
		// forth.
		if (timeLeft <= 0.0f) {
			if (hasFlag(65536)) {
				if (hasFlag(262144)) {
					velocityX = -velocityX;
					velocityY = -velocityY;
				}
				if (!hasFlag(524288) || hasFlag(262144)) {
					startX -= velocityX;
					startY -= velocityY;
				}
				timeLeft += totalTime;
				final float ease = ease(timeLeft / totalTime);
				getEntity().setPosition(startX + ease * velocityX, startY + ease
                        * velocityY);
			} else {
				// A non-looping move lands on the point, logs code 200 with the entity id, and
				// finishes.
				getEntity().setPosition(startX, startY);
				EventLogger.log(
						EventCodes.create(200, getEntity().getId()), null,
                        null, null);
				setFinished(true);
			}
		} else {
			final float ease = ease(timeLeft
					/ totalTime);
			getEntity().setPosition(startX + ease * velocityX, startY + ease
                    * velocityY);
		}
		return 0;
	}
}
