/*
 * One quad of a trail: eight corner coordinates, an RGB array, an age and an alpha. Instances come
 * from the static pool through obtain and go back through recycle. obtainFrom builds a quad whose
 * far edge is the leading edge (corners 0 to 3) of an existing segment, so consecutive quads share
 * an edge. translate moves all corners, while translateTop moves only the leading edge and
 * restarts the age.
 */
package com.solvelix.racetime;

class TrailSegment {
    float[] corners;
    float[] color;
    /**
     * Seconds since the quad was set or last stretched; TireSkidTrail compares it with its
     * fadeTime.
     */
    float age;
    float alpha;
    /**
     * Shared by all segments: obtain pops from it and recycle pushes into it.
     */
    static TrailSegmentStack pool;

    TrailSegment() {
        this.corners = new float[8];
        this.color = ArrayUtil.EMPTY_FLOATS;
        this.age = 0.0f;
        this.alpha = 0.0f;
    }

    public static TrailSegment obtainFrom(float x1, float y1, float x2, float y2, TrailSegment trailSegment, int color) {
        return obtain().set(x1, y1, x2, y2, trailSegment.corners[0], trailSegment.corners[1], trailSegment.corners[2], trailSegment.corners[3], color);
    }

    public static TrailSegment obtain() {
        return pool.isEmpty() ? new TrailSegment().reuse() : pool.pop();
    }

    public static TrailSegment obtainQuad(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, int color) {
        return obtain().set(x1, y1, x2, y2, x3, y3, x4, y4, color);
    }

    public final int translate(float x, float y) {
        for (int i = 0; i < 8; i += 2) {
            this.corners[i] += x;
            this.corners[i + 1] += y;
        }
        return 0;
    }

    public final TrailSegment reuse() {
        return this;
    }

    public final TrailSegment set(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, int color) {
        // the second edge is stored reversed so the corners run around the quad
        this.corners[0] = x1;
        this.corners[1] = y1;
        this.corners[2] = x2;
        this.corners[3] = y2;
        this.corners[4] = x4;
        this.corners[5] = y4;
        this.corners[6] = x3;
        this.corners[7] = y3;
        this.color = ColorUtils.toRgbArray(color);
        return this;
    }

    public final int translateTop(float x, float y) {
        this.age = 0.0f;
        // Moves only corners 0 to 3, the edge set from x1, y1, x2, y2; the far edge stays put.
        for (int i = 0; i < 4; i += 2) {
            this.corners[i] += x;
            this.corners[i + 1] += y;
        }
        return 0;
    }

    public final int recycle() {
        this.age = 0.0f;
        // Alpha 1 and age 0 let a reused segment start fully visible.
        this.alpha = 1.0f;
        pool.push(this);
        return 0;
    }
}
