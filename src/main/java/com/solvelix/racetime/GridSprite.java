/*
 * Draws one map cell on a TileMapPanel. place binds a sprite to a cell index, derives its grid
 * coordinates, subscribes it to that Tile and pulls in the tile's image and tint. The tile calls
 * updateTileImage on its sprites when its type changes, and updateLayout rescales the image to the
 * panel's tile size and moves any behaviors with it. Sprites are recycled through the static pool:
 * obtain reuses a pooled sprite when one exists, and release destroys the behaviors, unsubscribes,
 * gives back the image reference and pools the sprite.
 */
package com.solvelix.racetime;

class GridSprite {

	/**
	 * Shared free list of released sprites. It must exist before obtain or release is called.
	 */
	static GridSpriteStack pool;
	Tile tile;
	TileMapPanel grid;
	MeshList behaviors;
	boolean visible;

	RemoteImage image;
	float scaleX;
	float scaleY;
	int gridX;
	float screenX;
	int gridY;
	float screenY;
	float[] tint;

	GridSprite() {
		tile = null;
		grid = null;
		behaviors = null;
		image = null;
		visible = false;
		scaleX = (scaleY = 0.0f);
		gridX = 0;
		screenX = 0.0f;
		gridY = 0;
		screenY = 0.0f;
		tint = ArrayUtil.EMPTY_FLOATS;
	}

	/**
	 * Converts cell coordinates to pixels, e.g. gridX 3 with tileWidth 32 gives screenX 96.
	 * Without a grid the previous position is kept.
	 */
	public final int updatePosition() {
		if (grid != null) {
			screenX = gridX * grid.tileWidth;
			screenY = gridY * grid.tileHeight;
		}
		return 0;
	}

	/**
	 * A new behavior takes the sprite's current visibility, so one added to a hidden sprite starts
	 * disabled.
	 */
	public final int addBehavior(final MapObjectView value) {
		if (behaviors == null) {
			behaviors = new MeshList().init();
		}
		value.layer = this;
		behaviors.add(value);
		value.setEnabled(visible);
		return 0;
	}

	public final int render(final MapActor actor) {
		grid.render(this, actor);
		return 0;
	}

	public final int removeBehavior(final MapObjectView value) {
		if (behaviors != null) {
			value.layer = null;
			behaviors.remove(value);
		}
		return 0;
	}

	/**
	 * Scale is tile size divided by image size, e.g. a 64-pixel tile over a 32-pixel image gives
	 * 2. Behaviors rescale before the position is recomputed.
	 */
	public final int updateLayout() {
		if (image != null && grid != null) {
			scaleX = grid.tileWidth / image.getWidth();
			scaleY = grid.tileHeight / image.getHeight();
		}
		if (behaviors != null) {
			for (MeshIterator meshIterator = behaviors.iterator(); meshIterator
                    .hasNext();) {
				meshIterator.next().updateScale();
			}
		}
		updatePosition();
		return 0;
	}

	public final int updateTileImage() {
		if (tile != null) {
			final RemoteImage tileImage = tile.getImage();
			// A changed image is released first, which leaves image null so the new one is
			// retained once. An unchanged image keeps its single reference.
			if (image != null && image != tileImage) {
				image.release();
				image = null;
			}
			if (image == null && tileImage != null) {
				tileImage.retain();
			}
			image = tileImage;
			if (image != null) {
				updateLayout();
			}
			tint = ColorUtils.toRgbArray(tile.getColor());
		}
		return 0;
	}

	public final int setVisible(final boolean b) {
		if (visible != b) {
			visible = b;
			if (behaviors != null) {
				for (MeshIterator meshIterator = behaviors.iterator(); meshIterator
                        .hasNext();) {
					meshIterator.next().setEnabled(visible);
				}
			}
		}
		return 0;
	}

	public final int draw() {
		// Without an image the cell is filled with the tint color, with the rectangle half a pixel
		// larger than the tile in each direction.
		if (grid != null) {
			GraphicsState.setColor(tint[0], tint[1],
					tint[2]);
			if (image != null) {
				image.drawScaled(screenX, screenY, 0.0f,
						scaleX, scaleY);
			} else {
				GraphicsState.fillRect(screenX, screenY, grid.tileWidth + 0.5f,
                        grid.tileHeight + 0.5f);
			}
		}
		return 0;
	}

	public final GridSprite attachTo(final TileMapPanel tileMapPanel, final int n) {
		place(tileMapPanel, n);
		return this;
	}

	/**
	 * The cell index is row-major over the map width, e.g. width 10 and n 23 give gridX 3 and
	 * gridY 2.
	 */
	public final GridSprite place(final TileMapPanel grid, final int n) {
		this.grid = grid;
		grid.tiles[n] = this;
		gridX = n % grid.map.getWidth();
		gridY = n / grid.map.getWidth();
		tile = grid.map.getTile(gridX, gridY);
		// Subscribing also makes the tile render each of its current actors through this sprite.
		tile.addListener(this);
		updateTileImage();
		updatePosition();
		return this;
	}

	/**
	 * Only a sprite still attached to a grid is cleaned up and pooled, so a second release does
	 * nothing.
	 */
	public final int release() {
		if (grid != null) {
			if (behaviors != null) {
				while (!behaviors.isEmpty()) {
					behaviors.pop().destroy();
				}
			}
			if (tile != null) {
				tile.removeListener(this);
				tile = null;
			}
			grid = null;
			if (image != null) {
				image.release();
				image = null;
			}
			visible = false;
			GridSprite.pool.add(this);
		}
		return 0;
	}

	public static GridSprite obtain(final TileMapPanel tileMapPanel, final int n) {
		return GridSprite.pool.isEmpty() ? new GridSprite()
				.attachTo(tileMapPanel, n) : GridSprite.pool.pop().place(
				tileMapPanel, n);
	}
}
