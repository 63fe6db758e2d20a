package com.solvelix.racetime;

/**
 * Owns a root node with group 0. addQueue holds masks hidden through setFlagQueued, and drainQueue
 * later sends them back down through applyFlag(mask, false).
 */
class ScenePane extends RaceNode {
    IntList addQueue = new IntList().init();
    SceneNode root = null;
    boolean iconOnly = false;
    IntList layoutQueue = new IntList().init();

    @Override
    public final int dispatchTouch(int action, EventData first, EventData second) {
        root.dispatchPress(action, first, second);
        return 0;
    }

    public final int spawnIn(int group, int type, String text, float x, float y, float width, float height, int count, boolean flag) {
        SceneNode node = root.findByGroup(group);
        if (node != null) {
            node.spawnEffects(type, text, x, y, width, height, count, flag);
        }
        return 0;
    }

    public final int setFlagQueued(int mask, boolean flag, boolean queue) {
        root.setFlag(mask, flag);
        if (!flag && queue) {
            addQueue.push(mask);
        }
        return 0;
    }

    public final ScenePane attachRoot(String name, boolean iconOnly) {
        super.setName(name);
        this.iconOnly = iconOnly;
        root = new SceneNode().attach(this, 0, "icon scene");
        return this;
    }

    public final int setFlagOnRoot(int mask, boolean flag) {
        root.applyFlag(mask, flag);
        return 0;
    }

    @Override
    public final int tick(float delta) {
        // The node tree is updated before the base class ticks.
        root.update(delta);
        super.tick(delta);
        return 0;
    }

    @Override
    public final int onInit() {
        root.enter();
        return 0;
    }

    @Override
    public final int refreshRoot() {
        // Each icon builds its template into the portrait slot before the entities are made.
        root.applyFilter(getSlotB(), false);
        super.refreshRoot();
        root.propagateSprite(getRenderer());
        return 0;
    }

    public final int drainQueue() {
        while (addQueue.size() > 0) {
            int flags = addQueue.pop();
            root.applyFlag(flags, false);
        }
        return 0;
    }

    /**
     * Saves the current layer on a stack before replacing it. processLayoutQueue restores saved
     * layers last-in first-out, one per call.
     */
    public final int setLayoutIndex(int value) {
        layoutQueue.push(getLayer());
        setLayer2(value);
        return 0;
    }

    @Override
    public final int onHide() {
        root.leave();
        return 0;
    }

    /** No icon is hidden when the pane is laid out (icon-only panes skip this mask). */
    public int getHideMask() {
        return 0;
    }

    /**
     * Every icon of a pane that is not icon-only starts shown. Icon-only panes (the icon bar) skip
     * both masks: their icons start hidden (depth 0) and each screen picks its set with
     * IconBar.show.
     */
    public int getShowMask() {
        return -1;
    }

    public final SceneNode getSceneRoot() {
        return root;
    }

    /**
     * The masks are skipped for icon-only panes. The show mask is applied last, so its changes
     * come after the hide mask's.
     */
    public final int relayout() {
        if (!iconOnly) {
            root.setFlag(getHideMask(), false);
            root.setFlag(getShowMask(), true);
        }
        return 0;
    }

    public final int processLayoutQueue() {
        if (!layoutQueue.isEmpty()) {
            int layerValue = layoutQueue.pop();
            setLayer2(layerValue);
        }
        return 0;
    }
}
