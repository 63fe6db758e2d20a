/*
 * Shows one image, fetched by name, as a pooled scene entity and scales it to the entity's size.
 * Setting the text releases the previous texture and fetches and retains a new one. setWidth and
 * setHeight then rerun applyFit for their own axis. When fit-to-content is on, fitTexture shrinks
 * one axis to keep the image's aspect ratio and centres it in the linked node or in the entity's
 * own box. setAlpha also watches the texture's load state and refits the image once it has arrived
 * or after it has been unloaded.
 */
package com.solvelix.racetime;

class FittedLabel extends Entity {
	boolean allCaps = false;
	String text = "";
	RemoteImage texture = null;
	boolean textureLoaded = false;
	boolean scaleToWidth = false;
	boolean scaleToHeight = false;
	boolean scaleToFit = false;

	/**
	 * Stores the layer number as the entity's type id. obtain builds new labels with 3, the same
	 * number as the pool it draws from.
	 */
	public final FittedLabel setLayer(int i) {
		super.setTypeId(i);
		return this;
	}

	/**
	 * Returns a recycled label from pool 3 when one is free, or else a new one; callers must still
	 * run init.
	 */
	public static Object obtain() {
		Pool pool = PoolRegistry.getPool(3);
		return pool.size() > 0 ? pool.pop()
				: new FittedLabel().setLayer(3);
	}

	public final String getText() {
		return text;
	}

	@Override
	public final float getWidth() {
		return super.getWidth();
	}

	@Override
	public final float getHeight() {
		return super.getHeight();
	}

	@Override
	public final int setHeight(float newHeight) {
		// Only the height axis is refitted, so a horizontal scale set earlier is kept.
		super.setHeight(newHeight);
		applyFit(false, true);
		return 0;
	}

	/**
	 * The image is drawn at node size over texture size (its own drawing scale, which its box and
	 * children don't take): a 200-wide texture in a 100-wide node is drawn at 0.5.
	 * An axis whose texture size is not positive is left as it was. The render state is marked
	 * invalid on every call, even when neither axis changed.
	 */
	public final int applyFit(boolean fitWidth, boolean fitHeight) {
		if (fitWidth && texture != null && texture.getWidth() > 0.0f) {
			float tw = texture.getWidth();
			float w = getWidth();
			if (tw != w && tw != 0.0f)
				setTextScaleX(w / tw);
			else
				setTextScaleX(1.0f);
			// a negative scale mirrors the image, so it is shifted back by its width
			if (scaleToWidth) {
				setTextScaleX(getTextScaleX() * -1.0f);
				setDrawOffsetX(w);
			} else
				setDrawOffsetX(0.0f);
		}
		if (fitHeight && texture != null && texture.getHeight() > 0.0f) {
			float th = texture.getHeight();
			float h = getHeight();
			if (th != h && th != 0.0f)
				setTextScaleY(h / th);
			else
				setTextScaleY(1.0f);
			if (scaleToHeight) {
				setTextScaleY(getTextScaleY() * -1.0f);
				setDrawOffsetY(h);
			} else
				setDrawOffsetY(0.0f);
		}
		getRenderState().setValid(false);
		return 0;
	}

	@Override
	public final int setWidth(float newWidth) {
		super.setWidth(newWidth);
		applyFit(true, false);
		return 0;
	}

	public final int fitTexture() {
		if (texture != null) {
			float ratio = (float) texture.getWidth() / texture.getHeight();
			UiNode link = getLink();
			float w, h;
			// A linked node's size takes priority as the area to fit into.
			if (link != null) {
				w = link.getWidth();
				h = link.getHeight();
			} else {
				w = getWidth();
				h = getHeight();
			}
			// The full area is restored first because the later shrink is measured from this size,
			// and setWidth and setHeight refit the scale. These calls don't go through setSize, so
			// they don't re-enter fitTexture.
			setWidth(w);
			setHeight(h);
			// keep the texture's aspect ratio and center it in the available area
			float relRatio = ratio / (w / h);
			// Example: a 200 x 100 texture in a 100 x 100 area gives relRatio 2, so the height
			// becomes 50 and the image moves down by 25. A 100 x 200 texture gives 0.5, so the
			// width becomes 50 and the image moves right by 25.
			if (relRatio < 1.0f) {
				float fitW = w * relRatio;
				setWidth(fitW);
				setDrawOffsetX((w - fitW) / 2.0f);
			} else {
				float fitH = h / relRatio;
				setHeight(fitH);
				setDrawOffsetY((h - fitH) / 2.0f);
			}
		}
		return 0;
	}

	@Override
	public final int setSize(float newWidth, float newHeight) {
		super.setSize(newWidth, newHeight);
		if (scaleToFit)
			fitTexture();
		return 0;
	}

	public final int reloadText(boolean newTexture) {
		// The old texture is released before any new one is fetched and retained. Empty text
		// leaves the label with no texture.
		if (newTexture) {
			if (texture != null)
				texture.release();
			texture = null;
			textureLoaded = false;
			if (text.length() != 0) {
				texture = ResourceManager.getTexture(text,
						allCaps, true);
				texture.retain();
				if (texture != null) {
					// A texture that is already loaded is marked, so setAlpha won't refit it
					// again. Otherwise setAlpha refits it once loading completes.
					if (texture.isLoaded())
						textureLoaded = true;
				}
			}
		}
		// A label with no size yet takes the texture's own size. Any other size is kept, and only
		// the scale is refitted.
		if (getWidth() == 0.0f && getHeight() == 0.0f) {
			if (texture != null)
				setSize(texture.getWidth(), texture.getHeight());
			else
				applyFit(true, true);
		} else
			applyFit(true, true);
		if (scaleToFit)
			fitTexture();
		return 0;
	}

