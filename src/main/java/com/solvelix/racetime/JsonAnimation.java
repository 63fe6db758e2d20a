/*
 * Plays an animation described by JSON. setPath normalizes a path under a shared base path and
 * takes its AnimationData from a shared cache. Once that data reports loaded, rebuild passes its
 * content to a ParticleSystem and creates one RaceTimer per track. update retries the rebuild
 * until the data loads, then advances the tracks and the animator each visible frame, and removes
 * the entity once it is marked completed and nothing is left animating. RaceTimer nodes move
 * through a static free list, which recycle fills and addAnimation drains.
 */
package com.solvelix.racetime;

class JsonAnimation extends Entity {
    /**
     * Prefix that setPath adds to relative paths; every instance shares it.
     */
    static String basePath;
    /**
     * AnimationData cache keyed by the full normalized path; entries are added before their data
     * has loaded.
     */
    static ReinitableStringComparator jsonCache;
    /**
     * Free RaceTimer nodes shared by all instances.
     */
    static TrackList freePool;
    ParticleSystem animator;
    String currentPath;
    AnimationData currentData;
    TrackList activeNodes;
    /**
     * Stays true until rebuild has run for the current data; update and isAnimating treat it as
     * work still to do.
     */
    boolean needsRebuild;
    boolean mirrored;
    boolean playing;
    boolean completed;
    boolean trackPosition;
    /**
     * Delay that update counts down by its delta, only while visible, before tracks and animator
     * advance.
     */
    float startDelay;

    public JsonAnimation() {
        this.animator = null;
        this.currentPath = "";
        this.currentData = null;
        this.activeNodes = new TrackList().init();
        this.needsRebuild = true;
        this.mirrored = true;
        this.playing = true;
        this.completed = false;
        this.trackPosition = true;
        this.startDelay = 0.0f;
    }

    public final JsonAnimation setDepth(int depth) {
        super.setPoolType(depth);
        return this;
    }

    public static Object obtain() {
        Pool pool = PoolRegistry.getPool(10);
        // Reuses a pooled instance, or creates one that setDepth tags with pool number 10 through
        // setPoolType.
        return (pool.size() > 0) ? pool.pop() : new JsonAnimation().setDepth(10);
    }

    /**
     * On the first request for a key, creates an unloaded AnimationData and caches it, so later
     * calls share the same entry.
     */
    public static AnimationData loadCachedData(final String key) {
        AnimationData data = JsonAnimation.jsonCache.get(key);
        if (data == null) {
            data = new AnimationData().init(key, "");
            JsonAnimation.jsonCache.put(key, data);
        }
        return data;
    }

    /**
     * Wraps one track in a RaceTimer bound to the animator, reusing a node from the shared free
     * list when there is one.
     */
    public final int addAnimation(final Emitter track) {
        if (freePool.isEmpty()) {
            this.activeNodes.add(new RaceTimer().init(this.animator, track));
        } else {
            this.activeNodes.add(freePool.pop().attach(this.animator, track));
        }
        return 0;
    }

    /**
     * Does nothing until the data has loaded, so callers may invoke it early. Afterwards the
     * animator holds the data's content, and activeNodes holds one node per track in track order.
     */
    public final int rebuild() {
        if (this.currentData.isLoaded()) {
            this.animator.clear();
            this.animator.load(this.currentData.getContent());
            this.activeNodes.clear();
            TrackDataIterator iter = this.currentData.tracks.iterator();
            while (iter.hasNext()) {
                this.addAnimation(iter.next());
            }
            this.getRenderNode().markDirty();
            this.needsRebuild = false;
        }
        return 0;
    }

    public final int stopAll() {
        TrackIterator iter = this.activeNodes.iterator();
        while (iter.hasNext()) {
            iter.next().stop();
        }
        return 0;
    }

    /**
     * Stops every track and clears the animator but keeps the track nodes; setPath uses it when
     * switching to data that has not loaded yet.
     */
    public final int reset() {
        this.stopAll();
        this.animator.clear();
        return 0;
    }

    /**
     * With base path "anim/", "fx/boom" becomes "anim/fx/boom.json", and passing that result again
     * leaves it unchanged.
     */
    public final int setPath(String path) {
        if (!path.endsWith(".json")) {
            path += ".json";
        }
        if (!path.startsWith(JsonAnimation.basePath)) {
            path = JsonAnimation.basePath + path;
        }
        // Only a changed path loads data. Loaded data is rebuilt at once; otherwise the old
        // animation is stopped and cleared, and update finishes the rebuild later.
        if (this.currentPath.compareTo(path) != 0) {
            this.currentPath = path;
            this.currentData = loadCachedData(this.currentPath);
            if (this.currentData.isLoaded()) {
                this.rebuild();
            } else {
                this.reset();
                this.needsRebuild = true;
            }
        }
        return 0;
    }

