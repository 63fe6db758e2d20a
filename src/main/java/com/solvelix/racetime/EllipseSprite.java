/*
 * A pooled entity that draws an ellipse over its bounds in the given colour and hit-tests points
 * against that ellipse, honouring the scene layer's clip rectangle and the entity's world
 * rotation.
 */
package com.solvelix.racetime;

class EllipseSprite extends Entity {
	public static Object obtain() {
		Pool pool = PoolRegistry.getPool(17);
		if (pool.size() > 0) {
			return pool.pop();
		}
		return new EllipseSprite().setDepth(17);
	}

	public static EllipseSprite createAt(Entity parent, int zIndex, UiNode source, int color) {
		EllipseSprite ellipse = (EllipseSprite) ArrayUtil.cast(EllipseSprite.class, EllipseSprite.obtain());
		ellipse.init(parent, zIndex, source, color);
		return ellipse;
	}

	public final int init(Entity parent, int zIndex, UiNode source, int color) {
		super.initInLayout(parent, zIndex, source, 0, 0, 1, 1, 0, 0, 1, 16777215);
		setColor(color);
		return 0;
	}

	public final EllipseSprite setDepth(int depth) {
		super.setPoolId(depth);
		return this;
	}

	@Override
	public final int draw() {
		float bx = 0;
		float by = 0;
		float w = getWidth();
		float h = getHeight();
		GraphicsState.drawEllipse(bx, by, w, h);
		return 0;
	}

	@Override
	public final boolean hitTest(float x, float y, float padX, float padY) {
		boolean hit = false;
		DrawLayer node = getSceneLayer();
		if (node != null) {
			if (node.isClipEnabled()) {
				float[] clip = node.getClipRect();
				// The clip is read as x, y, width, height; a point outside it never hits.
				if (clip.length != 0 && ArrayUtil.length(clip) >= 4) {
					if (x < clip[0] || y < clip[1] || x > clip[0] + clip[2]) {
						return hit;
					}
					if (y > clip[3] + clip[1]) {
						return hit;
					}
				}
			}
			float dx = x - getWorldX();
			float dy = y - getWorldY();
			float rotation = getWorldRotation();
			// Rotates the offset from the entity's origin by the world rotation into the entity's
			// own frame.
			if (rotation != 0) {
				float newX = (float) Math.cos(ArrayUtil.DEG_TO_RAD * rotation) * dx - (float) Math.sin(ArrayUtil.DEG_TO_RAD * rotation) * dy;
				float ty = dx * (float) Math.sin(ArrayUtil.DEG_TO_RAD * rotation);
				dy = dy * (float) Math.cos(rotation * ArrayUtil.DEG_TO_RAD) + ty;
				dx = newX;
			}
			float cx = getWidth() / 2.0f;
			float cy = getHeight() / 2.0f;
			// Normalised distance from the centre of the padded ellipse
			float ex = (dx - cx) / (cx + padX);
			float ey = (dy - cy) / (cy + padY);
			// The test is inclusive: for a 40 by 20 ellipse with no padding, local point (40, 10)
			// gives ex 1, ey 0 and dist 1, so it hits. Padding widens each radius.
			float dist = (ey * ey + ex * ex);
			if (dist <= 1) {
				hit = true;
			}
		}
		return hit;
	}
}
