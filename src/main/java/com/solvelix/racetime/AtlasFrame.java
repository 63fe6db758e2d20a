package com.solvelix.racetime;

/**
 * One named frame of a texture atlas (a TexturePacker "frames" entry:
 * {"filename":..., "frame":{"x","y","w","h"}}). It is registered in ResourceManager under the
 * frame prefix plus its file name, so getTexture finds it like any image, and it draws the
 * frame's rectangle of the atlas image, at the atlas scale, once the atlas has loaded.
 */
class AtlasFrame extends RemoteImage {
    RemoteImage atlas = null;
    int frameX = 0;
    int frameY = 0;
    int frameWidth = 0;
    int frameHeight = 0;
    float scale = 1.0f;

    public final AtlasFrame load(JsonObject json, RemoteImage atlas, float scale, String prefix) {
	this.atlas = atlas;
	this.scale = scale > 0.0f ? scale : 1.0f;
	JsonObject frame = json.getObject("frame");
	if (frame != null) {
	    frameX = frame.getInt("x", 0);
	    frameY = frame.getInt("y", 0);
	    frameWidth = frame.getInt("w", 0);
	    frameHeight = frame.getInt("h", 0);
	}
	this.url = prefix + json.getString("filename", "");
	this.width = (int) (frameWidth / this.scale);
	this.height = (int) (frameHeight / this.scale);
	this.state = 1;
	ResourceManager.putCached(this.url, this);
	return this;
    }

    /**
     * Cuts the frame out of the atlas image once it is there.
     */
    @Override
    public int update() {
	if (texture == null && atlas != null) {
	    SpriteSheet sheet = atlas.getTexture();
	    if (sheet != null) {
		texture = sheet.subFrame(frameX, frameY, frameWidth, frameHeight, 1, SpriteSheet.defaultFlags);
		state = texture != null ? 3 : 4;
	    } else if (atlas.isFailed()) {
		state = 4;
	    }
	}
	return 0;
    }

    @Override
    public SpriteSheet getTexture() {
	update();
	return texture;
    }

    @Override
    public int retain() {
	atlas.retain();
	++refCount;
	return 0;
    }

    @Override
    public int release() {
	if (refCount > 0) {
	    --refCount;
	    atlas.release();
	}
	return 0;
    }

    /**
     * The frame shares the atlas image, so it only forgets its cut.
     */
    @Override
    public int unload() {
	texture = null;
	state = 1;
	return 0;
    }

    @Override
    public int drawAt(float x, float y) {
	return drawScaled(x, y, 0.0f, 1.0f, 1.0f);
    }

    @Override
    public int drawScaled(float x, float y, float rotation, float scaleX, float scaleY) {
	if (getTexture() != null)
	    GraphicsState.drawImageTransformed(texture, x, y, rotation, scaleX / scale, scaleY / scale, 0);
	return 0;
    }
}
