/*
 * Node of a UI tree whose visibility is driven by group bit masks and a show counter, and whose
 * active children are laid out in slots. A node is active when disableDepth is above zero and
 * enabled is set; setFlag, applyFlag, pushFlag and popFlag change disableDepth, and setActive
 * plays the show or hide transition and asks the parent to relayout. update runs once down the
 * tree per call: it retires finished badge effects, applies a pending layout, updates children,
 * then calls the onUpdate hook. Sprites flow down by child index through setSprite, and nodes with
 * group 0 ignore masks but still pass them on.
 */
package com.solvelix.racetime;

class SceneNode implements EventCallback {
    int group = 0;
    /**
     * Show counter: the node is active only while this is above zero and enabled is true.
     */
    int disableDepth = 0;
    boolean enabled = true;
    boolean active = false;
    Entity sprite = null;
    /**
     * Picks the transition in playAnim and stopAnim: 1 fade, 2 pop, 3 slide, 4 drop, 5 zoom, 6
     * instant; other values play nothing.
     */
    int animType = 1;
    SceneNode parent = null;
    boolean layoutDirty = false;
    SceneNodeList children = null;
    boolean propagateFlags = true;
    String name = "";
    /**
     * Index of the child entity this node takes from the entity passed to setSprite.
     */
    int frameIndex = 0;
    EventTimer animator = null;
    BadgeViewList actions = null;
    /**
     * Layout mode handed to children by applyLayout (see layoutSlot); 0 turns slot layout off.
     */
    int slotCount = 0;
    /**
     * Last slot and active count seen by updateLayout, so layoutSlot only runs when either
     * changes.
     */
    int slotX = 0;
    int slotY = 0;
    /**
     * Bit 1 sends the node to the origin when no sibling is active, and makes a hidden node glide
     * instead of jump.
     */
    int layoutFlags = 0;

    float scale = 1.0f;

    public final int onLayout(int count) {
        return 0;
    }

    public final int layoutSlot(int mode, int slot, int count) {
        float dirX = 1.0f;
        float dirY = -1.0f;
        float offsetY = 0.0f;
        if (sprite == null) {
            return 0;
        }
        // No active siblings: only nodes with layoutFlags bit 1 return to the origin, gliding over
        // 0.3 if shown.
        if (count == 0) {
            if ((layoutFlags & 1) != 0) {
                if (sprite.isShown()) {
                    MoveAction.obtain(sprite, 0.0f, 0.0f, 0.3f, 0);
                } else {
                    sprite.setPosition(0.0f, 0.0f);
                }
            }
            return 0;
        }
        // Offset that centers the visible slots around the origin
        float offsetX = (float)count / 2.0f - 0.5f;
        // Modes: 2 column downward, centred; 3 column downward from the origin; 4 column upward; 5
        // row leftward, centred; 6 row leftward from the origin; 7 row rightward from the origin;
        // any other mode puts every slot at the origin. Example mode 5 with 3 active: offsetX =
        // 1.5 - 0.5 = 1, so slots 0, 1, 2 land at x 1, 0, -1.
        if (mode == 2) {
            dirX = 0.0f;
            offsetY = offsetX;
            offsetX = 0.0f;
        } else if (mode == 3) {
            dirX = 0.0f;
            offsetX = 0.0f;
        } else if (mode == 4) {
            dirY = 1.0f;
            offsetX = 0.0f;
            dirX = 0.0f;
        } else if (mode == 5) {
            dirX = -1.0f;
            dirY = 0.0f;
        } else if (mode == 6) {
            dirX = -1.0f;
            offsetX = 0.0f;
            dirY = 0.0f;
        } else if (mode == 7) {
            dirY = 0.0f;
            offsetX = 0.0f;
        } else {
            dirY = 0.0f;
            dirX = 0.0f;
            offsetX = 0.0f;
        }
        // Hidden nodes without bit 1 jump straight to their slot; shown ones glide there over 0.3.
        if (!sprite.isShown() && (layoutFlags & 1) == 0) {
            sprite.setPosition(dirX * (float)slot + offsetX, dirY * (float)slot + offsetY);
            return 0;
        }
        MoveAction.obtain(sprite, dirX * (float)slot + offsetX, dirY * (float)slot + offsetY, 0.3f, 0);
        return 0;
    }

