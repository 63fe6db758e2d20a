/*
 * Top-level animation layout: canvas width and height, total duration and the list of root nodes.
 * load reads name.anim through App.readText and parses it, keeping 960 by 640 and no nodes when
 * parsing gives null. copyFrom deep-copies the layout for clips that need a private tree.
 */
package com.solvelix.racetime;

class LayoutSize {
    int width;
    int height;
    LayoutNodeList children;
    float duration;

    public LayoutSize() {
        this.width = 960;
        this.height = 640;
        this.children = new LayoutNodeList().self();
        this.duration = 0.0F;
    }

    public final LayoutSize load(String name) {
        String layoutDataText = App.readText(name + ".anim");
        JsonObject layoutData = new JsonObject().parse(layoutDataText);
        if (layoutData != null) {
            // Missing w or h keys keep 960 and 640; d may later be raised by
            // AnimatedClip.computeDuration when a track runs longer.
            this.width = layoutData.getInt("w", 960);
            this.height = layoutData.getInt("h", 640);
            this.duration = layoutData.getFloat("d", 0.0F);
            JsonArray parts = layoutData.getArray("p");
            if (parts != null) {
                int count = parts.size();
                for (int i = 0; i < count; i++) {
                    JsonObject part = parts.getObject(i);
                    LayoutNode node = new LayoutNode().readFrom(part);
                    this.children.add(node);
                }
            }
        }
        return this;
    }

    public final LayoutSize setSize(int w, int h) {
        this.width = w;
        this.height = h;
        return this;
    }

    public final LayoutSize copyFrom(LayoutSize src) {
        this.width = src.width;
        this.height = src.height;
        this.duration = src.duration;
        LayoutNodeIterator it = src.children.iterator();
        while (it.hasNext()) {
            LayoutNode node = it.next();
            this.children.add(new LayoutNode().copyFrom(node));
        }
        return this;
    }
}
