package com.solvelix.racetime;

/**
 * An entity built from a layout template and its children (the race hint balloons 100 and 110,
 * the ladder's shadow strip 1600), shown and hidden with the entity fades. Without auto play it
 * stays hidden until the first fadeIn.
 */
class CountdownTimer extends Entity {
    boolean autoPlay;

    CountdownTimer() {
        this.autoPlay = true;
    }

    public static CountdownTimer create(Entity parent, int z, UiNode template, RaceNode builder) {
        return new CountdownTimer().init(parent, z, template, builder);
    }

    public final CountdownTimer init(Entity parent, int z, UiNode template, RaceNode builder) {
        super.setPoolType(-1);
        super.initLayout(parent, z, template, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0, 1.0f, 16777215);
        // Builds the entities of the template's children.
        bindNode(template, parent, builder);
        return this;
    }

    public final int setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (!autoPlay) {
            setVisible(false);
        }
        return 0;
    }

    /**
     * Puts the template's origin, which its children are laid out around, at (x, y).
     */
    public final int setCenter(float x, float y) {
        setPosition(x, y);
        return 0;
    }
}
