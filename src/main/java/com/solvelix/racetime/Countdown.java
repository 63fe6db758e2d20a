/*
 * Fades a node's packed colour from its current value to a target colour over a set time, as a
 * pooled element attached to that node. create takes an instance from pool 106, and init stores
 * the target and the duration. onEnd records the node's current colour as an offset from the
 * target and starts the clock. Each tick then eases that offset toward zero, and when time runs
 * out it writes the exact target and logs event 203. Flag 65536 chooses whether the node's value
 * or its aux field is read and written throughout.
 */
package com.solvelix.racetime;

class Countdown extends Element {
    /**
     * Per-channel difference between the colour read in onEnd and the target; tick multiplies it
     * by the eased progress.
     */
    float deltaX = 0.0f;
    float deltaY = 0.0f;
    float deltaZ = 0.0f;
    /**
     * Counts down in tick from totalTime, which init sets; reset zeroes both.
     */
    float remainingTime = 0.0f;
    int targetIndex = 0;
    float totalTime = 0.0f;
    float startX = 0.0f;
    float startY = 0.0f;
    float startZ = 0.0f;

    public static Object obtain() {
        Pool pool = PoolRegistry.getPool(106);
        return pool.size() > 0 ? pool.take() : new Countdown().withIndex(106);
    }

    /**
     * Returns null without touching the pool when element is null; otherwise the pooled or new
     * instance is cast and initialised.
     */
    public static Countdown create(Element element, int i, float f, int i2) {
        if (element == null) {
            return null;
        }
        Countdown countdown = (Countdown) ArrayUtil.cast(Countdown.class, obtain());
        countdown.init(element, i, f, i2);
        return countdown;
    }

    public final int init(Element element, int i, float f, int i2) {
        attachTo(element, 32, i2, 0);
        // Target and duration are stored only when attachTo leaves the element unattached;
        // otherwise the earlier values, zero after reset, stay.
        if (!isAttached()) {
            this.targetIndex = i;
            this.totalTime = f;
        }
        return 0;
    }

    public final Countdown withIndex(int i) {
        super.setIndex(i);
        return this;
    }

    @Override
    public final int reset() {
        this.deltaZ = 0.0f;
        this.deltaY = 0.0f;
        this.deltaX = 0.0f;
        this.startZ = 0.0f;
        this.startY = 0.0f;
        this.startX = 0.0f;
        this.remainingTime = 0.0f;
        this.totalTime = 0.0f;
        this.targetIndex = 0;
        return 0;
    }

    @Override
    public final int tick(float f) {
        this.remainingTime -= f;
        // Once time is used up, the exact target is written, so the final colour never depends on
        // the rounding of the eased blend.
        if (this.remainingTime <= 0.0f) {
            if (hasFlag(65536)) {
                getNode().setValue(this.targetIndex);
            } else {
                getNode().setAux(this.targetIndex);
            }
            EventLogger.logEvent(EventCodes.build(203, getNode().getId()), null, null, null);
            markDone(true);
        } else {
            // The ratio falls from 1 toward 0 as time runs out. Because start is the target and
            // delta is original minus target, an eased 0 gives the target and 1 gives the
            // original. For example, a red target of 0.2, an original of 0.8 and a progress of 0.5
            // give 0.5.
            float progress = easeProgress(this.remainingTime / this.totalTime);
            if (hasFlag(65536)) {
                Entity node = getNode();
                float red = this.startX + this.deltaX * progress;
                float green = this.startY + this.deltaY * progress;
                float blue = this.startZ;
                node.setValue(ColorUtils.packRgb(red, green, progress * this.deltaZ + blue));
            } else {
                Entity node = getNode();
                float red = this.startX + this.deltaX * progress;
                float green = this.startY + this.deltaY * progress;
                float blue = this.startZ;
                node.setAux(ColorUtils.packRgb(red, green, progress * this.deltaZ + blue));
            }
        }
        return 0;
    }

    @Override
    public final int onStart() {
        if (!isAttached()) {
            super.onStart();
            if (hasFlag(1)) {
                if (hasFlag(65536)) {
                    getNode().setValue(this.targetIndex);
                } else {
                    getNode().setAux(this.targetIndex);
                }
            }
        }
        return 0;
    }

    @Override
    public final int onEnd() {
        // With a zero or negative duration, the target is applied at once. remainingTime stays at
        // or below 0, so any later tick takes the finishing branch and never divides by the
        // duration.
        if (this.totalTime <= 0.0f) {
            if (hasFlag(65536)) {
                getNode().setValue(this.targetIndex);
            } else {
                getNode().setAux(this.targetIndex);
            }
            markDone(true);
        } else {
            float[] toRgbArray = ColorUtils.toRgbArray(this.targetIndex);
            this.startX = toRgbArray[0];
            this.startY = toRgbArray[1];
            this.startZ = toRgbArray[2];
            float[] fArr = ArrayUtil.buffer;
            if (hasFlag(65536)) {
                fArr = ColorUtils.toRgbArray(getNode().getColor());
            } else {
                fArr = getNode().getRgbArray();
            }
            this.deltaX = fArr[0] - this.startX;
            this.deltaY = fArr[1] - this.startY;
            this.deltaZ = fArr[2] - this.startZ;
            // Starting the clock only here means tick blends only after the deltas above are
            // captured.
            this.remainingTime = this.totalTime;
        }
        return 0;
    }
}
