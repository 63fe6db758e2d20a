/*
 * Draws a textured vertex list. setVertices stores vertices as (x, y, u, v) groups with normalized
 * u and v. scaleVertices turns them into a second array whose texture coordinates are in pixels of
 * the loaded texture. The texture comes from ResourceManager with a retain that reload and recycle
 * balance with release. While the texture is pending, scaling waits until update sees loading end,
 * and draw submits the scaled array only when a texture and scaled data exist.
 */
package com.solvelix.racetime;

class MeshSprite extends Entity {
    String texturePath;
    RemoteImage mesh;
    boolean loading;
    float[] vertices;
    float[] scaledVertices;

    public MeshSprite() {
        this.texturePath = "";
        this.mesh = null;
        this.loading = false;
        this.vertices = ArrayUtil.EMPTY_FLOATS;
        this.scaledVertices = ArrayUtil.EMPTY_FLOATS;
    }

    /**
     * Needs the texture size, so without a texture the scaled array keeps its old contents.
     * Example: u 0.5 and v 0.25 on a 256 by 128 texture become 128 and 32.
     */
    public final int scaleVertices() {
        if (this.mesh != null) {
            final int len = ArrayUtil.length(this.vertices);
            this.scaledVertices = (float[]) ArrayUtil.resize(this.scaledVertices, len, Float.TYPE);
            final int texWidth = this.mesh.getWidth();
            final int texHeight = this.mesh.getHeight();
            int i = 0;
            // Each vertex is (x, y, u, v); texture coordinates are scaled to pixels.
            while (i < len) {
                this.scaledVertices[i] = this.vertices[i];
                this.scaledVertices[i + 1] = this.vertices[i + 1];
                this.scaledVertices[i + 2] = this.vertices[i + 2] * texWidth;
                this.scaledVertices[i + 3] = this.vertices[i + 3] * texHeight;
                i += 4;
            }
        }
        return 0;
    }

    /**
     * Releases any previous texture before taking the new one, and an empty path leaves no
     * texture. A pending texture sets loading instead of scaling now.
     */
    public final int reload() {
        if (this.mesh != null) {
            this.mesh.release();
        }
        this.mesh = null;
        this.loading = false;
        if (this.texturePath.length() != 0) {
            this.mesh = ResourceManager.getTexture(this.texturePath, true, true);
            this.mesh.retain();
            if (this.mesh.isPending()) {
                this.loading = true;
            } else {
                this.scaleVertices();
            }
        }
        return 0;
    }

    public final int setTexturePath(final String path) {
        if (this.texturePath.compareTo(path) != 0) {
            this.texturePath = path;
            this.reload();
        }
        return 0;
    }

    public final int setVertices(final float[] verts) {
        // Input is cut to whole 4-float groups: from 10 floats, 8 are kept and the last 2 dropped.
        final int quadCount = ArrayUtil.length(verts) / 4;
        final int totalFloats = quadCount * 4;
        this.vertices = (float[]) ArrayUtil.resize(this.vertices, totalFloats, Float.TYPE);
        for (int i = 0; i < totalFloats; ++i) {
            this.vertices[i] = verts[i];
        }
        this.scaleVertices();
        return 0;
    }

    public final MeshSprite setDepth(final int depth) {
        super.setPoolType(depth);
        return this;
    }

    public static Object obtain() {
        Pool pool = PoolRegistry.getPool(30);
        return (pool.size() > 0) ? pool.pop() : new MeshSprite().setDepth(30);
    }

    public final int initialize(final Entity parent, final int depth,
                                final float x, final float y,
                                final String texturePath, final float[] vertices) {
        super.init(parent, depth, x, y, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0, 1.0f, 16777215);
        // Vertices are set before the texture so that reload, on a path change, scales the new
        // vertices rather than old ones.
        this.setVertices(vertices);
        this.setTexturePath(texturePath);
        return 0;
    }

    public static MeshSprite create(final Entity parent, final int depth,
                                    final float x, final float y,
                                    final String texturePath, final float[] vertices) {
        MeshSprite entity = (MeshSprite) ArrayUtil.cast(MeshSprite.class, obtain());
        entity.initialize(parent, depth, x, y, texturePath, vertices);
        return entity;
    }

    @Override
    public final int recycle() {
        if (this.mesh != null) {
            this.mesh.release();
        }
        this.mesh = null;
        this.texturePath = "";
        this.loading = false;
        // Both arrays shrink to length 0, so a recycled sprite draws nothing until new vertices
        // arrive.
        this.scaledVertices = (float[]) ArrayUtil.resize(this.scaledVertices, 0, Float.TYPE);
        this.vertices = (float[]) ArrayUtil.resize(this.vertices, 0, Float.TYPE);
        return 0;
    }

    @Override
    public final int update(final float delta) {
        if (this.mesh != null && this.loading && !this.mesh.isPending()) {
            this.loading = false;
            this.scaleVertices();
        }
        super.update(delta);
        return 0;
    }

    @Override
    public final int draw() {
        if (this.mesh != null && this.mesh.getTexture() != null
                && ArrayUtil.length(this.scaledVertices) > 0) {
            GraphicsState.drawVertices(this.scaledVertices, this.mesh.getTexture(), 0);
        }
        return 0;
    }

    @Override
    public final boolean isReady() {
        // Without a texture there is nothing to wait for; otherwise readiness follows the
        // texture's canDraw.
        return (this.mesh != null) ? this.mesh.canDraw() : true;
    }
}
