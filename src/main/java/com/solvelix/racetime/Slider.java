/*
 * Lets the user pick a value by dragging a handle along a track, horizontal when the slider is
 * wider than tall and vertical otherwise. The handle's place is a position from 0 to 1 stored in
 * value; getValue and setValue map it to and from the range minValue to maxValue. That mapping
 * flips the position for an inverted range and bends it through applyCurve when nonlinear is set.
 * Touch handlers turn a touch point into a position, move the handle through setPosition and post
 * an event code built from 100 and the slider id. relayout refits the track and the handle
 * whenever the size changes.
 */
package com.solvelix.racetime;

class Slider extends Entity {
    Entity track = null;

    Entity handle = null;

    ProgressBar fill = null;

    boolean vertical = false;

    int imageW = 0;

    int imageH = 0;

    /**
     * Handle position from 0 to 1 along the track, before inversion or curve; it is -1 until
     * setImages calls setValue(0).
     */
    float value = -1;

    boolean nonlinear = false;

    float minValue = 0;

    float maxValue = 1;

    /**
     * Set when the range was given high to low; position 1 then reads as minValue.
     */
    boolean inverted = false;

    boolean dirty = false;

    EventSubscriber listener = null;

    /**
     * Extra touch margin across the track, in local units, applied in hitTest.
     */
    float dragOffset = 0;

    float maxHandleLen = 100;

    /**
     * Last touch position in the same 0 to 1 units, so a drag moves the handle by the change since
     * the last event; it is -1 after touch up.
     */
    float dragPos = 0;

    public static Object obtain() {
        Pool pool = PoolRegistry.get(13);
        return pool.size() > 0 ? pool.pop() : new Slider().withFlags(13);
    }

    public static Slider create(Entity parent, int layer, UiNode uiNode, String trackImage, String handleImage, boolean stretchHandle, EventSubscriber subscriber) {
        Slider s = (Slider) ArrayUtil.cast(Slider.class, Slider.obtain());
        s.init(parent, layer, uiNode, trackImage, handleImage, stretchHandle, subscriber);
        return s;
    }

    @Override
    public final int setWidth(float width) {
        // Always calls relayout, which itself skips the work when the track size already matches.
        super.setWidth(width);
        relayout();
        return 0;
    }

    public final int setRange(float from, float to, boolean curved) {
        setNonlinear(curved);
        // A reversed range is stored low to high with inverted set: setRange(10, 0) gives min 0
        // and max 10, and position 0.25 then reads as 7.5; equal ends fall back to 0 to 1.
        if (to > from) {
            minValue = from;
            maxValue = to;
            inverted = false;
        } else if (from > to) {
            minValue = to;
            maxValue = from;
            inverted = true;
        } else {
            minValue = 0;
            maxValue = 1;
            inverted = false;
        }
        return 0;
    }

    public final int setKnobScale(float knobScale, boolean keepSquare) {
        if (handle != null) {
            float f3 = knobScale;
            // Knob length is capped at the full track, and with keepSquare it can't get shorter
            // than the track is thick: width 200, height 20 and scale 0.05 give a 20 by 20 knob.
            if (knobScale > 1) {
                f3 = 1;
            }
            if (getWidth() > getHeight()) {
                float f4 = getHeight() / getWidth();
                if (keepSquare && f3 < f4) {
                    f3 = f4;
                }
                handle.setSize(f3 * getWidth(), getHeight());
            } else {
                float f5 = getWidth() / getHeight();
                if (keepSquare && f3 < f5) {
                    f3 = f5;
                }
                handle.setSize(getWidth(), f3 * getHeight());
            }
        }
        return 0;
    }

    public final int init(Entity parent, int layer, UiNode uiNode, String trackImage, String handleImage, boolean stretchHandle, EventSubscriber subscriber) {
        super.initEntityInNode(parent, layer, uiNode, 0, 0, 1, 1, 0, 0, 1, 16777215);
        setImages(trackImage, handleImage, stretchHandle);
        // The subscription uses the same event code that onReset unsubscribes and that the touch
        // handlers post.
        if (subscriber != null) {
            subscriber.subscribe(EventCodes.combine(100, getId()));
            listener = subscriber;
        }
        return 0;
    }