    public int onCommand(int command) {
        return 0;
    }

    @Override
    public int onTouch(int action, EventData first, EventData second, EventData third) {
        return 0;
    }

    public final int animate(int frame) {
        if (animator == null) {
            animator = EventTimer.create(this);
        }
        animator.play(frame);
        return 0;
    }

    public int onPress(int action, EventData first, EventData second) {
        return 0;
    }

    public int spawnEffects(int type, String text, float x, float y, float width, float height, int count, boolean flag) {
        float delayStep;
        Entity entity = getSprite();
        if (count > 1) {
            // Badges are staggered so the whole burst spans sqrt(count / 2) * 0.25 with integer
            // halving: for count 5, sqrt(2) * 0.25 / 4 is about 0.088 between badges.
            delayStep = (float) Math.sqrt((float)(count / 2)) * 0.25f / (float)(count - 1);
        } else {
            delayStep = 0.0f;
        }
        // With no sprite, no badge is created and nothing is pushed.
        if (entity != null) {
            float delay = 0.0f;
            for (int i = 0; i < count; ++i) {
                BadgeView actionSprite = new BadgeView().setup(entity, type, text, x, y, width, height, scale, delay, flag);
                addAction(actionSprite);
                onFrame(type);
                // Each badge pushes one show count on this node and its ancestors, and update pops
                // it when the badge finishes, so the chain stays shown while any badge runs; the
                // push stops climbing at the first node with group 0.
                pushFlag(true);
                delay += delayStep;
            }
        }
        return 0;
    }

    public final int applyFlag(int mask, boolean flag) {
        if (group != 0) {
            boolean shown;
            // A node matches when all its group bits are in mask, e.g. group 4 matches mask 6 but
            // not mask 1. A match takes one count off; a non-match adds one only when flag is set.
            if ((group & mask) == group) {
                --disableDepth;
            } else if (flag) {
                ++disableDepth;
            }
            shown = disableDepth > 0 && enabled;
            setActive(shown);
        }
        // propagateFlags false stops this and setFlag from reaching the children, though the node
        // itself is still updated.
        if (children != null && propagateFlags) {
            SceneNodeIterator iterator = children.iterator();
            while (iterator.hasNext()) {
                iterator.next().applyFlag(mask, flag);
            }
        }
        return 0;
    }

    public final int addAction(BadgeView badgeView) {
        if (actions == null) {
            actions = new BadgeViewList().self();
        }
        actions.add(badgeView);
        return 0;
    }

    public int onActiveChanged(boolean value) {
        return 0;
    }

    public final int requestLayout() {
        layoutDirty = true;
        return 0;
    }

    public final int addChild(SceneNode sceneNode) {
        // A node is not added to itself; the child's parent is replaced but the child is not
        // removed from an earlier parent's list.
        if (sceneNode != this) {
            sceneNode.parent = this;
            if (children == null) {
                children = new SceneNodeList().self();
            }
            children.add(sceneNode);
        }
        return 0;
    }

    public final int playAnim() {
        if (sprite != null) {
            if (animType == 1) {
                sprite.fadeIn("", 0.3f, false);
            } else if (animType == 2) {
                sprite.popIn("", 0.3f);
            } else if (animType == 3) {
                sprite.slideIn("", 0.3f);
            } else if (animType == 4) {
                sprite.dropIn("", 0.3f);
            } else if (animType == 5) {
                sprite.zoomIn("", 0.3f);
            } else if (animType == 6) {
                sprite.setShown(true);
            }
        }
        return 0;
    }

    public final int setActive(boolean value) {
        // Only a real change plays a transition and marks the parent for layout; onActiveChanged
        // runs after both.
        if (active != value) {
            active = value;
            if (active) {
                playAnim();
                if (parent != null) {
                    parent.requestLayout();
                }
            } else {
                stopAnim();
                if (parent != null) {
                    parent.requestLayout();
                }
            }
            onActiveChanged(active);
        }
        return 0;
    }