    public final String getPath() {
        return this.currentPath;
    }

    public final int initialize(final Entity parent, final int depth,
                                final float x, final float y, String path,
                                final float scaleX, final float scaleY) {
        super.init(parent, depth, x, y, 0.0f, 0.0f, 0.5f, 0.5f, scaleX, scaleY, 0.0f, 0, 1.0f, 16777215);
        // The render node does not inherit its parent's transform; updateTransform's mirrored path
        // applies the parent transform explicitly.
        this.getRenderNode().setInheritsTransform(false);
        // The animator is created only once, because recycle clears it but keeps the object for
        // pool reuse.
        if (this.animator == null) {
            this.animator = new ParticleSystem().init(this);
        }
        this.setPath(path);
        this.getRenderNode().markDirty();
        return 0;
    }

    public final int initFromTemplate(final Entity parent, final int depth,
                                      final UiNode widget, String path) {
        super.initFromWidget(parent, depth, widget, 0.5f, 0.5f, 1.0f, 1.0f, 0.0f, 0, 1.0f, 16777215);
        this.getRenderNode().setInheritsTransform(false);
        // A positive widget size becomes the base size; zero or negative sizes keep the previous
        // base.
        if (this.getWidth() > 0.0f) {
            this.setBaseWidth(this.getWidth());
        }
        if (this.getHeight() > 0.0f) {
            this.setBaseHeight(this.getHeight());
        }
        if (this.animator == null) {
            this.animator = new ParticleSystem().init(this);
        }
        this.setPath(path);
        return 0;
    }

    public static JsonAnimation create(final Entity parent, final String path) {
        JsonAnimation entity = (JsonAnimation) ArrayUtil.cast(JsonAnimation.class, obtain());
        entity.initialize(parent, 0, 0.0f, 0.0f, path, 1.0f, 1.0f);
        return entity;
    }

    public static JsonAnimation createPositioned(final Entity parent, final int depth,
                                                 final float x, final float y,
                                                 final String path, final float scaleX, final float scaleY) {
        JsonAnimation entity = (JsonAnimation) ArrayUtil.cast(JsonAnimation.class, obtain());
        entity.initialize(parent, depth, x, y, path, scaleX, scaleY);
        return entity;
    }

    public static JsonAnimation spawn(final Entity parent, final int depth,
                                      final float x, final float y,
                                      final String path, final float scaleX, final float scaleY) {
        return createPositioned(parent, depth, x, y, path, scaleX, scaleY);
    }

    public static JsonAnimation createFromTemplate(final Entity parent, final int depth,
                                                   final UiNode widget, final String path) {
        JsonAnimation entity = (JsonAnimation) ArrayUtil.cast(JsonAnimation.class, obtain());
        entity.initFromTemplate(parent, depth, widget, path);
        return entity;
    }

    public final int setMirrored(final boolean mirror) {
        this.mirrored = mirror;
        if (this.getRenderNode() != null) {
            // Invalidating the transform makes the next updateTransform pick the matrix path that
            // matches the new flag.
            this.getRenderNode().setTransformValid(false);
        }
        return 0;
    }