    public final int setImages(String trackImage, String handleImage, boolean stretchHandle) {
        // An empty name gives a plain coloured sprite; a named track is a ProgressBar split at its
        // middle, so that the middle stretches.
        if (trackImage.compareTo("") == 0) {
            track = UiList.createSprite(this, 0, 0, 0, getWidth(), getHeight(), 13421772);
        } else {
            track = ProgressBar.create(this, 0, 0, 0, getWidth(), getHeight(), trackImage, 0, 0.5f, 0.5f, 1.0f, 1.0f, 16777215);
        }
        float size;
        // Orientation comes from the aspect ratio, and a square slider counts as vertical; the
        // handle's size is the track's thickness.
        if (getWidth() > getHeight()) {
            vertical = false;
            size = getHeight();
        } else {
            vertical = true;
            size = getWidth();
        }
        if (handleImage.compareTo("") == 0) {
            handle = UiList.createSprite(this, 0, getWidth() / 2.0f, getHeight() / 2.0f, size, size, 8947848);
        } else if (stretchHandle) {
            handle = ProgressBar.create(this, 0, getWidth() / 2.0f, getHeight() / 2.0f, size, size, handleImage, 0, 0.5f, 0.5f, 1.0f, 1.0f, 16777215);
        } else {
            // A non-stretched handle keeps the image's aspect: its natural size goes to imageW and
            // imageH, and fitScale picks the scale that fits the thickness, which relayout repeats
            // on a resize.
            handle = FittedLabel.create(this, 0, getWidth() / 2.0f, getHeight() / 2.0f, 0, 0, handleImage, 16777215, 0, 0, 1, 1, false);
            imageW = (int)handle.getWidth();
            imageH = (int)handle.getHeight();
            float fit = MathUtil.fitScale(vertical, size / imageW, size / imageH);
            handle.setSize(imageW * fit, fit * imageH);
        }
        // The centre anchor makes the handle's x or y its middle, which is what setPosition and
        // isOnHandle compute with.
        handle.setAnchor(0.5f, 0.5f);
        setTouchable(true);
        // Starts at range 0 to 1 and value 0, which places the handle at the track's start.
        setRange(0, 1, false);
        setValue(0);
        return 0;
    }

    public final Slider withFlags(int type) {
        super.setPoolType(type);
        return this;
    }

    @Override
    public final float getWidth() {
        return super.getWidth();
    }

    @Override
    public final int setHeight(float height) {
        super.setHeight(height);
        relayout();
        return 0;
    }

    @Override
    public final boolean hitTest(float x, float y, float padX, float padY) {
        // Widens the touch area across the track only: a vertical slider gets dragOffset as
        // horizontal padding and a horizontal one as vertical padding, scaled to world units.
        return vertical ? super.hitTest(x, y, dragOffset * getWorldScaleX(), 0) : super.hitTest(x, y, 0, dragOffset * getWorldScaleY());
    }

    @Override
    public final float getHeight() {
        return super.getHeight();
    }

    @Override
    public final int onTouchDown(float x, float y) {
        if (handle != null) {
            float position;
            float local;
            // Maps the touch to 0 to 1 with half the handle's length as a margin: width 200,
            // handle 20 and a touch at local 110 give (110 - 10) / 180, about 0.56.
            if (vertical) {
                local = y - getWorldY();
                position = (local - handle.getHeight() / 2.0f) / (getHeight() - handle.getHeight());
            } else {
                local = x - getWorldX();
                position = (local - handle.getWidth() / 2.0f) / (getWidth() - handle.getWidth());
            }
            dragPos = position;
            // A touch off the handle jumps the handle there and reports the value; a touch on the
            // handle only records dragPos, so the drag that follows moves it relatively, without a
            // jump.
            if (isOnHandle(local) == 0) {
                setPosition(position);
                if (listener != null) {
                    EventLogger.post(EventCodes.combine(100, getId()), EventData.wrap(getTag()), EventData.wrap(getValue()), getUserData());
                }
            }
        }
        return 0;
    }

    public final float getValue() {
        float f = value;
        // The mapping order is inversion, then the curve, then scaling to the range.
        if (inverted) {
            f = 1 - f;
        }
        f = applyCurve(f);
        return f * (maxValue - minValue) + minValue;
    }

    public final int setPosition(float position) {
        if (handle != null) {
            // Clamps to 0 to 1 and places the handle centre between half a handle from each end:
            // track 200, handle 20 and value 0.5 give x 100.
            value = position;
            if (value < 0) {
                value = 0;
            }
            if (value > 1) {
                value = 1;
            }
            if (vertical) {
                handle.setY(handle.getHeight() / 2.0f + (getHeight() - handle.getHeight()) * value);
            } else {
                handle.setX(handle.getWidth() / 2.0f + (getWidth() - handle.getWidth()) * value);
            }
            if (fill != null) {
                // The fill shows value × 0.98 of its width.
                fill.setClip(0, 0, value * 0.98f, 1);
            }
        }
        return 0;
    }

    @Override
    public final int onReset() {
        inverted = false;
        maxHandleLen = 100;
        dragOffset = 0;
        imageW = 0;
        imageH = 0;
        handle = null;
        fill = null;
        track = null;
        value = -1;
        dirty = false;
        nonlinear = false;
        // Unsubscribes before dropping the listener, so the old subscriber stops receiving this
        // slider's code.
        if (listener != null) {
            listener.unsubscribe(EventCodes.combine(100, getId()));
        }
        listener = null;
        return 0;
    }

    @Override
    public final int onTouchMove(float x, float y) {
        if (handle != null) {
            float position;
            float local;
            if (vertical) {
                local = y - getWorldY();
                position = (local - handle.getHeight() / 2.0f) / (getHeight() - handle.getHeight());
            } else {
                local = x - getWorldX();
                position = (local - handle.getWidth() / 2.0f) / (getWidth() - handle.getWidth());
            }
            // delta is the move since the last event; while local is at or past the track start
            // the handle moves by delta, keeping the point where it was grabbed, and before the
            // start it is set straight from the touch, which clamps to 0.
            float delta = position - dragPos;
            dragPos = position;
            if (local >= 0.0f) setPosition(value + delta); else setPosition(position);
            // Reports on every move, even when the clamped position didn't change.
            if (listener != null) {
                EventLogger.post(EventCodes.combine(100, getId()), EventData.wrap(getTag()), EventData.wrap(getValue()), getUserData());
            }
        }
        return 0;
    }

