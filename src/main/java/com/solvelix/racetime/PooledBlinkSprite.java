/*
 * Pooled element that swings its target back and forth around a rest position. obtain takes an
 * instance from pool 115, or makes a new one tagged with that id, and start attaches it to the
 * parent's element and arms the cycle. Each update then issues one MoveAction, alternating between
 * the rest position minus the offset and plus the offset. updateFromTarget records the rest
 * position, resetPosition puts the target back there, and reset clears the state before the
 * instance is reused.
 */
package com.solvelix.racetime;

class PooledBlinkSprite
        extends Element {
    boolean alternating = false;
    boolean firstFrame = false;
    int loopCount = 0;
    int frameCount = 0;
    float offsetX = 0.0F;
    float offsetY = 0.0F;
    float width = 0.0F;
    int flags = 0;
    float posX = 0.0F;
    float posY = 0.0F;

    /**
     * Returns null, and takes nothing from the pool, when the parent is null or already disposed.
     */
    public static PooledBlinkSprite obtain(Entity parent, int loopCount, float offsetX, float offsetY, float width, int flags) {
        PooledBlinkSprite sprite = null;
        if ((parent != null) && (!parent.isDisposed())) {
            sprite = (PooledBlinkSprite) ArrayUtil.cast(PooledBlinkSprite.class, acquirePoolItem());
            sprite.start(parent.getElement(), loopCount, offsetX, offsetY, width, flags);
        }
        return sprite;
    }

    public static Object acquirePoolItem() {
        Pool pool = PoolRegistry.getPool(115);
        // A new instance gets the same pool id 115 that this method pops from.
        return pool.size() > 0 ? pool.pop() : new PooledBlinkSprite().withFlags(115);
    }

    public final int start(Element parent, int loopCount, float offsetX, float offsetY, float width, int flags) {
        attach(parent, 128, flags, 0);
        if (!isStopped()) {
            this.alternating = true;
            this.firstFrame = true;
            this.loopCount = loopCount;
            this.frameCount = 0;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.width = width;
            // Flag 131072 sets the move flags to 2. Flag 65536 zeroes loopCount, and then the
            // swing never ends, because every count check also requires loopCount > 0.
            if (hasFlag(131072)) {
                this.flags = 2;
            }
            if (hasFlag(65536)) {
                this.loopCount = 0;
            }
        }
        return 0;
    }

    public final PooledBlinkSprite withFlags(int poolId) {
        super.setPoolId(poolId);
        return this;
    }

    @Override
    public final int reset() {
        this.alternating = false;
        this.loopCount = 0;
        this.frameCount = 0;
        this.width = 0.0F;
        this.offsetX = 0.0F;
        this.offsetY = 0.0F;
        this.posX = 0.0F;
        this.posY = 0.0F;
        this.flags = 0;
        return 0;
    }

    @Override
    public final int update(float deltaTime) {
        if (!isSuspended(0, true)) {
            if (this.alternating) {
                // Trace with loopCount 2: move to rest minus offset with width/2, then to rest
                // plus offset (frameCount 1), then to rest minus offset. Next, frameCount reaches
                // 2, so the move goes back to rest with width/2. On the update after that, this
                // check passes and resetPosition runs.
                if ((this.loopCount > 0) && (this.frameCount == this.loopCount)) {
                    resetPosition();
                } else {
                    if (this.firstFrame) {
                        MoveAction.obtainAt(this, this.posX - this.offsetX, this.posY - this.offsetY, this.width / 2.0F, this.flags);
                        this.firstFrame = false;
                    } else {
                        MoveAction.obtainAt(this, this.posX - this.offsetX, this.posY - this.offsetY, this.width, this.flags);
                    }
                    this.alternating = false;
                }
            } else {
                this.frameCount += 1;
                if ((this.loopCount > 0) && (this.frameCount == this.loopCount)) {
                    MoveAction.obtainAt(this, this.posX, this.posY, this.width / 2.0F, this.flags);
                } else {
                    MoveAction.obtainAt(this, this.posX + this.offsetX, this.posY + this.offsetY, this.width, this.flags);
                }
                this.alternating = true;
            }
        }
        return 0;
    }

    @Override
    public final int resetPosition() {
        if (!isStopped()) {
            super.resetPosition();
            getTarget().setPosition(this.posX, this.posY);
        }
        return 0;
    }

    @Override
    public final int updateFromTarget() {
        // posX/posY form the centre of the swing; every move target is computed from them.
        this.posX = getTarget().getX();
        this.posY = getTarget().getY();
        return 0;
    }
}
