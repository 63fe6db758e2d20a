package com.solvelix.racetime;

/**
 * The race model that RaceScreen drives: the player's car (PlayerCar) and the ghost cars
 * (ReplayRacer) on the track's lanes, stepped in fixed ticks of 0.01 s while the race is started
 * and not paused. Tick times are in milliseconds counted from start(), so a replay recorded by the
 * player's car plays back tick for tick on a ghost. Every frame each car is drawn at a time between
 * its last two ticks and the map view follows the player's car.
 */
class RaceState {
    /**
     * The map view as the cars see it: zoom, world units to view units, the layer the cars are in
     * and the overlay the hint balloons go in. World units are those of the track nodes; one map
     * tile is getNodeWidth() by getNodeHeight() of them.
     */
    static final class View {
        TileMapPanel panel;

        View(TileMapPanel panel) {
            this.panel = panel;
        }

        public final float getScale() {
            return this.panel.getScale();
        }

        public final float getScaleX() {
            float nodeWidth = this.panel.getNodeWidth();
            return nodeWidth == 0.0f ? 1.0f : this.panel.getTileWidth() / nodeWidth;
        }

        public final float getScaleY() {
            float nodeHeight = this.panel.getNodeHeight();
            return nodeHeight == 0.0f ? 1.0f : this.panel.getTileHeight() / nodeHeight;
        }

        public final Entity getRootNode() {
            return this.panel.getOverlaySprite16();
        }

        public final Entity getOverlay() {
            return this.panel.getOverlaySprite17();
        }

        /**
         * Centres the map on a point in world units.
         */
        public final int follow(float x, float y) {
            float nodeWidth = this.panel.getNodeWidth();
            float nodeHeight = this.panel.getNodeHeight();
            if (nodeWidth != 0.0f && nodeHeight != 0.0f) {
                this.panel.setPan(x / nodeWidth, y / nodeHeight);
            }
            return 0;
        }
    }

    Track track;
    Entity layer;
    View view;
    float scale;
    boolean started;
    boolean paused;
    UiNode leftInput;
    UiNode rightInput;
    PlayerCar race;
    RaceCarList ghosts;
    TrackNode startNode;
    int step;
    float accumulator;
    float lastZoom;

    RaceState() {
        this.track = null;
        this.layer = null;
        this.view = null;
        this.scale = 1.0f;
        this.started = false;
        this.paused = false;
        this.leftInput = null;
        this.rightInput = null;
        this.race = null;
        this.ghosts = new RaceCarList().self();
        this.startNode = null;
        this.step = 0;
        this.accumulator = 0.0f;
        this.lastZoom = 0.0f;
    }

    /**
     * Puts the player's car on the first node of the centre lane, heading for the next one.
     */
    public final RaceState setup(Track track, CarData car, Entity layer, TileMapPanel camera) {
        // Turns a segment direction a quarter turn toward the first lane of Track.lanes, which is
        // each node's leftNode, so RaceCar.computeOffset is negative on that side.
        RaceCar.rotCos = 0;
        RaceCar.rotSin = 1000;
        this.track = track;
        this.layer = layer;
        this.view = new View(camera);
        // The cars keep this scale on screen whatever the zoom: one world unit at zoom 1.
        this.scale = this.view.getScaleX();
        this.lastZoom = this.view.getScale();
        this.startNode = track.getLane(1).getNode(0);
        this.race = new PlayerCar().initWith(this, this.startNode, car);
        this.render();
        return this;
    }

    /**
     * The hint balloons: left "Touch to go", right "Release to turn fast".
     */
    public final RaceState setInputs(UiNode leftInput, UiNode rightInput) {
        this.leftInput = leftInput;
        this.rightInput = rightInput;
        return this;
    }

    /**
     * Adds a ghost that replays the given record, starting beside the player.
     */
    public final int addRacer(CarData car, ReplayRecord replay, String name) {
        ReplayRacer ghost = new ReplayRacer().setup(this, this.startNode, car, replay, name);
        this.ghosts.add(ghost);
        ghost.renderAt(this.getTime());
        ghost.applyRenderPos();
        return 0;
    }

    public final int start() {
        this.started = true;
        this.paused = false;
        return 0;
    }

    public final int pause() {
        this.paused = true;
        return 0;
    }

    /**
     * Throttle: held while the screen is touched or Up or W is down.
     */
    public final int setPaused(boolean held) {
        if (this.race != null) {
            this.race.setGrinding(held);
        }
        return 0;
    }

    public final int getTime() {
        return this.step * 10;
    }

    public final int update(float elapsed) {
        if (this.race == null) {
            return 0;
        }
        if (this.view.getScale() != this.lastZoom) {
            this.lastZoom = this.view.getScale();
            this.race.refresh();
            RaceCarIterator it = this.ghosts.iterator();
            while (it.hasNext()) {
                it.next().refresh();
            }
        }
        if (this.started && !this.paused) {
            this.accumulator += elapsed;
            while (this.accumulator >= 0.01f) {
                this.accumulator -= 0.01f;
                this.tick();
            }
        }
        this.render();
        return 0;
    }

    /**
     * One physics step of every car at the current tick time, then the state after it is kept
     * for drawing under the next tick time.
     */
    public final int tick() {
        int time = this.getTime();
        this.race.updatePhysics(time);
        RaceCarIterator it = this.ghosts.iterator();
        while (it.hasNext()) {
            it.next().updatePhysics(time);
        }
        this.step++;
        time = this.getTime();
        this.race.recordHistory(time);
        it = this.ghosts.iterator();
        while (it.hasNext()) {
            it.next().recordHistory(time);
        }
        return 0;
    }

    /**
     * Draws every car between its last two ticks and centres the map on the player's car.
     */
    public final int render() {
        int renderTime = this.getTime() - 10 + (int)(this.accumulator * 1000.0f);
        RaceCarIterator it = this.ghosts.iterator();
        while (it.hasNext()) {
            RaceCar ghost = it.next();
            ghost.renderAt(renderTime);
            ghost.applyRenderPos();
        }
        this.race.renderAt(renderTime);
        this.race.applyRenderPos();
        this.view.follow(this.race.prevDrawX, this.race.prevDrawY);
        return 0;
    }

    /**
     * The lap the player is on; 3 once both laps are done.
     */
    public final int getLapCount() {
        return this.race != null ? this.race.lap : 0;
    }

    /**
     * The player's time on the given lap (from 1), in seconds.
     */
    public final float getSpeed(int lap) {
        return this.race != null ? this.race.getHistoryAt(lap) : 0.0f;
    }

    /**
     * The player's replay up to now.
     */
    public final ReplayRecord getCurrentCar() {
        return this.race != null ? this.race.getTracker(this.getTime()) : null;
    }

    public final int dispose() {
        RaceCarIterator it = this.ghosts.iterator();
        while (it.hasNext()) {
            it.next().dispose();
        }
        this.ghosts.clear();
        if (this.race != null) {
            this.race.dispose();
            this.race = null;
        }
        return 0;
    }
}
