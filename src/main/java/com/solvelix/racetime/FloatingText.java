/*
 * Pooled entity that plays a sound named by its text on a repeating, randomized timer, at a volume
 * taken from its on-screen size and position. update counts the timer down and, when it expires,
 * starts a new sound at the computeAlpha volume. Between starts it stops the sound once the volume
 * reaches zero or SoundPlayer rejects it, and muting stops playback. computeAlpha reuses its last
 * result while position and area are unchanged, and reset restores every field to its default.
 */
package com.solvelix.racetime;

class FloatingText extends Entity {

    public static Object obtainFromPool() {
	Pool pool = PoolRegistry.getPool(18);
	// An empty pool yields a new instance whose depth is set to 18 through setFlags.
	return pool.size() > 0 ? pool.acquire() : new FloatingText().setFlags(18);
    }

    public static FloatingText create(Entity parent, int zOrder, UiNode viewer, String text, int sound, float vol, float delay) {
	FloatingText result = (FloatingText) ArrayUtil.castTo(FloatingText.class, obtainFromPool());
	result.init(parent, zOrder, viewer, text, sound, vol, delay);
	return result;
    }

    public final int init(Entity parent, int zOrder, UiNode viewer, String text, int sound, float vol, float delay) {
	super.initEntity(parent, zOrder, viewer, 0.0f, 0.0f, 1, 1, 0.0f, 0, 1.0f, 0xffffff);
	setTextWithTiming(text, sound, vol, delay);
	return 0;
    }

    public final int setText(String text, int sound) {
	this.text = text;
	// The sound argument is stored in size and later passed to SoundPlayer.create; any playing
	// sound is stopped.
	this.size = sound;
	stop();
	return 0;
    }

    public final int setTextWithTiming(String text, int sound, float vol, float delay) {
	setText(text, sound);
	this.speed = vol;
	this.interval = delay;
	// The first wait is a random part of delay; later waits are speed plus a random part of
	// interval.
	this.timer = Random.randomFloat(delay);
	return 0;
    }

    public final FloatingText setFlags(int flags) {
	super.setDepth(flags);
	return this;
    }

    @Override
    public final int setActive(boolean value) {
	if (!value)
	    stop();
	super.setActive(value);
	return 0;
    }

    @Override
    public final int update(float timeSinceLast) {
	// While muted, a playing sound is dropped and the timer zeroed, so play resumes on the first
	// unmuted update.
	if (SoundPlayer.isMuted()) {
	    if (sound != null) {
		stopSound();
		timer = 0.0f;
	    }
	} else if (text.length() != 0) {
	    if (isEnabled()) {
		timer = timer - timeSinceLast;
		if (timer <= 0.0f) {
		    timer = speed + Random.randomFloat(interval);
		    startSound(computeAlpha());
		} else if (sound != null) {
		    float alpha = computeAlpha();
		    // Volume is acted on only when it changed since the last check.
		    if (alpha != lastValue) {
			lastValue = alpha;
			if (lastValue <= 0.0f) {
			    stop();
			} else if (!SoundPlayer.isValidAt(sound, lastValue))
			    stopSound();
		    }
		}
	    }
	}
	return 0;
    }

    public final int stopSound() {
 	if (sound != null) {
	    sound.recycle();
	    sound = null;
	}
	return 0;
    }

    public final int startSound(float alpha) {
	stopSound();
	lastValue = alpha;
	// At zero volume nothing plays, and a 0.1 wait makes update try again soon.
	if (alpha <= 0.0f)
	    timer = 0.1f;
	else
	    sound = SoundPlayer.create(text, size, alpha, 0, true, false);
	return 0;
    }

    public final int stop() {
	if (sound != null) {
	    SoundPlayer.cancel(sound);
	    stopSound();
	    timer = 0.0f;
	}
	return 0;
    }

    @Override
    public final int reset() {
	stop();
        text = "";
        timer = 0.0f;
        speed = 1.0f;
        interval = 0.0f;
	stopSound();
        lastValue = 1.0f;
        flags = 0;
        size = 0;
        lastX = -999.0f;
        lastY = -999.0f;
        lastWidth = -999.0f;
	autoHide = true;
	return 0;
    }

    @Override
    public final boolean isEnabled() {
	return super.isEnabled();
    }

    // Volume scales with size and fades as the node moves into the outer sixth of the screen on the flagged axes.
    public final float computeAlpha() {
	float result = 0.0f;
	float area = getWidth() * getHeight();
	int x = (int) getX();
	int y = (int) getY();
	if (area == lastWidth && x == lastX && y == lastY) {
	    result = lastValue;
	} else {
	    lastX = x;
	    lastY = y;
	    lastWidth = area;
	    // Bit 0x01 fades on the x axis and bit 0x02 on the y axis. Example: width 600 gives s0 =
	    // 100 and s2 = 500; x = 40 gives i = 60, a1 = 0.1, f2 = 1 - 0.3 = 0.7, so area is scaled
	    // by 0.7. A distance of a third of the screen past the band gives zero.
	    if ((flags & 0x03) != 0) {
		int w = ScreenManager.getWidth();
		int h = ScreenManager.getHeight();
		int s0 = (int) (w / 6.0f);
		int s1 = (int) (h / 6.0f);
		int s2 = (int) (w - w / 6.0f);
		int s3 = (int) (h - h / 6.0f);
		float i = 0.0f;
		if ((flags & 0x01) != 0) {
		    if (x < s0) 
			i = -(x - s0);
		    else if  (x > s2)
			i = x - s2;
		}
		float j = 0.0f;
		if ((flags & 0x02) != 0) {
		    if (y < s1) 
			j = -(y - s1);
		    else if (y > s3)
			j = y - s3;
		}
		float a1 = i / w;
		float a2 = j / h;
		float f2 = (float) Math.sqrt(a1 * a1 + a2 * a2);
		f2 = 1.0f - f2 * 3.0f;
		area *= f2;
	    } else if  (!autoHide) {
		int w = ScreenManager.getWidth();
		int h = ScreenManager.getHeight();
		if (x < 0.0f || x > w) 
		    area = 0.0f;
		if (y < 0.0f || y > h)
		    area = 0.0f;
	    }
	    // Clamped to 0..1, so any area of one unit or more gives full volume.
	    if (area > 1.0f)
		area = 1.0f;
	    if (area < 0.0f)
		area = 0.0f;
	    result = area;
	}
	return result;
    }

    String text = "";
    int size = 0;
    SoundTask sound = null;
    float timer = 0.0f;
    float speed = 1.0f;
    float interval = 0.0f;
    float lastValue = 0.0f;
    int flags = 0;
    /**
     * The -999 start values make the first comparison fail for any ordinary position and size.
     */
    float lastX = -999.0f;
    float lastY = -999.0f;
    float lastWidth = -999.0f;
    boolean autoHide = true;
}
