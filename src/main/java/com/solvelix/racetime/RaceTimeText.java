/*
 * Pooled text-input control of kind 29 that also reports start and stop events to an optional
 * EventRegistry. init copies its fields and computes scaledSize, then registers the key built from
 * 100 and the entity id with the listener, and only then creates the native control. Native events
 * arrive through RaceSprite.processQueue: setText stores the new text for the next sync, onStart
 * and onStop log to EventLogger and set finished or paused, and onDeactivate hides the control and
 * suppresses the next update event. clear unregisters the listener and resets the fields so the
 * instance can be reused.
 */
package com.solvelix.racetime;

class RaceTimeText extends RaceSprite
{
    String label = "";
    /**
     * Set by setText and cleared by consumeChanged during the next native sync.
     */
    boolean changed = false;
    String subtext = "";
    float scaledSize = 0.0f;
    int position = 0;
    int slot = 0;
    boolean visible = false;
    boolean active = false;
    boolean flagged = false;
    EventRegistry listener = null;
    float scale = 0.0f;
    /**
     * Set by onDeactivate; the next onUpdate then returns without releasing focus and clears it.
     */
    boolean skipNextUpdate = false;
    boolean paused = false;
    boolean finished = false;

    public static Object obtainFromPool()
    {
        Pool p = PoolRegistry.poolFor(29);
        if (p.size() > 0)
            return p.take();
        return new RaceTimeText().setDepth(29);
    }

    public static RaceTimeText create(Entity parent, int zOrder, UiNode parentWidget, String label, String subtext,
                                   float scale, int position, int slot, boolean visible, boolean active, boolean flagged, EventRegistry listener)
    {
        RaceTimeText t = (RaceTimeText)ArrayUtil.cast(RaceTimeText.class, obtainFromPool());
        t.init(parent, zOrder, parentWidget, label, subtext, scale, position, slot, visible, active, flagged, listener);
        return t;
    }

    public final int init(Entity parent, int zOrder, UiNode parentWidget, String label, String subtext,
                            float scale, int position, int slot, boolean visible, boolean active, boolean flagged, EventRegistry listener)
    {
        super.init(parent, zOrder, parentWidget);
        this.label = label;
        this.subtext = subtext;
        this.scale = scale;
        this.position = position;
        this.slot = slot;
        this.visible = visible;
        this.active = active;
        this.flagged = flagged;
        this.listener = listener;
        recalculate();

        // clear computes the same key again from getId() to unregister it, and it does so only
        // while a listener is held.
        if (listener != null)
            listener.register(EventCodes.key(100, getId()));

        super.registerNative();
        return 0;
    }

    @Override
    public final int update(UiNode b, float ds)
    {
        super.update(b, ds);

        float s = b.getPercent(10, 0.0f);
        if (s > 0.0f)
            setScale(s);

        recalculate();
        return 0;
    }

    @Override
    public final int handleEvent(UiNode b, Entity a, RaceNode msg)
    {
        super.handleEvent(b, a, msg);
        refresh();
        return 0;
    }

    @Override
    public final int setText(String txt)
    {
        // The new text reaches native only at the next syncToNative, which reads and clears
        // changed.
        label = txt;
        changed = true;
        return 0;
    }

    public final RaceTimeText setDepth(int depth)
    {
        super.setLayer(depth);
        return this;
    }

    public final String getLabel() { return label; }

    @Override
    public final int reset()
    {
        // Clears both state flags and shows the native control again, which undoes the hide done
        // in onDeactivate.
        paused = false;
        finished = false;
        nativeShow();
        return 0;
    }

    public final int getPosition() { return position; }
    public final int getSlot() { return slot; }
    public final boolean isVisible() { return visible; }
    public final boolean isActive() { return active; }
    public final boolean isFlagged() { return flagged; }

    public final boolean consumeChanged()
    {
        boolean c = changed;
        changed = false;
        return c;
    }

    public final int recalculate()
    {
        // Scale by the smaller of the viewport's two axis scales.
        float factor = 1.0f;
        if (getViewport() != null)
            factor = (getViewport().getScaleY() <= getViewport().getScaleX()) ? getViewport().getScaleY() : getViewport().getScaleX();
        // Unlike RaceScoreText, there is no display-scale fallback: without a viewport the factor
        // stays 1, so scaledSize equals scale.
        scaledSize = scale * factor;
        return 0;
    }

    @Override
    public final int onShow()
    {
        // Reached on native event 1; focus is taken only if it is not already held.
        if (!hasFocus())

            takeFocus();
        return 0;
    }

    @Override
    public final int onUpdate()
    {
        // Uses up the one-shot flag from onDeactivate, so the first update event after
        // deactivation leaves input focus unchanged.
        if (skipNextUpdate)
        {
            skipNextUpdate = false;
            return 0;
        }
        if (hasFocus())

            Entity.setInputFocus(false);
        return 0;
    }

    @Override
    public final int onStart()
    {
        // Releases focus first, and then, only if a listener exists, marks the entry finished and
        // logs the name and the current label under the registered key.
        if (hasFocus())
            Entity.setInputFocus(false);

        if (listener != null)
        {
            finished = true;
            paused = false;
            EventLogger.log(EventCodes.key(100, getId()),
                    EventData.of(getName()), EventData.of(getLabel()), getUserData());
        }
        return 0;
    }

    @Override
    public final int onStop()
    {
        // Marks the entry paused and logs 0 where onStart logs the label.
        if (listener != null)
        {
            finished = false;
            paused = true;
            EventLogger.log(EventCodes.key(100, getId()),
                    EventData.of(getName()), EventData.of(0), getUserData());
        }
        return 0;
    }

    public final int setScale(float s)
    {
        // An unchanged scale skips both recalculation and the native push, unlike
        // RaceScoreText.setScale.
        if (s != scale)
        {
            scale = s;
            recalculate();
            super.syncToNative(false);
        }
        return 0;
    }

    @Override
    public final int onDeactivate(boolean pendingDelete)
    {
        skipNextUpdate = true;
        nativeHide();
        return 0;
    }

    public final String getSubtext() { return subtext; }

    @Override
    public final int clear()
    {
        // The base clear destroys the native control before the listener key is unregistered.
        super.clear();
        if (listener != null)
        {
            listener.unregister(EventCodes.key(100, getId()));
            listener = null;
        }
        label = "";
        subtext = "";
        scale = 0.0f;
        position = 0;
        // slot goes to -1 here, whereas a newly built instance starts at 0.
        slot = -1;
        visible = false;
        active = false;
        flagged = false;
        changed = false;
        skipNextUpdate = false;
        return 0;
    }

    public final float getScaledSize() { return scaledSize; }

    @Override
    public final int refresh()
    {
        recalculate();
        return 0;
    }
}