    @Override
    public final int onTouchUp(float x, float y) {
        dragPos = -1;
        return 0;
    }

    public final int setNonlinear(boolean curved) {
        nonlinear = curved;
        return 0;
    }

    @Override
    public final int relayout() {
        // Runs only when the track no longer matches the slider's size, so repeated calls cost
        // little.
        if (track != null && handle != null && (track.getWidth() != getWidth() || track.getHeight() != getHeight())) {
            float size;
            track.setSize(getWidth(), getHeight());
            if (fill != null) {
                fill.setSize(getWidth(), getHeight());
            }
            if (getWidth() > getHeight()) {
                vertical = false;
                size = getHeight();
            } else {
                vertical = true;
                size = getWidth();
            }
            if (handle != null) {
                // A label handle is refitted from its natural image size; a sprite or bar handle
                // becomes a square as large as the thickness.
                if (imageW > 0) {
                    float fit = MathUtil.fitScale(vertical, size / imageW, size / imageH);
                    handle.setSize(imageW * fit, fit * imageH);
                } else {
                    handle.setSize(size, size);
                }
                // Centring first sets the cross-axis position; setPosition(value) then restores
                // the place along the track.
                handle.setPosition(getWidth() / 2, getHeight() / 2);
            }
            setPosition(value);
        }
        return 0;
    }

    public final float applyCurve(float f) {
        if (nonlinear) {
            // x is where zero sits in the range, and each side of x is bent by a square: the range
            // -10 to 10 gives x 0.5, so 0.75 becomes 0.625.
            float x = FloatMath.abs(minValue) / (maxValue - minValue);
            float k = f - x;
            float n2 = k < 0.0f ? -1.0f * k / x : k / (1.0f - x);
            f = n2 * n2 * (k < 0.0f ? -1.0f * x : 1.0f - x) + x;
        }
        return f;
    }

    public final float applyCurveInverse(float f) {
        if (nonlinear) {
            float x = FloatMath.abs(minValue) / (maxValue - minValue);
            float k = f - x;
            // Undoes applyCurve with a square root: 0.625 maps back to 0.75.
            float n2 = (float) Math.sqrt(k < 0.0f ? -1.0f * k / x : k / (1.0f - x));
            f = n2 * (k < 0.0f ? -1.0f * x : 1.0f - x) + x;
        }
        return f;
    }

    /** An int value (a stored volume) is a value here, not Entity's colour. */
    @Override
    public final int setValue(int value) {
        return setValue((float) value);
    }

    public final int setValue(float f) {
        // Clamps into the range, then turns the value into a position: range 0 to 10 and value 5
        // give 0.5 before the curve, flipped for an inverted range.
        if (f > maxValue) f = maxValue;
        if (f < minValue) f = minValue;
        // While dirty is set, a value with the same integer part as the current one leaves the
        // handle alone.
        if (!dirty || (int)getValue() != (int)f) {
            float position = applyCurveInverse((f - minValue) / (maxValue - minValue));
            setPosition(inverted ? 1 - position : position);
        }
        return 0;
    }

    public final int setDragOffset(float offset) {
        dragOffset = offset;
        return 0;
    }

    public final int isOnHandle(float f) {
        int n;
        // Returns 1 when the coordinate lies strictly within the handle's span along the track,
        // computed from its centre, and 0 otherwise; a missing handle counts as off.
        if (handle == null) {
            n = 0;
        } else if (vertical) {
            n = f > handle.getY() - handle.getHeight() / 2.0f && f < handle.getY() + handle.getHeight() / 2.0f ? 1 : 0;
        } else {
            n = f > handle.getX() - handle.getWidth() / 2.0f && f < handle.getX() + handle.getWidth() / 2.0f ? 1 : 0;
        }
        return n;
    }

    float thumbMinimum = 0;

    /** The shortest the handle gets along the track, in pixels. */
    public final int setThumbMinimum(float length) {
        thumbMinimum = length;
        return 0;
    }

    /**
     * Sizes the handle to a fraction of the track (the part of a list that is in view), never
     * below the minimum; with keepValue the handle is placed at the value again.
     */
    public final int setThumbSize(float fraction, boolean keepValue) {
        if (handle != null) {
            float length = (vertical ? getHeight() : getWidth()) * fraction;
            if (length < thumbMinimum) {
                length = thumbMinimum;
            }
            if (vertical) {
                handle.setSize(handle.getWidth(), length);
            } else {
                handle.setSize(length, handle.getHeight());
            }
            // The handle must be placed again because the travel in setPosition depends on the
            // handle's length.
            if (keepValue) {
                setPosition(value);
            }
        }
        return 0;
    }
}
