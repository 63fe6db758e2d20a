/*
 * Shows one animated badge sprite inside a badge node. setup places a FittedLabel offset from the
 * node, optionally overlays a count label, and schedules a fade-in, a move, a bounce and a final
 * tween, all keyed to the same start delay. isActive reports true once the sprite no longer
 * carries flag 2, dropping its reference at that point.
 */
package com.solvelix.racetime;

class BadgeView {
    FittedLabel sprite;
    int count;
    
    public BadgeView(){
        this.sprite = null;
        this.count = 0;
    }

    /**
     * Returns false while the sprite still has flag 2; once the flag is gone the reference is
     * released, and that call and every later one return true straight away, as does a badge that
     * was never set up.
     */
    public final boolean isActive() {
        if (this.sprite != null) {
            if (this.sprite.hasFlag(2)) {
                return false;
            }
            this.sprite = null;
        }
        return true;
    }

    public final BadgeView setup(Entity badgeNode, int count, String badgeAssetName, float toX, float toY, 
            float startScale, float finalScale, float randomJointPos, float moveInTimeDelay, 
            boolean isEndOfLevel) {
        this.count = count;
        float targetX = badgeNode.getX();
        float targetY = badgeNode.getY();
        float targetWidth = badgeNode.getWidth();
        float targetHeight = badgeNode.getHeight();
        // startScale is divided by the node's width and finalScale by its height, so both are
        // sizes rather than factors, e.g. startScale 50 on a 100-wide node gives 0.5.
        float initialScale = startScale / badgeNode.getWidth();
        float targetScale = finalScale / badgeNode.getHeight();
        // The sprite's position is relative to the badge node, so the target point (toX, toY) is
        // shifted by the node's own x and y.
        this.sprite = FittedLabel.create(badgeNode, 0, toX - targetX, toY - targetY, targetWidth, 
                targetHeight, badgeAssetName, 16777215, 0.0f, 0.0f, 1.0f, 1.0f, false);
        this.sprite.setAnchor(0.5f, 0.5f);
        this.sprite.setScale(initialScale, targetScale);
        // Count text is added only at the end of a level, and only for counts above 1.
        if (isEndOfLevel && count > 1) {
            UiLabel.create(this.sprite, 0, 0.0f, 0.0f, targetWidth, targetHeight, 
                    String.valueOf(count), "hdr", 28.0f, 16777215, 9, 0, false);
        }
        float randomScale;
        float rotationDuration;
        // With a delay, the sprite starts hidden and a tween is scheduled 0.1 after that delay;
        // both branches compute randomScale and rotationDuration in the same way.
        if (moveInTimeDelay > 0.0f) {
            randomScale = 0.3f + (Random.nextFloat(0.2f) - 0.1f);
            rotationDuration = (Random.nextFloat(0.2f) - 0.1f) + 1.0f;
            this.sprite.setVisible(false);
            FloatTween tw = FloatTween.createFor(this.sprite, 1.0f, 0.1f, 65538);
            tw.setDelay(moveInTimeDelay + 0.1f);
        } else {
            randomScale = 0.3f + (Random.nextFloat(0.2f) - 0.1f);
            rotationDuration = (Random.nextFloat(0.2f) - 0.1f) + 1.0f;
        }
        MoveAction ma = MoveAction.obtain(this.sprite, randomJointPos, randomJointPos, rotationDuration, 2);
        ma.setDelay(moveInTimeDelay);
        BounceMotion.create(this.sprite, targetWidth / 2.0f, targetHeight / 2.0f, randomScale, rotationDuration, 
                2).setDelay(moveInTimeDelay);
        // The final tween starts 0.1 before the motion ends, e.g. delay 0.5 and duration 1.0 start
        // it at 1.4.
        FloatTween tw = FloatTween.createFor(this.sprite, 0.0f, 0.1f, 655362);
        tw.setDelay(moveInTimeDelay + rotationDuration - 0.1f);
        return this;
    }
    
    public final BadgeView self(){
        return this;
    }
}
