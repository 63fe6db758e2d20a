/*
 * Drives one layout node of an AnimatedClip. init creates the node's entity under the parent,
 * applies its static properties and builds a sub-track for each child node, mirroring the layout
 * tree. update walks the tree on each tick, and advance starts the tween for every keyframe whose
 * time has come, keeping a cursor into the node's keyframe list. getDuration and collect also
 * recurse through sub-tracks: the first finds the latest keyframe end, and the second flattens the
 * tree into the clip's timeline.
 */
package com.solvelix.racetime;

class TrackPlayer {
    AnimatedClip owner;
    LayoutNode definition;
    Entity node;
    /**
     * keyIndex and currentKey form a cursor: currentKey is the keyframe at keyIndex, or null once
     * all keyframes have fired or when there are none.
     */
    int keyIndex;
    Keyframe currentKey;
    TrackPlayerList subTracks;
    /**
     * Tree depth assigned by collect, 0 for top-level tracks.
     */
    int depth;

    public TrackPlayer() {
        this.owner = null;
        this.definition = null;
        this.node = null;
        this.keyIndex = 0;
        this.currentKey = null;
        this.subTracks = new TrackPlayerList().self();
        this.depth = 0;
    }

    public final TrackPlayer init(Entity parent, AnimatedClip ownClip, LayoutNode thisDef) {
        this.owner = ownClip;
        this.definition = thisDef;
        float x = thisDef.x;
        float y = thisDef.y;
        int type = thisDef.type;
        // Type 0 makes a plain entity, 1 a FittedLabel whose image name is the clip's layoutName
        // followed by the node's imageName, and 2 a PooledSprite; any other type leaves node null,
        // and the child tracks are then created with a null parent.
        if (type == 0) {
            this.node = Entity.create(parent, 0, x, y, thisDef.width, thisDef.height, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0, 1.0F, 16777215);
        } else if (type == 1) {
            this.node = FittedLabel.create(parent, 0, x, y, thisDef.width, thisDef.height, ownClip.layoutName + thisDef.imageName, thisDef.color, 0.0F, 0.0F, 1.0F, 1.0F, false);
        } else if (type == 2) {
            this.node = PooledSprite.create(parent, 0, x, y, thisDef.width, thisDef.height, thisDef.color);
        }
        if (this.node != null) {
            this.node.setAnchor(thisDef.anchorX, thisDef.anchorY);
            this.node.setScale(thisDef.scaleX, thisDef.scaleY);
            this.node.setRotation(thisDef.rotation);
            this.node.setAlpha(thisDef.alpha);
            this.node.setVisible(thisDef.visible);
            if (thisDef.additive) {
                this.node.setFlip(true, true);
            }
        }
        // reset has to run after definition is assigned, because it reads that node's keyframes.
        this.reset();
        LayoutNodeIterator cit = thisDef.children.iterator();
        while (cit.hasNext()) {
            LayoutNode child = cit.next();
            this.subTracks.add(new TrackPlayer().init(this.node, ownClip, child));
        }
        return this;
    }

    /**
     * A track's end is the largest keyframe time plus duration, e.g. keys (0, 1.0) and (1.5, 0.5)
     * give 2.0; a track with no keyframes and no sub-tracks gives 0.
     */
    public final float getDuration() {
        float maxEnd = 0.0F;
        KeyframeIterator kit = this.definition.keyframes.iterator();
        while (kit.hasNext()) {
            Keyframe kf = kit.next();
            float end = kf.time + kf.duration;
            if (end > maxEnd) {
                maxEnd = end;
            }
        }
        TrackPlayerBuilder tit = this.subTracks.iterator();
        while (tit.hasNext()) {
            TrackPlayer track = tit.next();
            float trackEnd = track.getDuration();
            if (trackEnd > maxEnd) {
                maxEnd = trackEnd;
            }
        }
        return maxEnd;
    }

    /**
     * Adds this track first, then its sub-tracks depth-first, but only when the definition's
     * hasChildren is set; e.g. a root with two children gives depths 0, 1, 1.
     */
    public final int collect(TrackPlayerList dest, int depth) {
        this.depth = depth;
        dest.add(this);
        if (this.definition.hasChildren) {
            TrackPlayerBuilder tit = this.subTracks.iterator();
            while (tit.hasNext()) {
                TrackPlayer track = tit.next();
                track.collect(dest, depth + 1);
            }
        }
        return 0;
    }