    public final int applyLayout() {
        // A first pass counts active children so each one knows the total for centring; a second
        // gives active children consecutive slots in list order and inactive ones (0, 0, 0).
        // slotCount is passed as the layout mode.
        if (children != null && slotCount != 0) {
            SceneNodeIterator iterator = children.iterator();
            int activeCount = 0;
            while (iterator.hasNext()) {
                if (iterator.next().active) {
                    ++activeCount;
                }
            }
            SceneNodeIterator slotIterator = children.iterator();
            int slot = 0;
            do {
                if (!slotIterator.hasNext()) {
                    onLayout(activeCount);
                    break;
                }
                SceneNode sceneNode = slotIterator.next();
                if (sceneNode.active) {
                    sceneNode.updateLayout(slotCount, slot, activeCount);
                    ++slot;
                    continue;
                }
                sceneNode.updateLayout(0, 0, 0);
            }
            while (true);
        }
        layoutDirty = false;
        return 0;
    }

    public final boolean isVisible() {
        return enabled;
    }

    public final Entity getSprite() {
        return sprite;
    }

    public final int setVisible(boolean value) {
        boolean shown;
        if (enabled != value) {
            enabled = value;
            shown = disableDepth > 0 && enabled;
            setActive(shown);
        }
        return 0;
    }

    public int onFrame(int frame) {
        return 0;
    }