	/**
	 * Shows the named image; the label's text is its image name.
	 */
	public final int setSource(String imageName) {
		return setText(imageName);
	}

	public final int setImage(String imageName) {
		return setText(imageName);
	}

	public final int setText(String newText) {
		// Equal text does nothing, so repeated calls don't refetch the texture.
		if (text.compareTo(newText) != 0) {
			text = newText;
			reloadText(true);
		}
		return 0;
	}

	public final int init(Entity aParent, int aLayer, float aMinW, float aMinH,
			float aMaxW, float aMaxH, String newText, int origin,
			float offsetX, float offsetY, float anchorOffsetX,
			float anchorOffsetY, boolean isCaps) {
		// Sets up the node with fixed bounds. The caps flag is set before setText because the
		// texture fetch in reloadText uses it; origin then becomes the default colour.
		super.initNode(aParent, aLayer, aMinW, aMinH, aMaxW, aMaxH, offsetX, offsetY,
				anchorOffsetX, anchorOffsetY, 0.0f, 0, 1.0f, 16777215);
		allCaps = isCaps;
		setText(newText);
		setDefaultColor(origin);
		return 0;
	}

	public final int init(Entity aParent, int aLayer, UiNode aLink, String newText,
			int origin, float offsetX, float offsetY, float anchorOffsetX,
			float anchorOffsetY, boolean isCaps) {
		// Works like the sized init, but the node is linked to aLink, whose size fitTexture uses
		// as the area.
		super.initNodeLinked(aParent, aLayer, aLink, offsetX, offsetY, anchorOffsetX,
				anchorOffsetY, 0.0f, 0, 1.0f, 16777215);
		allCaps = isCaps;
		setText(newText);
		setDefaultColor(origin);
		return 0;
	}

	public static FittedLabel create(Entity aParent, int aLayer, float aMinW,
			float aMinH, float aMaxW, float aMaxH, String newText, int origin,
			float offsetX, float offsetY, float anchorOffsetX,
			float anchorOffsetY, boolean isCaps) {
		// Takes a pooled or new label and initialises it in place.
		FittedLabel instance = (FittedLabel) ArrayUtil
				.cast(FittedLabel.class, obtain());
		instance.init(aParent, aLayer, aMinW, aMinH, aMaxW, aMaxH, newText,
				origin, offsetX, offsetY, anchorOffsetX, anchorOffsetY, isCaps);
		return instance;
	}

	public static FittedLabel create(Entity aParent, int aLayer, UiNode aLink,
			String newText, int origin, float offsetX, float offsetY,
			float anchorOffsetX, float anchorOffsetY, boolean isCaps) {
		FittedLabel asFittedLabel = (FittedLabel) ArrayUtil
				.cast(FittedLabel.class, obtain());
		asFittedLabel.init(aParent, aLayer, aLink, newText, origin, offsetX,
				offsetY, anchorOffsetX, anchorOffsetY, isCaps);
		return asFittedLabel;
	}

	public final int setFitWidth(boolean scaleX) {
		// Turns horizontal mirroring on or off and refits without refetching the texture; applyFit
		// negates the scale and shifts the image by its width.
		scaleToWidth = scaleX;
		reloadText(false);
		return 0;
	}

	public final int setFitHeight(boolean scaleY) {
		// Turns vertical mirroring on or off the same way, negating the scale and shifting by the
		// height.
		scaleToHeight = scaleY;
		reloadText(false);
		return 0;
	}

	public final int setFitToContent(boolean scaleTE) {
		// Only a change of the flag acts. Turning it off undoes the fit: a linked label takes back
		// its link's full size, and both centring offsets are cleared.
		if (scaleToFit != scaleTE) {
			scaleToFit = scaleTE;
			if (scaleToFit)
				fitTexture();
			else {
				if (getLink() != null)
					setSize(getLink().getWidth(), getLink().getHeight());
				setDrawOffsetX(0.0f);
				setDrawOffsetY(0.0f);
			}
		}
		return 0;
	}

	public final RemoteImage getTexture() {
		return texture;
	}

	@Override
	public final int setOffset(float offsetX, float offsetY) {
		// Moving the label refits it when fit-to-content is on.
		super.setOffset(offsetX, offsetY);
		if (scaleToFit)
			fitTexture();
		return 0;
	}

	@Override
	public final int reset() {
		// Puts the label in a blank state: the texture is released, the text is emptied and all
		// fit flags are cleared.
		if (texture != null)
			texture.release();
		texture = null;
		text = "";
		textureLoaded = false;
		scaleToFit = false;
		scaleToWidth = false;
		scaleToHeight = false;
		return 0;
	}

	@Override
	public final int setAlpha(float aAlpha) {
		// reload the texture once it has been unloaded behind our back
		if (texture != null && textureLoaded) {
			if (!texture.isLoaded()) {
				textureLoaded = false;
				// Reapplies the fit only; textureLoaded stays false until the texture has loaded
				// again.
				reloadText(false);
			}
		} else if (texture != null && texture.isLoaded()) {
			// an image still loading at fetch time (1 x 1 until then) is fitted once it is in
			textureLoaded = true;
			reloadText(false);
		}
		super.setAlpha(aAlpha);
		return 0;
	}

	@Override
	public final int draw() {
		if (texture != null)
			texture.drawAt(0.0f, 0.0f);
		return 0;
	}

	@Override
	public final int onLayout() {
		// Each layout pass reapplies the aspect fit.
		if (scaleToFit)
			fitTexture();
		return 0;
	}

	@Override
	public final boolean isDrawReady() {
		// With no texture there is nothing to wait for, so the label counts as ready.
		if (texture != null)
			return texture.canDraw();
		return true;
	}
}