    /**
     * update uses this result to decide when a completed animation may remove itself.
     */
    public final boolean isAnimating() {
        if (this.needsRebuild || this.animator.getPartCount() > 0) {
            return true;
        }
        if (this.playing) {
            TrackIterator iter = this.activeNodes.iterator();
            while (iter.hasNext()) {
                if (iter.next().activeCount() != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int recycle() {
        // Detaches every track node and returns it to the shared free list before clearing
        // activeNodes, then restores the constructor flags. The animator and currentData are kept.
        this.animator.clear();
        TrackIterator iter = this.activeNodes.iterator();
        while (iter.hasNext()) {
            final RaceTimer track = iter.next();
            track.detach();
            freePool.add(track);
        }
        this.activeNodes.clear();
        this.mirrored = true;
        this.playing = true;
        this.needsRebuild = true;
        this.currentPath = "";
        this.completed = false;
        this.trackPosition = true;
        this.startDelay = 0.0f;
        return 0;
    }

    @Override
    public final int update(final float delta) {
        super.update(delta);
        // Until the data loads, the frame ends here and no track or particle advances.
        if (this.needsRebuild) {
            if (!this.currentData.isLoaded()) {
                return 0;
            }
            this.rebuild();
        }
        if (this.isVisible()) {
            // Example: a delay of 0.5 with delta 0.2 holds two frames (0.3, then 0.1), and the
            // third frame, reaching -0.1, continues.
            if (this.startDelay > 0.0f) {
                this.startDelay -= delta;
                if (this.startDelay > 0.0f) {
                    return 0;
                }
            }
            if (this.playing) {
                this.getRenderNode().markDirty();
                TrackIterator iter = this.activeNodes.iterator();
                while (iter.hasNext()) {
                    final RaceTimer node = iter.next();
                    // Mirrored tracks get the entity's negated rotation and its scale, because
                    // updateTransform removes those from the matrix. Otherwise tracks run
                    // unrotated at scale 1.
                    if (this.mirrored) {
                        node.advance(delta, -this.getRotation(), this.getScaleX(), this.getScaleY());
                    } else {
                        node.advance(delta, 0.0f, 1.0f, 1.0f);
                    }
                }
            }
            if (this.mirrored) {
                this.animator.update(delta, this.getScaleX(), this.getScaleY());
            } else {
                this.animator.update(delta, 1.0f, 1.0f);
            }
            // completed only schedules removal; the entity stays until isAnimating turns false.
            if (this.completed && !this.isAnimating()) {
                this.remove();
            }
        }
        return 0;
    }

    @Override
    public final int updateTransform() {
        // The mirrored path composes the parent and local transforms on the shared GraphicsState
        // stack, and the push and pop keep that stack balanced.
        if (!this.mirrored) {
            super.updateTransform();
        } else {
            GraphicsState.push();
            this.applyParentTransform();
            this.applyLocalTransform();
            // Keep the position but reset the 2x2 rotation/scale part to identity.
            final float[] matrix = GraphicsState.top();
            matrix[0] = 1.0f;
            matrix[1] = 0.0f;
            matrix[2] = 0.0f;
            matrix[3] = 1.0f;
            this.getRenderNode().setMatrix(matrix);
            GraphicsState.pop();
        }
        return 0;
    }

    @Override
    public final int draw() {
        this.animator.draw();
        return 0;
    }

    @Override
    public final int setPosition(final float screenX, final float screenY) {
        // The old world position is read before the move so the animator can be shifted back by
        // the difference. Moving from world x 100 to 130 offsets it by -30.
        final float prevX = this.getWorldX();
        final float prevY = this.getWorldY();
        super.setPosition(screenX, screenY);
        if (this.trackPosition && !this.needsRebuild && this.mirrored &&
                this.animator != null && this.animator.getPartCount() > 0) {
            this.animator.offsetX(prevX - this.getWorldX());
            this.animator.offsetY(prevY - this.getWorldY());
        }
        return 0;
    }

    @Override
    public final int applyTemplate(final UiNode widget, final float scale) {
        super.applyTemplate(widget, scale);
        // The template's width sets both width and height, giving a square area.
        if (widget != null) {
            final float width = widget.getWidth();
            if (width > 0.0f) {
                this.setSize(width, width);
            }
        }
        return 0;
    }

    public static String getBasePath() {
        return JsonAnimation.basePath;
    }

    public static int setBasePath(final String path) {
        JsonAnimation.basePath = path;
        return 0;
    }

    public final int setTrackPosition(final boolean track) {
        this.trackPosition = track;
        return 0;
    }

    public final int setPlaying(final boolean playing) {
        this.playing = playing;
        return 0;
    }

    public final int offsetAnimator(final float offsetX, final float offsetY) {
        // Offsets apply only once the animation is built, is mirrored and has particle parts;
        // otherwise the call has no effect.
        if (!this.needsRebuild && this.mirrored && this.animator != null && this.animator.getPartCount() > 0) {
            this.animator.offsetX(offsetX);
            this.animator.offsetY(offsetY);
        }
        return 0;
    }

    /**
     * Plays the animation from the start: every track restarts from its start delay.
     */
    public final int play() {
        TrackIterator iter = this.activeNodes.iterator();
        while (iter.hasNext()) {
            iter.next().captureState();
        }
        this.playing = true;
        return 0;
    }

    public final int setStartDelay(final float delay) {
        this.startDelay = delay;
        return 0;
    }

    public final boolean isCompleted() {
        return this.completed;
    }

    public final int setCompleted(final boolean completed) {
        this.completed = completed;
        return 0;
    }

    @Override
    public final boolean isReady() {
        // Data that failed to load counts as ready, so it never blocks. Otherwise readiness needs
        // a finished rebuild and every track reporting isPlaying.
        if (!this.currentData.hasFailed()) {
            if (this.needsRebuild) {
                return false;
            }
            TrackIterator iter = this.activeNodes.iterator();
            while (iter.hasNext()) {
                if (!iter.next().isPlaying()) {
                    return false;
                }
            }
        }
        return true;
    }
}