    public final int setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
        return 0;
    }

    public final int setSprite(Entity entity) {
        // The node's sprite is the child at frameIndex of the given entity, and children resolve
        // theirs from it, so indices are relative to the parent's sprite; if no child is found,
        // this sprite becomes null and the children keep theirs.
        sprite = entity.getChild(frameIndex);
        if (sprite != null) {
            onSpriteSet(sprite);
        }
        if (sprite != null && children != null) {
            SceneNodeIterator iterator = children.iterator();
            while (iterator.hasNext()) {
                iterator.next().setSprite(sprite);
            }
        }
        return 0;
    }

    public final int propagateSprite(Entity entity) {
        // Hands entity to the children without changing this node's own sprite, as ScenePane does
        // for its root.
        if (children != null) {
            SceneNodeIterator iterator = children.iterator();
            while (iterator.hasNext()) {
                iterator.next().setSprite(entity);
            }
        }
        return 0;
    }

    public int onSpriteSet(Entity entity) {
        return 0;
    }

    public final int applyFilter(UiNode filter, boolean filterFlag) {
        if (filter != null) {
            // filter may return a different node, and that result, not the one passed in, goes to
            // the children.
            UiNode resolvedFilter = this.filter(filter, filterFlag);
            if (children != null) {
                SceneNodeIterator iterator = children.iterator();
                while (iterator.hasNext()) {
                    iterator.next().applyFilter(resolvedFilter, filterFlag);
                }
            }
        }
        return 0;
    }

    public final int setAnimType(int animType) {
        this.animType = animType;
        return 0;
    }

    public UiNode filter(UiNode filter, boolean flag) {
        return filter;
    }

    public final int stopAnim() {
        if (sprite != null) {
            if (animType == 1) {
                this.sprite.fadeOut("", 0.3f, false, false);
            } else if (animType == 2) {
                this.sprite.popOut("", 0.3f);
            } else if (animType == 3) {
                this.sprite.slideOut("", 0.3f);
            } else if (animType == 4) {
                this.sprite.dropOut("", 0.3f);
            } else if (animType == 5) {
                this.sprite.zoomOut("", 0.3f);
            } else if (animType == 6) {
                this.sprite.setShown(false);
            }
        }
        return 0;
    }

    public final int update(float delta) {
        if (actions != null) {
            // Walks backwards so removing index i does not skip the next badge; each finished
            // badge reports its count to onCommand and pops the show count pushed in spawnEffects.
            for (int i = actions.size() - 1; i >= 0; i--) {
                BadgeView actionSprite = actions.get(i);
                if (actionSprite.isActive()) {
                    onCommand(actionSprite.count);
                    popFlag(true);
                    actions.remove(i);
                }
            }
            if (actions.isEmpty()) {
                actions = null;
            }
        }
        if (layoutDirty) {
            applyLayout();
        }
        if (children != null) {
            SceneNodeIterator iterator = children.iterator();
            while (iterator.hasNext()) {
                iterator.next().update(delta);
            }
        }
        if (sprite != null) {
            onUpdate(delta);
        }
        return 0;
    }

    public final int pushFlag(boolean propagate) {
        if (group != 0) {
            ++disableDepth;
            // Uses the overridable isEnabled, while popFlag, applyFlag and setVisible read the
            // enabled field directly.
            boolean shown = disableDepth > 0 && isEnabled();
            setActive(shown);
            if (parent != null && propagate) {
                parent.pushFlag(propagate);
            }
        }
        return 0;
    }

    public final int setFlag(int mask, boolean flag) {
        if (group != 0) {
            boolean shown;
            // With flag set, a matching node gains one count and follows isEnabled even if the
            // count is not yet above zero, and a non-matching node loses one count and is
            // deactivated. With flag clear, a match gains one count and active is recomputed from
            // the count.
            if (flag) {
                if ((group & mask) == group) {
                    ++disableDepth;
                    shown = isEnabled();
                    setActive(shown);
                } else if (flag) {
                    --disableDepth;
                    setActive(false);
                }
            } else {
                if ((group & mask) == group) {
                    ++disableDepth;
                }
                shown = disableDepth > 0 && isEnabled();
                setActive(shown);
            }
        }
        if (children != null && propagateFlags) {
            SceneNodeIterator iterator = children.iterator();
            while (iterator.hasNext()) {
                iterator.next().setFlag(mask, flag);
            }
        }
        return 0;
    }

    public final int updateLayout(int mode, int slot, int count) {
        // slotX and slotY start at 0, so a first (0, 0, 0) call for an inactive node does not move
        // it.
        if (slotX != slot || slotY != count) {
            slotX = slot;
            slotY = count;
            layoutSlot(mode, slot, count);
        }
        return 0;
    }

    public final int popFlag(boolean propagate) {
        if (group != 0) {
            --disableDepth;
            boolean shown = disableDepth > 0 && enabled;
            setActive(shown);
            if (parent != null && propagate) {
                parent.popFlag(propagate);
            }
        }
        return 0;
    }

    public final int onHide() {
        return 0;
    }

    public final int leave() {
        onHide();
        if (children != null) {
            SceneNodeIterator iterator = children.iterator();
            while (iterator.hasNext()) {
                iterator.next().leave();
            }
        }
        return 0;
    }

    public final int dispatchPress(int action, EventData first, EventData second) {
        onPress(action, first, second);
        if (children != null) {
            SceneNodeIterator iterator = children.iterator();
            while (iterator.hasNext()) {
                iterator.next().dispatchPress(action, first, second);
            }
        }
        return 0;
    }

    public final int onShow() {
        return 0;
    }

    public int onUpdate(float delta) {
        return 0;
    }

    public final SceneNode attach(ScenePane scenePane, int group, String name) {
        this.group = group;
        this.name = name;
        // For the pane's own root, getSceneRoot is still null while this runs, so the root is not
        // added under itself.
        SceneNode root = scenePane.getSceneRoot();
        if (root != null) {
            root.addChild(this);
        }
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public final SceneNode findByGroup(int group) {
        // Depth-first, this node before its children; returns the first node whose group equals
        // the value exactly, or null.
        if (this.group == group) {
            return this;
        }
        if (children != null) {
            SceneNodeIterator iterator = children.iterator();
            while (iterator.hasNext()) {
                SceneNode sceneNode = iterator.next().findByGroup(group);
                if (sceneNode != null) {
                    return sceneNode;
                }
            }
        }
        return null;
    }

    public final int enter() {
        onShow();
        if (children != null) {
            SceneNodeIterator iterator = children.iterator();
            while (iterator.hasNext()) {
                iterator.next().enter();
            }
        }
        return 0;
    }
}
