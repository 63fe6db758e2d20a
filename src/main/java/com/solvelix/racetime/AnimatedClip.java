/*
 * Plays a keyframe layout chosen by name. setLayout fetches the LayoutSize through LayoutCache,
 * builds a root child entity and one TrackPlayer per top-level layout node, and applyScale
 * stretches that root so the layout's width and height fill the clip's own size. create draws an
 * instance from pool 19 or builds a new one, and init sets it up, calling play only for looping
 * clips; play flattens the tracks into timeline. Each tick adds dt to elapsed and lets every track
 * fire the keyframes it has reached. reset restores the playback fields to their constructor
 * values.
 */
package com.solvelix.racetime;

class AnimatedClip extends Entity {
    String layoutName;
    /**
     * When true, setLayout works on a deep copy of the cached layout instead of the shared cached
     * object, so writes to its duration and node flags stay local to this clip.
     */
    boolean looping;
    String currentLayout;
    /**
     * Set through setLooping; when true, setLayout resizes the clip to the layout's size, or to
     * 960 by 640 when no layout is loaded.
     */
    boolean autoSize;
    LayoutSize layoutSize;
    Entity rootNode;
    TrackPlayerList tracks;
    boolean playing;
    TrackPlayer currentTrack;
    /**
     * Depth-first list of tracks built by play through collect; it stays null until the first
     * play.
     */
    TrackPlayerList timeline;
    boolean finished;
    float speedX;
    float speedY;
    /**
     * Total playback time handed to every track; only tick advances it and reset sets it back to
     * zero.
     */
    float elapsed;
    boolean paused;
    TrackPlayer pendingTrack;
    TrackPlayer lastTrack;
    boolean stopped;

    public AnimatedClip() {
        this.layoutName = "";
        this.looping = false;
        this.currentLayout = "";
        this.autoSize = false;
        this.layoutSize = null;
        this.rootNode = null;
        this.tracks = new TrackPlayerList().self();
        this.playing = true;
        this.currentTrack = null;
        this.timeline = null;
        this.finished = false;
        this.speedX = 1.0F;
        this.speedY = 1.0F;
        this.elapsed = 0.0F;
        this.paused = false;
        this.pendingTrack = null;
        this.lastTrack = null;
        this.stopped = false;
    }

    public final AnimatedClip setDepth(int layer) {
        super.setLayer(layer);
        return this;
    }   

    /**
     * Reuses an object popped from pool 19 when one is available, otherwise builds a clip with
     * depth 19; the result is returned as Object and cast by create.
     */
    public static Object obtain() {
        Pool pool = PoolRegistry.getPool(19);
        return pool.size() > 0 ? pool.pop() : new AnimatedClip().setDepth(19);
    }

    public static AnimatedClip create(Entity parent, int elementIndex, UiNode owner, String layoutName, String typeName, boolean isLooping) {
        AnimatedClip animatedClip = (AnimatedClip)ArrayUtil.castTo(AnimatedClip.class, AnimatedClip.obtain());
        animatedClip.init(parent, elementIndex, owner, layoutName, typeName, isLooping);
        return animatedClip;
    }

    /**
     * After the base step, the root's X scale is brought back in line with the clip width; setTime
     * does the same for Y.
     */
    @Override
    public final int advance(float time) {
        super.advance(time);
        this.applyScale(true, false);
        return 0;
    }

    /**
     * The previous track's running flag is cleared before the new track's is set, so at most one
     * track set through here is marked running; passing null just clears the old one.
     */
    public final int setCurrentTrack(TrackPlayer track) {
        if (this.currentTrack != null) {
            this.currentTrack.setRunning(false);
        }
        this.currentTrack = track;
        if (this.currentTrack != null) {
            this.currentTrack.setRunning(true);
        }
        return 0;
    }

    /**
     * looping is assigned before setLayoutAndPlay because setLayout reads it to choose between the
     * shared cached layout and a private copy; setLooping(false) turns autoSize off, so the clip
     * keeps the size given to super.init.
     */
    public final int init(Entity parent, int elementIndex, UiNode owner, String layoutName, String typeName, boolean isLooping) {
        super.init(parent, elementIndex, owner, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0, 1.0F, 16777215);
        this.setLooping(false);
        this.looping = isLooping;
        this.setLayoutAndPlay(layoutName, typeName);
        if (isLooping) {
            this.play();
        }
        return 0;
    }

    public final int setLayout(String name) {
        // A name equal to the current one makes the call a no-op, keeping the existing tracks,
        // root and scale.
        if (this.currentLayout.compareTo(name) != 0) {
            this.currentLayout = name;
            if (this.rootNode != null) {
                this.removeChild(this.rootNode);
            }
            // The old tracks are dropped together with the root entity removed above, since every
            // track entity was created under that root.
            this.tracks.clear();
            this.layoutSize = null;
            if (this.currentLayout.compareTo("") != 0) {
                if (this.looping) {
                    this.layoutSize = new LayoutSize().copyFrom(LayoutCache.getOrLoad(this.currentLayout));
                } else {
                    this.layoutSize = LayoutCache.getOrLoad(this.currentLayout);
                }
                if (this.layoutSize != null) {
                    this.rootNode = Entity.create(this, 0, 0.0F, 0.0F, this.layoutSize.width, this.layoutSize.height, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0, 1.0F, 16777215);
                    this.rootNode.setFlip(true, true);
                    LayoutNodeIterator it = this.layoutSize.children.iterator();
                    while (it.hasNext()) {
                        LayoutNode node = it.next();
                        this.tracks.add(new TrackPlayer().init(this.rootNode, this, node));
                    }
                } else {
                    this.rootNode = Entity.create(this, 0, 0.0F, 0.0F, this.getWidth(), this.getHeight(), 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0, 1.0F, 16777215);
                }
            }
            // 960 by 640 matches the default dimensions of a fresh LayoutSize.
            if (this.autoSize) {
                if (this.layoutSize != null) {
                    this.setSize(this.layoutSize.width, this.layoutSize.height);
                } else {
                    this.setSize(960.0F, 640.0F);
                }
            }
            this.applyScale(true, true);
        }
        return 0;
    }