    public final int reset() {
        this.keyIndex = 0;
        this.currentKey = null;
        if (this.definition.keyframes.size() > 0) {
            this.currentKey = this.definition.keyframes.get(this.keyIndex);
        }
        return 0;
    }

    /**
     * Writes into the LayoutNode itself, so every track built from that same node sees the change,
     * which covers other clips of a non-looping layout too.
     */
    public final int setRunning(boolean val) {
        this.definition.loopFlag = val;
        return 0;
    }

    /**
     * Parent keyframes fire before the children's in the same tick, and all of them receive the
     * same absolute time.
     */
    public final int update(float elapsed) {
        this.advance(elapsed);
        TrackPlayerBuilder tit = this.subTracks.iterator();
        while (tit.hasNext()) {
            TrackPlayer track = tit.next();
            track.update(elapsed);
        }
        return 0;
    }

    // Starts every keyframe whose start time has been reached, fast-forwarding each tween by the time already past its start.
    public final int advance(float elapsed) {
        while (this.currentKey != null && elapsed >= this.currentKey.time) {
            int action;
            {
                // E.g. a key with time 2.0 and duration 0.5 reached at elapsed 2.3 creates a 0.5
                // tween and seeks it 0.3 in.
                float dur = this.currentKey.duration / 1.0F;
                float tweenPos = elapsed - this.currentKey.time;
                action = this.currentKey.action;
                // Action codes 1 to 6 pick the effect; any other code creates nothing but still
                // moves the cursor on.
                if (action == 1) {
                    MovingEntity m = MovingEntity.createFor(this.node, this.currentKey.x, this.currentKey.y, dur, 1);
                    m.seek(tweenPos);
                } else if (action == 2) {
                    MoveAction ma = MoveAction.obtain(this.node, this.currentKey.x, this.currentKey.y, dur, 1);
                    ma.seek(tweenPos);
                } else if (action == 3) {
                    int stopFlags = 131073;
                    SlideAction sa = SlideAction.obtain(this.node, this.currentKey.value, dur, stopFlags);
                    sa.seek(tweenPos);
                } else if (action == 4) {
                    // A positive target value first makes a hidden node visible before the value
                    // tween starts.
                    if (this.currentKey.value > 0.0F && !this.node.isVisible()) {
                        this.node.setVisible(true);
                    }
                    FloatTween ft = FloatTween.createFor(this.node, this.currentKey.value, dur, 1);
                    ft.seek(tweenPos);
                } else if (action == 5) {
                    // Instant visibility switch: a value above 0.5 shows the node, anything else
                    // hides it, and the duration is ignored.
                    this.node.setVisible(this.currentKey.value > 0.5F);
                } else if (action == 6) {
                    // Only the first set bit among 1, 2, 4 and 8, checked in that order, is used;
                    // e.g. flags 6 picks 131072, and that field plus 1 is passed to EdgeSlide.
                    int actionField = 0;
                    if (this.currentKey.hasFlag(1)) {
                        actionField = 65536;
                    } else if (this.currentKey.hasFlag(2)) {
                        actionField = 131072;
                    } else if (this.currentKey.hasFlag(4)) {
                        actionField = 262144;
                    } else if (this.currentKey.hasFlag(8)) {
                        actionField = 524288;
                    }
                    EdgeSlide t = EdgeSlide.createStep(this.node, dur, actionField + 1);
                    t.seek(tweenPos);
                }
                // Stepping to the next key inside the loop lets several keys fire in one update
                // when elapsed has jumped past them, e.g. keys at 1.0 and 1.2 both fire at elapsed
                // 1.5.
                this.keyIndex = this.keyIndex + 1;
                if (this.keyIndex < this.definition.keyframes.size()) {
                    this.currentKey = this.definition.keyframes.get(this.keyIndex);
                } else {
                    this.currentKey = null;
                }
            }
        }
        return 0;
    }
}
