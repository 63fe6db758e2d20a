package com.solvelix.racetime;

/**
 * The data of one JSON particle animation, shared by every JsonAnimation playing the same path
 * (JsonAnimation.jsonCache). The file holds "maxParticles" and "emitters", an array of Emitter
 * entries; each emitter is one track. A missing, empty or unreadable file fails, and a failed
 * animation never loads.
 */
class AnimationData {
    String path;
    JsonObject content;
    TrackDataList tracks;
    boolean loaded;
    boolean failed;

    AnimationData() {
        this.path = "";
        this.content = null;
        this.tracks = new TrackDataList().init();
        this.loaded = false;
        this.failed = false;
    }

    /**
     * Reads path; when it has no text, fallback (JSON text, may be "") is used instead.
     */
    public final AnimationData init(String path, String fallback) {
        this.path = path;
        String text = App.readText(path);
        if (text == null || text.length() == 0) {
            text = fallback;
        }
        if (text == null || text.length() == 0) {
            this.failed = true;
            return this;
        }
        try {
            this.content = new JsonObject().parse(text);
        } catch (RuntimeException e) {
            App.log("AnimationData: cannot read " + path);
            this.failed = true;
            return this;
        }
        this.tracks.clear();
        JsonArray emitters = this.content.getArray("emitters");
        if (emitters != null) {
            for (int i = 0; i < emitters.size(); i++) {
                JsonObject entry = emitters.getObject(i);
                if (entry != null) {
                    this.tracks.add(new Emitter().load(entry));
                }
            }
        }
        this.loaded = true;
        return this;
    }

    public final boolean isLoaded() {
        return this.loaded;
    }

    public final boolean hasFailed() {
        return this.failed;
    }

    public final JsonObject getContent() {
        return this.content;
    }
}
