/*
 * Pooled score label backed by a native control of kind 28. create takes an instance from pool 28
 * or builds a new one, and init copies the fields, computes scaledSize and then lets
 * RaceSprite.registerNative create the native control, which reads these getters back. On update,
 * a positive getPercent(10, 0) from the UiNode replaces the scale. recalculate keeps scaledSize
 * equal to scale times a viewport or display factor. clear blanks every field so a pooled instance
 * starts empty.
 */
package com.solvelix.racetime;

class RaceScoreText extends RaceSprite
{
    String label = "";
    String subtext = "";
    float scaledSize = 0.0f;
    int position = 0;
    int slot = 0;
    int lapCount = 0;
    boolean flagged = false;
    float scale = 0.0f;
    boolean useMaxScale = true;

    public static Object obtainFromPool()
    {
        Pool p = PoolRegistry.poolFor(28);
        if (p.size() > 0)
            return p.take();
        // The layer set here is also the kind that RaceSprite switches on, so this instance takes
        // the kind-28 branches when syncing.
        return new RaceScoreText().setDepth(28);
    }

    public static RaceScoreText create(Entity parent, int zOrder, UiNode parentWidget,
            String label, String subtext, float scale, int position, int slot, int lapCount, boolean flagged)
    {
        RaceScoreText t = (RaceScoreText)ArrayUtil.cast(RaceScoreText.class, obtainFromPool());
        t.init(parent, zOrder, parentWidget, label, subtext, scale, position, slot, lapCount, flagged);
        return t;
    }

    public final int init(Entity parent, int zOrder, UiNode parentWidget,
            String label, String subtext, float scale, int position, int slot, int lapCount, boolean flagged)
    {
        super.init(parent, zOrder, parentWidget);
        this.subtext = subtext;
        this.scale = scale;
        this.position = position;
        this.slot = slot;
        this.lapCount = lapCount;
        this.flagged = flagged;
        this.label = label;
        // Must run before registerNative, because the native control is created with
        // getScaledSize().
        recalculate();
        super.registerNative();
        return 0;
    }

    @Override
    public final int update(UiNode b, float ds)
    {
        // The base update already pushes to native; a new positive scale reaches native through
        // setScale, while the final recalculate only refreshes the field.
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

    public final RaceScoreText setDepth(int depth)
    {
        super.setLayer(depth);
        return this;
    }

    public final String getLabel() { return label; }
    public final int getPosition() { return position; }
    public final int getSlot() { return slot; }
    public final int getLapCount() { return lapCount; }
    public final boolean isFlagged() { return flagged; }

    public final int recalculate()
    {
        // Without a viewport, fall back to the display scale when enabled.
        float factor = 1.0f;
        if (getViewport() != null)
            factor = (getViewport().getScaleY() <= getViewport().getScaleX()) ? getViewport().getScaleY() : getViewport().getScaleX();
        else if (useMaxScale)
            factor = ScreenManager.getDisplayScale();
        scaledSize = scale * factor;
        return 0;
    }

    public final int setScale(float s)
    {
        scale = s;
        recalculate();
        // Pushes to native even when s equals the current scale, so every update with a positive
        // percent causes an extra sync.
        super.syncToNative(false);
        return 0;
    }

    public final String getSubtext() { return subtext; }

    @Override
    public final int clear()
    {
        // super.clear destroys the native control and drops it from the handle map before the
        // fields are reset.
        super.clear();
        subtext = "";
        scale = 0.0f;
        scaledSize = 0.0f;
        position = 0;
        slot = 0;
        lapCount = 0;
        flagged = false;
        label = "";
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
