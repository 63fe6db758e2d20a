/*
 * Holds one textured quad: a destination position, scale factors and a source region, recycled
 * through a shared static list. create takes a recycled quad or a new one and fills all eight
 * values. draw hands them to the image. submit returns the quad for reuse, so a caller must stop
 * using it after submitting.
 */
package com.solvelix.racetime;

class TexQuad {
    // Recycled quads, reused by obtain()
    static TexQuadList pool;
    float bottom = 0.0f;
    float left = 0.0f;
    float posX = 0.0f;
    float posY = 0.0f;
    float right = 0.0f;
    float scaleX = 0.0f;
    float scaleY = 0.0f;
    float top = 0.0f;

    public final int submit() {
        pool.add(this);
        return 0;
    }

    public final TexQuad returnSelf() {
        return this;
    }

    public static TexQuad obtain() {
        return pool.isEmpty() ? new TexQuad().returnSelf() : pool.pop();
    }

    public final int setCoords(float fX, float fY, float fX2, float fY2, float fX3, float fY3, float fX4, float fY4) {
        this.posX = fX;
        this.posY = fY;
        this.scaleX = fX2;
        this.scaleY = fY2;
        this.left = fX3;
        this.top = fY3;
        this.right = fX4;
        this.bottom = fY4;
        return 0;
    }

    public static TexQuad create(float fX, float fY, float fX2, float fY2, float fX3, float fY3, float fX4, float fY4) {
        TexQuad texQuad = obtain();
        texQuad.setCoords(fX, fY, fX2, fY2, fX3, fY3, fX4, fY4);
        return texQuad;
    }

    public final int draw(RemoteImage remoteImage) {
        // Source values are truncated to int. In TileGrid's use, right and bottom carry the width
        // and height of the source region.
        remoteImage.drawTransformed(this.posX, this.posY, (int) this.left, (int) this.top, (int) this.right, (int) this.bottom, 0.0f, this.scaleX, this.scaleY);
        return 0;
    }
}
