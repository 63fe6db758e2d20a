/*
 * Holds one node of an animation layout tree: its drawing properties, its keyframes and its child
 * nodes. readFrom fills it from a JSON object with short keys and recurses into children, and
 * copyFrom makes a deep copy so a clip can own a private tree. TrackPlayer turns each node into an
 * entity whose kind depends on type and replays its keyframes.
 */
package com.solvelix.racetime;

class LayoutNode {
    float x;
    float y;
    int type;
    float width;
    float height;
    String imageName;
    int color;
    float anchorX;
    float anchorY;
    float scaleX;
    float scaleY;
    float rotation;
    float alpha;
    boolean visible;
    boolean additive;
    KeyframeList keyframes;
    LayoutNodeList children;
    /**
     * Written by TrackPlayer.setRunning; it is never read from JSON, only carried over by
     * copyFrom.
     */
    boolean loopFlag;
    /**
     * Decides whether TrackPlayer.collect descends into sub-tracks; readFrom leaves it false and
     * copyFrom carries it over.
     */
    boolean hasChildren;
    boolean pingPong;
    String name;

    public LayoutNode() {
        this.x = 0.0F;
        this.y = 0.0F;
        this.type = 0;
        this.width = 0.0F;
        this.height = 0.0F;
        this.imageName = "";
        this.color = 0;
        this.anchorX = 0.0F;
        this.anchorY = 0.0F;
        // The constructor starts scale and alpha at 0, while readFrom defaults them to 1 when keys
        // are missing, and the colour defaults to 16777215 only when read.
        this.scaleX = 0.0F;
        this.scaleY = 0.0F;
        this.rotation = 0.0F;
        this.alpha = 0.0F;
        this.visible = false;
        this.additive = false;
        this.keyframes = new KeyframeList().self();
        this.children = new LayoutNodeList().self();
        this.loopFlag = false;
        this.hasChildren = false;
        this.pingPong = false;
        this.name = "";
    }

    public final LayoutNode readFrom(JsonObject obj) {
        this.name = obj.getString("n", "");
        this.type = obj.getInt("s", 0);
        this.imageName = obj.getString("i", "");
        this.color = obj.getInt("c", 16777215);
        this.anchorX = obj.getFloat("ax", 0.0F);
        this.anchorY = obj.getFloat("ay", 0.0F);
        this.x = obj.getFloat("x", 0.0F);
        this.y = obj.getFloat("y", 0.0F);
        this.width = obj.getFloat("w", 0.0F);
        this.height = obj.getFloat("h", 0.0F);
        this.scaleX = obj.getFloat("sx", 1.0F);
        this.scaleY = obj.getFloat("sy", 1.0F);
        this.rotation = obj.getFloat("r", 0.0F);
        this.alpha = obj.getFloat("a", 1.0F);
        // Flags are stored as integers: visible is true only for exactly 1 and defaults to 1,
        // while additive and pingPong need an explicit 1.
        this.visible = obj.getInt("v", 1) == 1;
        this.additive = obj.getInt("ac", 0) == 1;
        this.pingPong = obj.getInt("pi", 0) == 1;

        // Keyframes are kept in file order; TrackPlayer fires them in list order and waits on each
        // in turn, so a key listed before an earlier-timed one holds that one back.
        JsonArray keys = obj.getArray("t");
        if (keys != null) {
            int count = keys.size();
            for (int i = 0; i < count; i++) {
                JsonObject keyObj = keys.getObject(i);
                Keyframe keyframe = new Keyframe().readFrom(keyObj);
                this.keyframes.add(keyframe);
            }
        }

        JsonArray kidsArray = obj.getArray("p");
        if (kidsArray != null) {
            int count = kidsArray.size();
            for (int i = 0; i < count; i++) {
                JsonObject kidObj = kidsArray.getObject(i);
                // Children are parsed recursively, so nesting depth follows the file; a missing p
                // array leaves the node with no children.
                LayoutNode child = new LayoutNode().readFrom(kidObj);
                this.children.add(child);
            }
        }
        return this;
    }

    /**
     * Deep copy: every keyframe and child is cloned, so a later change such as setRunning writing
     * loopFlag leaves the cached source untouched. The copies are appended to the existing lists,
     * so call it on a fresh node.
     */
    public final LayoutNode copyFrom(LayoutNode src) {
        this.name = src.name;
        this.type = src.type;
        this.imageName = src.imageName;
        this.color = src.color;
        this.anchorX = src.anchorX;
        this.anchorY = src.anchorY;
        this.x = src.x;
        this.y = src.y;
        this.width = src.width;
        this.height = src.height;
        this.scaleX = src.scaleX;
        this.scaleY = src.scaleY;
        this.rotation = src.rotation;
        this.alpha = src.alpha;
        this.pingPong = src.pingPong;
        this.visible = src.visible;
        this.additive = src.additive;
        this.hasChildren = src.hasChildren;
        this.loopFlag = src.loopFlag;

        KeyframeIterator kit = src.keyframes.iterator();
        while (kit.hasNext()) {
            Keyframe kf = kit.next();
            this.keyframes.add(new Keyframe().copyFrom(kf));
        }

        LayoutNodeIterator cit = src.children.iterator();
        while (cit.hasNext()) {
            LayoutNode child = cit.next();
            this.children.add(new LayoutNode().copyFrom(child));
        }
        return this;
    }
}
