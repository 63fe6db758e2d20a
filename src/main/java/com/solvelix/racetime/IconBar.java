/*
 * Static front for one lazily created icon bar pane: each static call except show and
 * ensureInstance does nothing until the instance exists, and getCoins then reads 0. show hides or
 * shows icon groups through root-level flag masks, and hidden masks are queued for refresh to undo
 * later. setScore and dispose push and pop the pane's layer on a stack.
 */
package com.solvelix.racetime;

class IconBar extends ScenePane {
    static IconBar instance = null;
    ContinueScreen menuBar = null;
    CoinCounter coinPanel = null;

    public static int refresh() {
        if (IconBar.instance != null) {
            IconBar.instance.drainQueue();
        }
        return 0;
    }

    public static int setScore(int value) {
        if (instance != null) {
            instance.setLayoutIndex(value);
        }
        return 0;
    }

    public static int spawnCoin(int value, float x, float y, float width, float height) {
        if (IconBar.instance != null) {
            // A positive size spawns one coin badge at the node whose group is 4, with value as
            // the badge type; a zero or negative size only plays the counter's collect effect.
            if (width > 0.0f && height > 0.0f) {
                IconBar.instance.spawnIn(4, value, "coin", x, y, width, height, 1, false);
            } else {
                IconBar.instance.coinPanel.playCollectEffect();
            }
        }
        return 0;
    }

    public static int show(int mask, boolean visible) {
        if (IconBar.instance == null) {
            IconBar.instance = new IconBar().init();
        }
        if (!visible) {
            IconBar.instance.drainQueue();
        }
        // Only a hide with a specific mask is queued; hiding with -1 is not pushed for refresh to
        // undo.
        boolean queue = mask != -1;
        IconBar.instance.setFlagQueued(mask, visible, queue);
        return 0;
    }

    public static int setTitle(String title) {
        if (IconBar.instance != null) {
            IconBar.instance.menuBar.setLabelText(title);
        }
        return 0;
    }

    public static int addCoins(int delta) {
        if (instance != null) {
            instance.coinPanel.addOffset(delta);
        }
        return 0;
    }

    public static int setFlagOn(int mask, boolean flag) {
        if (instance != null) {
            instance.setFlagOnRoot(mask, flag);
        }
        return 0;
    }

    public static int getCoins() {
        return instance != null ? instance.coinPanel.getElapsed() : 0;
    }

    public static int ensureInstance() {
        if (instance == null) {
            instance = new IconBar().init();
        }
        return 0;
    }

    public static int dispose() {
        if (instance != null) {
            instance.processLayoutQueue();
        }
        return 0;
    }

    public final int restart() {
        relayout();
        updateFrame(0.0f);
        return 0;
    }

    /**
     * attachRoot must run first: it creates the root that SceneNode.attach adds nodes to. It also
     * marks the pane icon-only, so restart's relayout leaves the icons inactive until show picks a
     * set.
     */
    public final IconBar init() {
        super.attachRoot("iconbar", true);
        new IconBarPanel().setup(this);
        new SettingsScreen().setup(this);
        new BackButton().setup(this);
        new RestartButtonLayer().init(this);
        menuBar = new ContinueScreen().setup(this);
        coinPanel = new CoinCounter().setup(this);
        new FreeCoinsButton().setup(this);
        new FreeGiftTimer().setup(this);
        new GumballPrize().initWithPrize(this);
        refreshRoot();
        restart();
        setLayer2(10);
        Listeners.register(this);
        return this;
    }
}
