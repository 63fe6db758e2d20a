/*
 * Holds a texture and the top-left corners of equal-sized frames cut from it. init splits a whole
 * texture into a horizontal strip, while initFrames, reached through subFrame, lays frames out row
 * by row inside a parent's single frame and shares the parent's texture. Both then call setFlags,
 * which trims borders, centres the handle and marks a sheet whose one frame is the whole texture.
 */
package com.solvelix.racetime;

class SpriteSheet {
    static int nextId = 0;
    /**
     * Flags (init's flags: 1 centre handle, 2/4 trim a border in x/y) that image loads use when
     * the caller names none; set by the program's start.
     */
    static int defaultFlags;
    ImageData texture = null;
    int frameWidth = 0;
    int frameHeight = 0;
    IntPoint[] frames = new IntPoint[0];

    public final SpriteSheet self() {
        return this;
    }

    int flags = 0;
    float offsetX = 0.0f;
    float offsetY = 0.0f;
    SpriteSheet parent = null;

    public final int setFlags(int flags) {
        int count;
        IntPoint intPoint;
        this.flags = flags;
        // Bit 2 trims one pixel on each side: frames shift right by 1 and lose 2 in width, e.g.
        // width 16 at x 16 becomes width 14 at x 17; bit 4 does the same vertically.
        if ((this.flags & 2) != 0) {
            IntPoint[] frameArray = frames;
            count = ArrayUtil.length(frameArray);
            int index = 0;
            while (index < count) {
                intPoint = frameArray[index];
                index = index + 1;
                intPoint.x += 1;
            }
            frameWidth = frameWidth - 2;
        }
        if ((this.flags & 4) != 0) {
            IntPoint[] frameArray = frames;
            count = ArrayUtil.length(frameArray);
            int index = 0;
            while (index < count) {
                intPoint = frameArray[index];
                index = index + 1;
                intPoint.y += 1;
            }
            frameHeight = frameHeight - 2;
        }
        // Centring runs after trimming, so it uses the trimmed sizes, and setOffset clears bit 1
        // afterwards.
        if ((this.flags & 1) != 0) {
            setOffset((float) frameWidth / 2.0f, (float) frameHeight / 2.0f);
        }
        // Bit 65536 is set only for one untrimmed frame at the origin that covers the whole
        // texture.
        if (ArrayUtil.length(frames) == 1 && frames[0].x == 0 && frames[0].y == 0 && frameWidth == texture.getWidth() && frameHeight == texture.getHeight()) {
            this.flags |= 65536;
        }
        return 0;
    }

    public final int setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        flags = flags & -2;
        return 0;
    }

    public final int release() {
        // Sheets with a parent share its texture, so only a parentless sheet discards it.
        if (texture != null && parent == null) {
            texture.discard();
            texture = null;
        }
        return 0;
    }

    public final int getFrameWidth() {
        return frameWidth;
    }

    public final int getFrameHeight() {
        return frameHeight;
    }

    public final SpriteSheet subFrame(int x, int y, int nextFrameWidth, int nextFrameHeight, int count, int flags) {
        // Only a single-frame sheet can be cut; the child uses that frame's corner as its offset
        // and its size as the bounds.
        if (ArrayUtil.length(frames) != 1) {
            return null;
        }
        return new SpriteSheet().self().initFrames(texture, x, y, nextFrameWidth, nextFrameHeight, count, flags, this, frames[0].x, frames[0].y, frameWidth, frameHeight);
    }

    public final SpriteSheet init(ImageData surface, int subdiv, int flags) {
        if (texture != null) {
            ArrayUtil.error("Image already initialized");
        }
        texture = surface;
        // Integer division drops leftover pixels, e.g. 65 pixels in 4 frames gives width 16;
        // subdiv 0 divides by zero.
        frameWidth = texture.getWidth() / subdiv;
        frameHeight = texture.getHeight();
        frames = new IntPoint[subdiv];
        for (int i = 0; i < subdiv; i++) {
            frames[i] = new IntPoint().set(frameWidth * i, 0);
        }
        setFlags(flags);
        return this;
    }

    public final SpriteSheet initFrames(ImageData surface, int atlasX, int atlasY, int frameWidth, int frameHeight, int subdiv, int flags, SpriteSheet parent, int offsetX, int offsetY, int frameX, int frameY) {
        if (texture != null) {
            ArrayUtil.error("Image already initialized");
        }
        texture = surface;
        this.parent = parent;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        frames = new IntPoint[subdiv];
        int cursorY = atlasY;
        int cursorX = atlasX;
        for (int i = 0; i < subdiv; i++) {
            // Wrap to the next row when the frame would pass the right edge
            if (this.frameWidth + cursorX > frameX) {
                cursorX = 0;
                cursorY += this.frameHeight;
            }
            if (this.frameWidth + cursorX > frameX || this.frameHeight + cursorY > frameY) {
                ArrayUtil.error("Image frame outside surface");
            }
            frames[i] = new IntPoint().set(cursorX + offsetX, cursorY + offsetY);
            cursorX += this.frameWidth;
        }
        setFlags(flags);
        return this;
    }
}