    /**
     * Stores id as layoutName, which TrackPlayer puts in front of each node's imageName, then
     * switches layout, makes sure layoutSize and rootNode exist and records the longest track
     * duration; playback itself starts only through play.
     */
    public final int setLayoutAndPlay(String name, String id) {
        this.layoutName = id;
        this.setLayout(name);
        if (name.compareTo("") != 0) {
            if (this.layoutSize == null) {
                this.layoutSize = new LayoutSize().setSize((int)this.getWidth(), (int)this.getHeight());
            }
            if (this.rootNode == null) {
                this.rootNode = Entity.create(this, 0, 0.0F, 0.0F, this.layoutSize.width, this.layoutSize.height, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0, 1.0F, 16777215);
            }
            this.applyScale(true, true);
            this.computeDuration();
        }
        return 0;
    }

    public final int setLooping(boolean val) {
        this.autoSize = val;
        return 0;
    }

    /**
     * Scale per axis is clip size divided by layout size, e.g. a 480-wide clip showing a 960-wide
     * layout gets scaleX 0.5; a missing or non-positive layout dimension gives 1 instead, which
     * also avoids dividing by zero.
     */
    public final int applyScale(boolean scaleX, boolean scaleY) {
        if (this.rootNode != null) {
            if (scaleX) {
                if (this.layoutSize != null && this.layoutSize.width > 0) {
                    float s = this.layoutSize.width;
                    if (s == this.getWidth()) {
                        this.rootNode.setScaleX(1.0F);
                    } else {
                        float scale = this.getWidth() / s;
                        this.rootNode.setScaleX(scale);
                    }
                } else {
                    this.rootNode.setScaleX(1.0F);
                }
            }
            if (scaleY) {
                if (this.layoutSize != null && this.layoutSize.height > 0) {
                    float s = this.layoutSize.height;
                    if (s == this.getHeight()) {
                        this.rootNode.setScaleY(1.0F);
                    } else {
                        float scale = this.getHeight() / s;
                        this.rootNode.setScaleY(scale);
                    }
                } else {
                    this.rootNode.setScaleY(1.0F);
                }
            }
        }
        return 0;
    }

    @Override
    public final float getWidth() {
        return super.getWidth();
    }

    @Override
    public final int setTime(float time) {
        super.setTime(time);
        this.applyScale(false, true);
        return 0;
    }

    @Override
    public final float getHeight() {
        return super.getHeight();
    }

    @Override
    public final int tick(float dt) {
        // Nothing advances while playing is false, and each track receives the total elapsed time
        // rather than dt.
        if (this.playing) {
            this.elapsed += 1.0F * dt;
            TrackPlayerBuilder trackIt = this.tracks.iterator();
            while (trackIt.hasNext()) {
                TrackPlayer track = trackIt.next();
                track.update(this.elapsed);
            }
        }
        return 0;
    }

    /**
     * Precondition: timeline is non-null, which play ensures before calling; tracks are appended
     * depth-first starting at depth 0.
     */
    public final int resetTracks() {
        this.timeline.clear();
        TrackPlayerBuilder trackIt = this.tracks.iterator();
        while (trackIt.hasNext()) {
            TrackPlayer track = trackIt.next();
            track.collect(this.timeline, 0);
        }
        return 0;
    }

    /**
     * Needs rootNode to be set, which happens only when init was given a non-empty layout name.
     */
    public final int play() {
        this.playing = true;
        this.setCurrentTrack(null);
        this.rootNode.setFlip(false, false);
        if (this.timeline == null) {
            this.timeline = new TrackPlayerList().self();
        }
        this.resetTracks();
        return 0;
    }

    /**
     * Takes the latest keyframe end over all tracks and their sub-tracks, e.g. tracks ending at
     * 1.5 and 2.0 give 2.0; layoutSize.duration is only ever raised, never lowered, and finished
     * is set to true.
     */
    public final float computeDuration() {
        float maxDuration = 0.0F;
        TrackPlayerBuilder trackIt = this.tracks.iterator();
        while (trackIt.hasNext()) {
            TrackPlayer track = trackIt.next();
            float trackDuration = track.getDuration();
            if (trackDuration > maxDuration) {
                maxDuration = trackDuration;
            }
        }
        if (maxDuration > this.layoutSize.duration) {
            this.layoutSize.duration = maxDuration;
        }
        this.finished = true;
        return maxDuration;
    }

    @Override
    public final int reset() {
        this.currentLayout = "";
        this.layoutSize = null;
        this.rootNode = null;
        this.speedX = 1.0F;
        this.speedY = 1.0F;
        this.elapsed = 0.0F;
        this.tracks.clear();
        this.looping = false;
        this.playing = true;
        this.currentTrack = null;
        this.timeline = null;
        this.paused = false;
        this.pendingTrack = null;
        this.lastTrack = null;
        this.stopped = false;
        return 0;
    }
}
