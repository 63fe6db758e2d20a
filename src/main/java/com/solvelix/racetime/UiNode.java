/*
 * Builds a tree of layout nodes, sizes and places each node inside its parent's box, and turns the
 * nodes into display objects. The static factories all go through createChild, which calls
 * initialize for a new code, and each factory writes only non-default display values into the
 * node's string attribute map. A resize through setSize calls layoutAt on each child; layoutAt
 * resolves the size (resolveSize), then the position (alignX and alignY, then resolveAnchors when
 * anchor bits are set), then the parent origin and pivot, and then recurses into its own children.
 * Nodes with flag 262144 are fitted afterwards by layoutChildren around the already placed nodes
 * whose codes are in their childIds, so that pass must follow the plain children. The static made
 * counter is shared by all nodes, dirty marks spread upward through parent links, and render and
 * renderChildren hand finished nodes to an Entity factory or a RaceNode builder.
 */
package com.solvelix.racetime;

/**
 * A node of the UI layout tree. It sizes and places itself inside its parent
 * and keeps its display attributes as strings keyed by attribute number.
 */
class UiNode {
	/**
	 * Direct children keyed by the code each was created with; removeChild, detach and
	 * findDescendant all use that code as the key.
	 */
	IntDifferenceNodeMap children = new IntDifferenceNodeMap().reset();
	/**
	 * Current laid-out size; resolveSize, resolveAnchors, layoutChildren and setSize overwrite it.
	 */
	float width = 0.0F;
	float height = 0.0F;
	/**
	 * Set by markDirty and setBaseSize, and cleared by layoutAt, layoutChildren and setSize; while
	 * it is set, setSize reruns layout even when the size has not changed.
	 */
	boolean dirty = false;
	/**
	 * Reference size that scale factors are measured against: in the plain case a child's width is
	 * its baseWidth times the scale its parent passes, and children get this node's width divided
	 * by its baseWidth.
	 */
	float baseWidth = 0.0F;
	float baseHeight = 0.0F;
	/**
	 * Bit mask read through hasFlag and direct masks: 2/4/6 and 8/16/24 pick alignment,
	 * 32/64/2048/4096 pick the scale used for size, 128, 256, 512, 1024, 8192 to 65536 and 4194304
	 * to 33554432 are edge anchors, 131072 adds the parent origin, 262144 marks bounding-box
	 * nodes, 1048576 and 2097152 freeze width and height, 67108864 and 134217728 allow overflow,
	 * and 268435456 skips the pivot.
	 */
	int flags = 0;
	float x = 0.0F;
	float y = 0.0F;
	/**
	 * A negative value turns off the aspect clamp in layoutAt; otherwise neither scale may exceed
	 * the other times this value.
	 */
	float maxAspect = -1.0F;
	/**
	 * When true, resolveSize multiplies the resolved size by a factor interpolated from the
	 * smaller screen side between viewportMin/viewportMax and scaleMin/scaleMax.
	 */
	boolean scaleToViewport = false;
	float viewportMin = -1.0F;
	float scaleMin = -1.0F;
	float viewportMax = -1.0F;
	float scaleMax = -1.0F;
	/**
	 * Offset from the aligned edge in the parent's base units; alignX and alignY multiply it by
	 * the parent's scale, and a commit in layoutAt or setSize replaces it with the final x and y.
	 */
	float savedX = 0.0F;
	float savedY = 0.0F;
	/**
	 * Fractions of the box size; applyPivot moves x and y by width times pivotX and height times
	 * pivotY, so x and y name the pivot point rather than the top-left corner.
	 */
	float pivotX = 0.0F;
	float pivotY = 0.0F;
	/**
	 * Codes of the nodes whose union box layoutChildren fits this node around; they are looked up
	 * anywhere under the root passed in.
	 */
	ResettableIntList childIds = new ResettableIntList().reset();
	/** Nodes made so far; a node's number (order) tells which of two siblings was added first. */
	static int made;
	int order = 0;
	/**
	 * Combined type and id; render splits it with EventCodes.getType and getId, and the parent's
	 * children map is keyed by it.
	 */
	int typeCode = EventCodes.combine(0, -1);
	UiNode parent = null;
	/**
	 * Display attributes as strings keyed by attribute number; what a number means depends on the
	 * node type in render, and absent keys fall back to defaults there.
	 */
	IntDifferenceStringMap attributes = new IntDifferenceStringMap().reset();

	/**
	 * Looks up a node by code under this node, returning null when none matches.
	 */
	public final UiNode findDescendant(final int id, final boolean recursive) {
		// A direct child is checked first, so it wins over a deeper node with the same code.
		UiNode found = this.children.get(id);
		if (found == null) {
			search: {
				if (recursive) {
					ChildIterator it = this.children.iterator();

					do {
						if (!it.hasNext()) {
							break search;
						}

						// Depth-first search in the children map's iteration order; the loop stops
						// at the first subtree that returns a match.
						found = it.next().getKey().findDescendant(id, true);
					} while (found == null);

					return found;
				}
			}

			// Reached when the search is not recursive or no subtree matched.
			found = null;
		}

		return found;
	}

	public final boolean isChildrenEmpty() {
		return this.children.isEmpty();
	}

	/**
	 * Returns 1 only when every bit of the mask is set, so a multi-bit mask such as 6144 needs
	 * both 2048 and 4096; direct tests like (flags & 24) == 16 are used where one bit must be set
	 * and another clear.
	 */
	public final int hasFlag(final int flag) {
		return (this.flags & flag) == flag ? 1 : 0;
	}

	/**
	 * Sets width and height from the base size and one of the four scales passed in, then applies
	 * the viewport factor; it always returns 0.
	 */
	public final int resolveSize(final float scaleX, final float scaleY, final float minScale, final float maxScale) {
		float size;
		// Bit 1048576 leaves width at whatever it already holds.
		if (this.hasFlag(1048576) == 0) {
			// Bit 32 scales by the smaller scale, keeping proportions when the parent stretches
			// unevenly; 6144, with both bits set, uses the larger scale.
			if (this.hasFlag(32) != 0) {
				size = minScale * this.baseWidth;
			} else if (this.hasFlag(6144) != 0) {
				size = maxScale * this.baseWidth;
			} else {
				size = scaleX * this.baseWidth;
			}

			this.width = size;
		}

		if (this.hasFlag(2097152) == 0) {
			if (this.hasFlag(64) != 0) {
				size = minScale * this.baseHeight;
			} else if (this.hasFlag(2048) != 0) {
				size = maxScale * this.baseHeight;
			} else {
				size = scaleY * this.baseHeight;
			}

			this.height = size;
		}

		if (this.scaleToViewport) {
			float screenWidth = Listeners.getScreenWidth();
			float screenHeight = Listeners.getScreenHeight();
			// Takes the smaller screen side; on a square screen either value is the same.
			float screenMin = screenWidth;
			if (!(screenWidth < screenHeight)) {
				screenMin = screenHeight;
			}

			// interpolate the scale between the viewport bounds
			float scale;
			// Below viewportMin the factor is scaleMin, above viewportMax it is scaleMax, and
			// between them it is linear: viewportMin 320, viewportMax 1080, scaleMin 1, scaleMax 2
			// and a 700 screen side give (700 - 320) / 760 * 1 + 1 = 1.5.
			if (screenMin < this.viewportMin) {
				scale = this.scaleMin;
			} else if (screenMin > this.viewportMax) {
				scale = this.scaleMax;
			} else {
				float scaleRange = this.scaleMax - this.scaleMin;
				float viewportRange = this.viewportMax - this.viewportMin;
				scale = (screenMin - this.viewportMin) / viewportRange * scaleRange + this.scaleMin;
			}

			// Frozen sides keep their value and are not multiplied by the factor either.
			if (this.hasFlag(1048576) == 0) {
				this.width *= scale;
			}

			if (this.hasFlag(2097152) == 0) {
				this.height *= scale;
			}
		}

		return 0;
	}

	/**
	 * Returns the x in the parent's box before pivot and origin are added. With parentWidth 800,
	 * width 100, savedX 10 and scaleX 2 the offset is 20: right alignment (16) gives 680, centring
	 * (24) gives 370 and left (8) gives 20.
	 */
	public final float alignX(final float parentWidth, final float scaleX, final float scaleY) {
		float offset = this.savedX * scaleX;
		float position;
		if ((this.flags & 24) == 16) {
			position = parentWidth - this.width - offset;
		} else if ((this.flags & 24) == 24) {
			position = (parentWidth - this.width) / 2.0F + offset;
		} else if ((this.flags & 24) == 8) {
			position = offset;
		} else {
			// With no alignment bits and flag 32, a width scaled by the smaller scale is shifted
			// by half the scale difference times its width: scaleX 2, scaleY 1, width 100 and
			// offset 20 give 0.5 * 100 + 20 = 70.
			float factor = 0.0F;
			if (this.hasFlag(32) != 0 && scaleY < scaleX) {
				factor = (scaleX - scaleY) / 2.0F;
			}

			position = factor * this.width + offset;
		}

		return position;
	}

	/**
	 * Same rule as alignX for the vertical axis, with bits 2/4/6 and flag 64, but the result is
	 * cast to int and truncated toward zero, so y holds a whole number right after updatePosition
	 * while x may not.
	 */
	public final int alignY(final float parentHeight, final float scaleX, final float scaleY) {
		float offset = this.savedY * scaleY;
		float position;
		if ((this.flags & 6) == 4) {
			position = parentHeight - this.height - offset;
		} else if ((this.flags & 6) == 6) {
			position = (parentHeight - this.height) / 2.0F + offset;
		} else if ((this.flags & 6) == 2) {
			position = offset;
		} else {
			float factor = 0.0F;
			if (this.hasFlag(64) != 0 && scaleX < scaleY) {
				factor = (scaleY - scaleX) / 2.0F;
			}

			position = factor * this.height + offset;
		}

		return (int)position;
	}

	/**
	 * Stores the aligned position without origin or pivot; layoutAt adds those afterwards.
	 */
	public final int updatePosition(final float parentWidth, final float parentHeight, final float scaleX, final float scaleY) {
		this.x = this.alignX(parentWidth, scaleX, scaleY);
		this.y = (float)this.alignY(parentHeight, scaleX, scaleY);
		return 0;
	}

	/**
	 * Skipped when bit 268435456 is set; otherwise width 200 with pivotX 0.5 moves x by 100. Each
	 * layout pass calls it once, after the origin offset.
	 */
	public final int applyPivot() {
		if ((this.flags & 268435456) == 0) {
			this.x += this.width * this.pivotX;
			this.y += this.height * this.pivotY;
		}

		return 0;
	}

	public float getWidth() {
		return this.width;
	}

	public float getHeight() {
		return this.height;
	}

	public final float getX() {
		return this.x;
	}

	public final float getY() {
		return this.y;
	}

	/** Fits this node around the nodes listed in childIds and lays out its own children. */
	public final int layoutChildren(final UiNode root, final float offsetX, final float offsetY) {
		// Child scales below compare the fitted box with the base size as it was on entry.
		float oldBaseWidth = this.baseWidth;
		float oldBaseHeight = this.baseHeight;
		this.dirty = false;
		// Start values for the union box; when no listed code is found, x and y stay 100000 and
		// width and height come out as -100000.
		float minX = 100000.0F;
		float minY = 100000.0F;
		float maxX = 0.0F;
		float maxY = 0.0F;
		RIdIterator ids = this.childIds.iterator();

		while (ids.hasNext()) {
			// Codes are searched under root, so listed nodes can sit anywhere below it, not only
			// among this node's children; codes with no match are skipped.
			UiNode node = root.findDescendant(ids.next(), true);
			if (node != null) {
				float pivotOffsetX = node.getWidth() * node.pivotX;
				float pivotOffsetY = node.getHeight() * node.pivotY;
				// Removing the pivot offset turns each node's pivot point back into its top-left
				// corner before the union is taken.
				float left = node.getX() - pivotOffsetX;
				float top = node.getY() - pivotOffsetY;
				if (left < minX) {
					minX = left;
				}

				if (top < minY) {
					minY = top;
				}

				float right = left + node.getWidth();
				float bottom = node.getHeight() + top;
				if (right > maxX) {
					maxX = right;
				}

				if (bottom > maxY) {
					maxY = bottom;
				}
			}
		}

		this.x = minX;
		this.y = minY;
		this.width = maxX - minX;
		this.height = maxY - minY;
		// Bit 131072 shifts the fitted box by the caller's origin, as layoutAt does with its own
		// origin.
		if ((this.flags & 131072) != 0) {
			this.x += offsetX;
			this.y += offsetY;
		}

		this.applyPivot();
		// Children are scaled by how far the fitted box differs from the base size: a base of 100
		// fitted to 150 gives scale 1.5.
		float scaleX = this.width / oldBaseWidth;
		float scaleY = this.height / oldBaseHeight;
		ChildIterator it = this.children.iterator();

		// Plain children are placed first; bounding-box children are fitted afterwards with this
		// node as root, so they see positions from this pass.
		while (it.hasNext()) {
			UiNode child = it.next().getKey();
			if (child.hasFlag(262144) == 0) {
				child.layoutAt(this.width, this.height, scaleX, scaleY, this.x, this.y, false);
			}
		}

		it = this.children.iterator();

		while (it.hasNext()) {
			UiNode child = it.next().getKey();
			if (child.hasFlag(262144) != 0) {
				child.layoutChildren(this, this.x, this.y);
			}
		}

		return 0;
	}

	public final int layoutAt(final float parentWidth, final float parentHeight, float scaleX, float scaleY, final float originX, final float originY, final boolean commit) {
		// Lays out this node inside a parent box of the given size and scales, then lays out its
		// subtree; when commit is true the result becomes the new base size and saved offset.
		this.dirty = false;
		// Example: maxAspect 1.5, scaleX 3 and scaleY 1 make scaleX 1.5; the second check then
		// sees 1 / 1.5, below the limit, and keeps scaleY.
		if (this.maxAspect >= 0.0F) {
			if (scaleX / scaleY > this.maxAspect) {
				scaleX = scaleY * this.maxAspect;
			}

			if (scaleY / scaleX > this.maxAspect) {
				scaleY = scaleX * this.maxAspect;
			}
		}

		// Read before the commit at the end, so children are scaled against the base size as it
		// was on entry.
		float oldBaseWidth = this.baseWidth;
		float oldBaseHeight = this.baseHeight;
		float minScale;
		if (scaleX < scaleY) {
			minScale = scaleX;
		} else {
			minScale = scaleY;
		}

		float maxScale;
		if (scaleX > scaleY) {
			maxScale = scaleX;
		} else {
			maxScale = scaleY;
		}

		// keep the larger scale from overflowing the parent
		if (this.hasFlag(6144) != 0) {
			// With flag bits 6144, baseWidth 200, maxScale 5 and parentWidth 800, 1000 exceeds
			// 800, so maxScale drops to 4; bits 67108864 and 134217728 skip the width and height
			// checks.
			if (this.baseWidth * maxScale > parentWidth && this.hasFlag(67108864) == 0) {
				maxScale = parentWidth / this.baseWidth;
			}

			if (this.baseHeight * maxScale > parentHeight && this.hasFlag(134217728) == 0) {
				maxScale = parentHeight / this.baseHeight;
			}
		}

		// 63039360 is every anchor bit together, so any one of them takes this path.
		if ((this.flags & 63039360) != 0) {
			// The parent size in unscaled units, so the first pass measures edges in the same
			// units as the base size.
			float unscaledWidth = parentWidth / scaleX;
			float unscaledHeight = parentHeight / scaleY;
			// A pass at scale 1 gives the node's unscaled left and top, and its right and bottom
			// margins inside the unscaled parent; resolveSize is then rerun with the real scales
			// before resolveAnchors overrides the edges.
			this.resolveSize(1.0F, 1.0F, 1.0F, 1.0F);
			int left = (int)this.alignX(unscaledWidth, 1.0F, 1.0F);
			int top = this.alignY(unscaledHeight, 1.0F, 1.0F);
			// Margins use the base size: an unscaled height of 600, top 50 and baseHeight 100 give
			// a bottom margin of 450.
			float bottomMargin = unscaledHeight - ((float)top + this.baseHeight);
			float rightMargin = unscaledWidth - ((float)left + this.baseWidth);
			this.resolveSize(scaleX, scaleY, minScale, maxScale);
			this.updatePosition(parentWidth, parentHeight, scaleX, scaleY);
			this.resolveAnchors(parentWidth, parentHeight, (float)top, bottomMargin, (float)left, rightMargin, scaleX, scaleY, minScale, maxScale);
		} else {
			this.resolveSize(scaleX, scaleY, minScale, maxScale);
			this.updatePosition(parentWidth, parentHeight, scaleX, scaleY);
		}

		if ((this.flags & 131072) != 0) {
			this.x += originX;
			this.y += originY;
		}

		this.applyPivot();
		float childScaleX = this.width / oldBaseWidth;
		float childScaleY = this.height / oldBaseHeight;
		ChildIterator it = this.children.iterator();

		UiNode child;
		// Every child is placed here, bounding-box ones included; the next loop then refits those
		// with layoutChildren.
		while (it.hasNext()) {
			child = it.next().getKey();
			child.layoutAt(this.width, this.height, childScaleX, childScaleY, this.x, this.y, false);
		}

		it = this.children.iterator();

		while (it.hasNext()) {
			child = it.next().getKey();
			if (child.hasFlag(262144) != 0) {
				child.layoutChildren(this, this.x, this.y);
			}
		}

		// Committing stores x and y after origin and pivot, and the laid-out size as the new base
		// size.
		if (commit) {
			this.savedX = this.x;
			this.savedY = this.y;
			this.baseWidth = this.width;
			this.baseHeight = this.height;
		}

		return 0;
	}

	/** Applies the edge anchors; -9999 marks an edge that is not anchored. */
	public final int resolveAnchors(final float parentWidth, final float parentHeight, float top, final float bottomMargin, float left, final float rightMargin, final float scaleX, final float scaleY, final float minScale, final float maxScale) {
		// Each anchor starts as a scaled edge position or the -9999 marker; the checks below treat
		// anything at or below -9998 as unset.
		float anchorRight;
		float anchorTop;
		float anchorLeft;
		float anchorBottom;
		if ((this.flags & 1920) != 0) {
			// Bits 128, 256, 512 and 1024 anchor top, bottom, left and right, scaled by the
			// smaller scale; right and bottom are measured from the far edge of the parent.
			anchorTop = top * minScale;
			float scaledBottom = bottomMargin * minScale;
			anchorLeft = left * minScale;
			float scaledRight = rightMargin * minScale;
			if (this.hasFlag(512) == 0) {
				anchorLeft = -9999.0F;
			}

			if (this.hasFlag(1024) != 0) {
				anchorRight = parentWidth - scaledRight;
			} else {
				anchorRight = -9999.0F;
			}

			if (this.hasFlag(128) == 0) {
				anchorTop = -9999.0F;
			}

			if (this.hasFlag(256) != 0) {
				anchorBottom = parentHeight - scaledBottom;
			} else {
				anchorBottom = -9999.0F;
			}
		} else {
			anchorBottom = -9999.0F;
			anchorLeft = -9999.0F;
			anchorRight = -9999.0F;
			anchorTop = -9999.0F;
		}

		// Bits 8192, 16384, 32768 and 65536 anchor the same edges by the larger scale and override
		// the smaller-scale result for any edge they set.
		if ((this.flags & 122880) != 0) {
			float scaledTop = top * maxScale;
			float scaledBottom = bottomMargin * maxScale;
			float scaledLeft = left * maxScale;
			float scaledRight = rightMargin * maxScale;
			if (this.hasFlag(32768) != 0) {
				anchorLeft = scaledLeft;
			}

			if (this.hasFlag(65536) != 0) {
				anchorRight = parentWidth - scaledRight;
			}

			if (this.hasFlag(8192) != 0) {
				anchorTop = scaledTop;
			}

			if (this.hasFlag(16384) != 0) {
				anchorBottom = parentHeight - scaledBottom;
			}
		}

		// Bits 4194304 and 16777216 keep left and top at the unscaled values passed in; 8388608
		// and 33554432 place right and bottom at the unscaled margin from the parent's far edge.
		if ((this.flags & 62914560) != 0) {
			if (this.hasFlag(4194304) == 0) {
				left = anchorLeft;
			}

			if (this.hasFlag(8388608) != 0) {
				anchorRight = parentWidth - rightMargin;
			}

			if (this.hasFlag(16777216) == 0) {
				top = anchorTop;
			}

			if (this.hasFlag(33554432) != 0) {
				anchorBottom = parentHeight - bottomMargin;
			}
		} else {
			top = anchorTop;
			left = anchorLeft;
		}

		// Two anchored edges set both position and size: parentWidth 800, left 10 and rightMargin
		// 20, with bits 512 and 1024 and minScale 2, give x 20 and width 800 - 40 - 20 = 740. With
		// one edge only the position moves, and the size from resolveSize stays.
		if (left > -9998.0F && anchorRight > -9998.0F) {
			this.x = left;
			this.width = anchorRight - left;
		} else if (left > -9998.0F) {
			this.x = left;
		} else if (anchorRight > -9998.0F) {
			this.x = anchorRight - this.width;
		}

		// The vertical axis follows the same three cases.
		if (top > -9998.0F && anchorBottom > -9998.0F) {
			this.y = top;
			this.height = anchorBottom - top;
		} else if (top > -9998.0F) {
			this.y = top;
		} else if (anchorBottom > -9998.0F) {
			this.y = anchorBottom - this.height;
		}

		return 0;
	}

	public final UiNode setBaseSize(final float baseWidth, final float baseHeight) {
		// Replaces every flag with 1, clearing any alignment or anchor bits, and marks the node
		// dirty so the next setSize lays it out even at the same size.
		this.baseWidth = baseWidth;
		this.baseHeight = baseHeight;
		this.flags = 1;
		this.dirty = true;
		return this;
	}

	public final int setSize(final float newWidth, final float newHeight, final boolean commit) {
		// Does nothing when the size is unchanged and the node is not dirty. Unlike layoutAt it
		// never moves this node, and children get the ratio of the new size to the base size.
		if (this.width != newWidth || this.height != newHeight || this.dirty) {
			this.dirty = false;
			float scaleX = newWidth / this.baseWidth;
			float scaleY = newHeight / this.baseHeight;
			this.width = newWidth;
			this.height = newHeight;
			ChildIterator it = this.children.iterator();

			while (it.hasNext()) {
				UiNode child = it.next().getKey();
				// Bounding-box children are skipped here and fitted in the second loop, after
				// their listed nodes have moved.
				if (child.hasFlag(262144) == 0 && child != null) {
					child.layoutAt(newWidth, newHeight, scaleX, scaleY, this.x, this.y, commit);
				}
			}

			it = this.children.iterator();

			while (it.hasNext()) {
				UiNode child = it.next().getKey();
				if (child.hasFlag(262144) != 0 && child != null) {
					child.layoutChildren(this, this.x, this.y);
				}
			}

			// With commit the new size becomes the base size, so a later setSize to the same size
			// gives scale 1.
			if (commit) {
				this.savedX = this.x;
				this.savedY = this.y;
				this.baseWidth = this.width;
				this.baseHeight = this.height;
			}
		}

		return 0;
	}

	public final int getTypeCodeValue() {
		return this.typeCode;
	}

	public final int removeChild(final int code) {
		// Removes the child keyed by this code; the removed node keeps its parent link.
		this.children.remove(code);
		return 0;
	}

	public int detach() {
		// Removes this node from its parent's map using its own code and clears the link; a node
		// with no parent is left as it is.
		if (this.parent != null) {
			this.parent.removeChild(this.typeCode);
			this.parent = null;
		}

		return 0;
	}

	public final int markDirty() {
		// Marks this node and walks up through parents, stopping at the first node that is already
		// dirty.
		if (!this.dirty) {
			this.dirty = true;
			if (this.parent != null) {
				this.parent.markDirty();
			}
		}

		return 0;
	}

	public final UiNode createChild(final float x, final float y, final float width, final float height, final int flags, final int code, final UiNode template) {
		UiNode child;
		// An existing code returns the existing child unchanged; the geometry, flags and template
		// passed in are ignored.
		if (this.children.contains(code)) {
			child = this.findDescendant(code, false);
		} else {
			// The child's offset is taken in the parent's base units, and initialize marks the
			// chain dirty through the parent link it sets.
			child = (new UiNode()).initialize(this, x, y, width, height, flags, this.baseWidth, this.baseHeight, code, template);
			// When the parent is already scaled, the new child is laid out at once at the parent's
			// current scale, with the parent's saved offset as origin and no commit.
			if (this.baseWidth != this.width || this.baseHeight != this.height) {
				child.layoutAt(this.width, this.height, this.width / this.baseWidth, this.height / this.baseHeight, this.savedX, this.savedY, false);
			}

			// The child is added to the map only after layout, so it cannot be found by its code
			// during initialize.
			this.children.put(code, child);
		}

		return child;
	}

	public final int copyAttributes(IntDifferenceStringMap source) {
		// Merges each source entry into this node's attributes through add.
		AttributeIterator it = source.iterator();

		while (it.hasNext()) {
			TreeEntryStrKey entry = it.next();
			this.attributes.add(entry.getKey(), entry.getValue());
		}

		return 0;
	}

	public final String getString(final int key, final String defaultValue) {
		return this.attributes.contains(key) ? this.attributes.get(key) : defaultValue;
	}

	public final int getInt(final int key, final int defaultValue) {
		// A stored value that is not an integer makes Integer.parseInt throw
		// NumberFormatException; surrounding spaces are trimmed first.
		return this.attributes.contains(key) ? Integer.parseInt(this.attributes.get(key).trim()) : defaultValue;
	}

	/** Percent attributes are stored as whole hundredths. */
	public final float getPercent(final int key, final float defaultValue) {
		// A stored "1250" reads back as 12.5; a missing key returns the default as given, not
		// divided.
		return this.attributes.contains(key) ? Float.parseFloat(this.attributes.get(key).trim()) * 0.01F : defaultValue;
	}

	public final UiNode enableAttr(final int key) {
		// hasAttr tests presence alone, so the stored "1" only marks the attribute as set.
		this.attributes.put(key, "1");
		return this;
	}

	public final UiNode setString(final int key, final String value) {
		this.attributes.put(key, value);
		return this;
	}

	public final UiNode setInt(final int key, final int value) {
		this.attributes.put(key, String.valueOf(value));
		return this;
	}

	public final UiNode setPercent(final int key, final float value) {
		// The value is multiplied by 100 and truncated toward zero: 0.256 is stored as "25" and
		// reads back as 0.25, and -0.019 stores "-1".
		this.attributes.put(key, String.valueOf((int)(100.0F * value)));
		return this;
	}

	public final int cloneInto(final UiNode target, final float scaleX, final float scaleY) {
		// Copies this node, scaled, as a child of target under the same code; with flag 32 the
		// width uses the smaller of the two scales, and with flag 64 the height does.
		float widthScale;
		if (this.hasFlag(32) != 0 && scaleY < scaleX) {
			widthScale = scaleY;
		} else {
			widthScale = scaleX;
		}

		float heightScale;
		if (this.hasFlag(64) != 0 && scaleX < scaleY) {
			heightScale = scaleX;
		} else {
			heightScale = scaleY;
		}

		// createChild returns an existing child for this code, so cloning twice into the same
		// target merges attributes into the first copy instead of making a second one.
		UiNode copy = target.createChild(this.savedX * scaleX, this.savedY * scaleY, this.baseWidth * widthScale, this.baseHeight * heightScale, this.flags, this.typeCode, null);
		copy.pivotX = this.pivotX;
		copy.pivotY = this.pivotY;
		copy.copyAttributes(this.attributes);
		// Attribute 10 is rescaled by the smaller of the two scales: a stored 12 with scales 2 and
		// 1.5 becomes 18.
		float attr10 = copy.getPercent(10, 0.0F);
		if (attr10 > 0.0F) {
			copy.setPercent(10, attr10 * (!(heightScale < widthScale) ? widthScale : heightScale));
		}

		// Grandchildren are copied into the copy with scales taken from the copy's base size over
		// this node's base size.
		if (!this.children.isEmpty()) {
			this.propagateScale(copy, true);
		}

		return 0;
	}

	public final int propagateScale(UiNode target, boolean scaled) {
		// When scaled is true the factors are the target's base size over this node's, otherwise
		// 1: a 200-wide template copied into a 300-wide target gives scaleX 1.5.
		float scaleY = 1.0F;
		float scaleX;
		if (scaled) {
			scaleX = target.baseWidth / this.baseWidth;
			scaleY = target.baseHeight / this.baseHeight;
		} else {
			scaleX = 1.0F;
		}

		ChildIterator it = this.children.iterator();

		while (it.hasNext()) {
			it.next().getKey().cloneInto(target, scaleX, scaleY);
		}

		return 0;
	}

	public final UiNode initialize(final UiNode parent, final float x, final float y, final float width, final float height, final int flags, final float parentBaseWidth, final float parentBaseHeight, final int code, final UiNode template) {
		// Fills a freshly made node; its offset and size are stored as both the base and the
		// current values.
		this.typeCode = code;
		this.order = ++UiNode.made;
		this.flags = flags;
		this.savedX = x;
		this.savedY = y;
		this.baseWidth = width;
		this.baseHeight = height;
		this.width = width;
		this.height = height;
		this.parent = parent;
		// The parent link is set first, so marking dirty reaches the parent chain.
		this.markDirty();
		// Provisional position inside the parent's base box at scale 1, without origin or pivot.
		this.updatePosition(parentBaseWidth, parentBaseHeight, 1.0F, 1.0F);
		// The template's children are copied in, scaled to this node's base size.
		if (template != null) {
			template.propagateScale(this, true);
		}

		return this;
	}

	public final int scaleBy(final float scaleX, final float scaleY) {
		// Scales the base size and saved offset, then the whole subtree; width and height wait for
		// the next layout, which markDirty requests.
		this.baseWidth *= scaleX;
		this.baseHeight *= scaleY;
		this.savedX *= scaleX;
		this.savedY *= scaleY;
		this.markDirty();
		ChildIterator it = this.children.iterator();

		while (it.hasNext()) {
			it.next().getKey().scaleBy(scaleX, scaleY);
		}

		return 0;
	}

	public final int rescale(final float newBaseWidth, final float newBaseHeight) {
		// Sets a new base size and scales every child's base and offset by the ratio of new to
		// old; with an old size of 0 by 0 there is no ratio and the children are left as they are.
		float oldBaseWidth = this.baseWidth;
		float oldBaseHeight = this.baseHeight;
		this.baseWidth = newBaseWidth;
		this.baseHeight = newBaseHeight;
		if (oldBaseWidth != 0.0F || oldBaseHeight != 0.0F) {
			float scaleX = newBaseWidth / oldBaseWidth;
			float scaleY = newBaseHeight / oldBaseHeight;
			ChildIterator it = this.children.iterator();

			while (it.hasNext()) {
				it.next().getKey().scaleBy(scaleX, scaleY);
			}
		}

		return 0;
	}

	public final IntDifferenceNodeMap getChildren() {
		return this.children;
	}

	public final int getAttributeCount() {
		return this.attributes.size();
	}

	public final boolean hasAttr(final int key) {
		return this.attributes.contains(key);
	}

	public final float getPivotX() {
		return this.pivotX;
	}

	public final float getPivotY() {
		return this.pivotY;
	}

	public final float getScaleX() {
		// Returns 1 for a zero base width instead of dividing by zero.
		return this.baseWidth == 0.0F ? 1.0F : this.width / this.baseWidth;
	}

	public final float getScaleY() {
		return this.baseHeight == 0.0F ? 1.0F : this.height / this.baseHeight;
	}

	public final int render(Entity factory, RaceNode builder) {
		// The type half of the code picks the factory method that builds the entity, and each
		// attribute is read with a default matching what the static creators leave unstored.
		int type = EventCodes.getType(this.typeCode);
		int id = EventCodes.getId(this.typeCode);
		if (type == 1009) {
			FittedLabel label = factory.createFittedLabel(this, id, builder, this.getString(4, ""), this.getInt(6, 16777215), this.hasAttr(46));
			if (this.hasAttr(35)) {
				// For type 1009, attributes 35, 34 and 63 turn on fitting to height, width and
				// content.
				label.setFitHeight(true);
			}

			if (this.hasAttr(34)) {
				label.setFitWidth(true);
			}

			if (this.hasAttr(63)) {
				label.setFitToContent(true);
			}
		} else if (type == 1010) {
			SelectableButton button = factory.createSelectableButton(this, id, builder, this.getString(4, ""), this.getString(18, ""), this.hasAttr(45), this.hasAttr(62));
			if (this.hasAttr(35)) {
				// The same numbers 35 and 34 mean italic and bold for type 1010, so an attribute
				// number has meaning only together with the type.
				button.setItalic(true);
			}

			if (this.hasAttr(34)) {
				button.setBold(true);
			}

			// A zero or missing attribute 56 leaves the button's scale as created.
			float scale = this.getPercent(56, 0.0F);
			if (scale != 0.0F) {
				button.setScale(scale);
			}
		} else if (type == 1000) {
			factory.createEmpty(this, id, builder);
		} else if (type == 1001) {
			factory.createFill(this, id, builder, this.getInt(6, 16777215));
		} else if (type == 1008) {
			// Attributes 31 and 32 default to 0.5, the value createImageNode skips storing.
			factory.createImage(this, id, builder, this.getString(4, ""), this.getInt(61, 0), this.getPercent(31, 0.5F), this.getPercent(32, 0.5F), this.getScaleX(), this.getScaleY(), this.getInt(6, 16777215));
		} else if (type == 1018) {
			factory.createImageGrid(this, id, builder, this.getString(4, ""), this.getInt(61, 0), this.getPercent(57, 0.3333F), this.getPercent(59, 0.6667F), this.getPercent(58, 0.3333F), this.getPercent(60, 0.6667F), this.getScaleX(), this.getScaleY(), this.getInt(6, 16777215));
		} else if (type == 1011) {
			factory.createSprite(this, id, builder, this.getString(8, ""), this.getString(9, ""), this.getPercent(10, 0.0F), this.getInt(6, 0), this.getInt(7, -1), this.getInt(11, 0), this.hasAttr(12));
		} else if (type == 1012) {
			factory.createBorderedSprite(this, id, builder, this.getString(8, ""), this.getString(9, ""), this.getPercent(10, 0.0F), this.getInt(6, 0), this.getInt(7, -1), this.getInt(11, 1));
		} else if (type == 1005) {
			factory.createCheckable(this, id, builder, this.hasAttr(19), 0);
		} else if (type == 1004) {
			factory.createSlider(this, id, builder, this.getPercent(23, 0.0F), this.getPercent(24, 0.0F), 0.0F, 0.0F, this.hasAttr(25), this.hasAttr(26));
		} else if (type == 1013) {
			factory.createLabel(this, id, builder, this.getString(4, ""), this.getString(27, ""), this.getString(36, ""), this.hasAttr(28), this.hasAttr(37), this.getInt(6, 16777215));
		} else if (type == 1015) {
			factory.createNamedNode(this, id, builder, this.getString(4, ""));
		} else if (type == 1007) {
			factory.createTextBox(this, id, builder, this.getString(4, ""), this.getString(5, ""), this.hasAttr(62));
		} else if (type == 1014) {
			factory.createMultiText(this, id, builder, this.getString(33, ""), this.getString(4, ""), this.getString(27, ""), this.getString(40, ""));
		} else if (type == 1002) {
			factory.createColorBox(this, id, builder, this.getInt(6, 16777215));
		} else if (type == 1016) {
			factory.createProgress(this, id, builder, this.getString(41, ""), this.getInt(42, 0), this.getPercent(43, 1.0F), this.getPercent(44, 0.0F));
		} else if (type == 1017) {
			factory.createRegion(this, id, builder, this.getString(4, ""), this.getInt(47, 0), this.getInt(48, 0), this.getInt(49, 0), this.getInt(50, 0), this.hasAttr(53), this.hasAttr(54), this.getPercent(51, 0.0F), this.getPercent(52, 0.0F), this.hasAttr(55), this.hasAttr(46));
		} else if (type == 1019) {
			factory.createGroup(this, id, builder);
		} else if (type == 1020) {
			factory.createSubGroup(this, id, builder);
		} else if (type == 1021) {
			factory.createSpriteSet(this, id, builder, this.getString(4, ""), this.getString(8, ""), this.getInt(23, 0));
		} else if (type == 1022) {
			factory.createNamedGroup(this, id, builder, this.getString(4, ""));
		} else if (type == 1023) {
			factory.createNamedBorderedSprite(this, id, builder, this.getString(8, ""), this.getString(9, ""), this.getPercent(10, 0.0F), this.getInt(6, 0), this.getInt(7, -1), this.getInt(11, 0), this.hasAttr(12));
		} else if (type == 1024) {
			factory.createNamedSprite(this, id, builder, this.getString(8, ""), this.getString(9, ""), this.getPercent(10, 0.0F), this.getInt(6, 0), this.getInt(7, -1), this.hasAttr(65), this.hasAttr(67), this.hasAttr(66));
		} else if (type == 1003) {
			factory.createTextOverlay(this, id, builder, this.getString(27, ""), this.getString(36, ""));
		}

		// Types with no branch above, 1006 from createContainer among them, build nothing.
		return 0;
	}

	public final int renderChildren(Entity factory, RaceNode builder) {
		ChildIterator it = this.children.iterator();

		while (it.hasNext()) {
			UiNode child = it.next().getKey();
			// Children with no attributes are skipped, which is why every static creator stores
			// attribute 0 when it has set nothing else.
			if (child.getAttributeCount() != 0) {
				// Only direct children are visited here; with a builder the child goes to
				// buildElement, otherwise it renders itself with no builder.
				if (builder != null) {
					builder.buildElement(child, factory);
				} else {
					child.render(factory, null);
				}
			}
		}

		return 0;
	}

	public final float getBaseWidth() {
		return this.baseWidth;
	}

	public final float getBaseHeight() {
		return this.baseHeight;
	}

	public static UiNode createPlainFull(final UiNode parent, final float x, final float y, final float width, final float height, final int flags, final int id, final String text, final String secondText, final boolean firstOption, final float scale, final boolean secondOption) {
		// Type 1010 node; only non-empty strings, set options and a non-zero scale are stored,
		// matching the defaults render reads with.
		UiNode node = parent.createChild(x, y, width, height, flags, EventCodes.combine(1010, id), null);
		if (text.length() != 0) {
			node.setString(4, text);
		}

		if (secondOption) {
			node.enableAttr(62);
		}

		if (secondText.length() != 0) {
			node.setString(18, secondText);
		}

		if (firstOption) {
			node.enableAttr(45);
		}

		if (scale != 0.0F) {
			node.setPercent(56, scale);
		}

		if (node.getAttributeCount() == 0) {
			node.enableAttr(0);
		}

		return node;
	}

	public static UiNode createColorPanel(final UiNode parent, final float x, final float y, final float width, final float height, final int flags, final int id, final int color) {
		UiNode node = parent.createChild(x, y, width, height, flags, EventCodes.combine(1001, id), null);
		// -1 and 16777215 both leave the colour unstored, so render falls back to 16777215 for
		// either.
		if (color != -1 && color != 16777215) {
			node.setInt(6, color);
		}

		if (node.getAttributeCount() == 0) {
			node.enableAttr(0);
		}

		return node;
	}

	public final UiNode setIgnoreBounds() {
		this.enableAttr(46);
		return this;
	}

	public static UiNode createPlain(final UiNode parent, final float x, final float y, final float width, final float height, final int flags, final int id) {
		UiNode node = parent.createChild(x, y, width, height, flags, EventCodes.combine(1000, id), null);
		// Attribute 0 is stored every time, since this creator sets nothing else.
		node.enableAttr(0);
		return node;
	}

	public final UiNode setPivot(final float pivotX, final float pivotY) {
		// Marks the node dirty because x and y depend on the pivot at the next layout.
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.markDirty();
		return this;
	}

	public static UiNode createTextLabel(final UiNode parent, final float x, final float y, final float width, final float height, final int flags, final int id, final String text, final int color, final float pivotX, final float pivotY, final float scaleX, final float scaleY) {
		// Type 1009 node; scale factors go to 29 and 30 only when they are not 1, and the pivot is
		// set on the node itself rather than as an attribute.
		UiNode node = parent.createChild(x, y, width, height, flags, EventCodes.combine(1009, id), null);
		node.setPivot(pivotX, pivotY);
		if (text.length() != 0) {
			node.setString(4, text);
		}

		if (color != -1 && color != 16777215) {
			node.setInt(6, color);
		}

		if (scaleX != 1.0F) {
			node.setPercent(29, scaleX);
		}

		if (scaleY != 1.0F) {
			node.setPercent(30, scaleY);
		}

		if (node.getAttributeCount() == 0) {
			node.enableAttr(0);
		}

		return node;
	}

	public static UiNode createImageNode(final UiNode parent, final float x, final float y, final float width, final float height, final int flags, final int id, final String image, final int mode, final float anchorX, final float anchorY, final float scaleX, final float scaleY, final int color) {
		UiNode node = parent.createChild(x, y, width, height, flags, EventCodes.combine(1008, id), null);
		if (image.length() != 0) {
			node.setString(4, image);
		}

		if (mode != 0) {
			node.setInt(61, mode);
		}

		if (color != 16777215) {
			node.setInt(6, color);
		}

		if (scaleX != 1.0F) {
			node.setPercent(29, scaleX);
		}

		if (scaleY != 1.0F) {
			node.setPercent(30, scaleY);
		}

		// 0.5 is skipped because render reads 31 and 32 with a default of 0.5.
		if (anchorX != 0.5F) {
			node.setPercent(31, anchorX);
		}

		if (anchorY != 0.5F) {
			node.setPercent(32, anchorY);
		}

		if (node.getAttributeCount() == 0) {
			node.enableAttr(0);
		}

		return node;
	}

	public static UiNode createSprite(final UiNode parent, final float x, final float y, final float width, final float height, final int flags, final int id, final String first, final String second, final float size, final int color, final int value7, final int value11, final boolean option) {
		UiNode node = parent.createChild(x, y, width, height, flags, EventCodes.combine(1011, id), null);
		if (first.length() != 0) {
			node.setString(8, first);
		}

		if (second.length() != 0) {
			node.setString(9, second);
		}

		if (size != 0.0F) {
			node.setPercent(10, size);
		}

		// Colours 0 and -1 are skipped since render reads attribute 6 for type 1011 with a default
		// of 0.
		if (color != -1 && color != 0) {
			node.setInt(6, color);
		}

		// -1 for attribute 7 and 0 for attribute 11 are the defaults render uses for this type.
		if (value7 != -1) {
			node.setInt(7, value7);
		}

		if (value11 != 0) {
			node.setInt(11, value11);
		}

		if (option) {
			node.enableAttr(12);
		}

		if (node.getAttributeCount() == 0) {
			node.enableAttr(0);
		}

		return node;
	}

	public final int removeAttr(final int key) {
		this.attributes.remove(key);
		return 0;
	}

	public final UiNode setEnabled(final boolean enabled) {
		// Attribute 1 is stored only for the disabled state; enabling removes it.
		if (!enabled) {
			this.enableAttr(1);
		} else {
			this.removeAttr(1);
		}

		return this;
	}

	public final UiNode setAlpha(final float alpha) {
		// Values of 1 or more remove attribute 2, so full alpha is the absent case; 0.5 is stored
		// as "50".
		if (alpha < 1.0F) {
			this.setPercent(2, alpha);
		} else {
			this.removeAttr(2);
		}

		return this;
	}

	public final UiNode setLayer(final int layer) {
		// 0 removes attribute 38, so layer 0 and no layer read the same.
		if (layer != 0) {
			this.setInt(38, layer);
		} else {
			this.removeAttr(38);
		}

		return this;
	}

	public final UiNode setColor(final int color) {
		// Clamps into 0 to 16777215 first: 20000000 becomes 16777215 and is removed, and -5
		// becomes 0 and is stored as "0".
		int clamped = color;
		if (clamped > 16777215) {
			clamped = 16777215;
		}

		if (clamped < 0) {
			clamped = 0;
		}

		// white is the default and is not stored
		if (clamped == 16777215) {
			this.attributes.remove(6);
		} else {
			this.attributes.put(6, String.valueOf(clamped));
		}

		return this;
	}

	public final UiNode setSpacing(final float spacing) {
		// Stored as a percent with the same truncation as setPercent; 0 removes attribute 20.
		if (spacing != 0.0F) {
			this.setPercent(20, spacing);
		} else {
			this.removeAttr(20);
		}

		return this;
	}

	public final UiNode setFlipFlags(final boolean first, final boolean second) {
		// Each flag stores 1 or removes its attribute; render tests 34 and 35 with hasAttr, so
		// only presence matters.
		if (first) {
			this.setInt(34, 1);
		} else {
			this.removeAttr(34);
		}

		if (second) {
			this.setInt(35, 1);
		} else {
			this.removeAttr(35);
		}

		return this;
	}

	public static UiNode createDualLabel(final UiNode parent, final float x, final float y, final float width, final float height, final int flags, final int id, final String text, final String secondText, final int option) {
		// Type 1007; attribute 5 holds secondText and 4 holds text, the pair render passes to
		// createTextBox, and any non-zero option sets 62.
		UiNode node = parent.createChild(x, y, width, height, flags, EventCodes.combine(1007, id), null);
		if (secondText.length() != 0) {
			node.setString(5, secondText);
		}

		if (option != 0) {
			node.enableAttr(62);
		}

		if (text.length() != 0) {
			node.setString(4, text);
		}

		if (node.getAttributeCount() == 0) {
			node.enableAttr(0);
		}

		return node;
	}

	public final UiNode setOpacity(final float opacity) {
		// Same rule as setAlpha, on attribute 3.
		if (opacity < 1.0F) {
			this.setPercent(3, opacity);
		} else {
			this.removeAttr(3);
		}

		return this;
	}

	public static UiNode createBorderedSprite(final UiNode parent, final float x, final float y, final float width, final float height, final int flags, final int id, final String first, final String second, final float size, final int color, final int value7, final int value11) {
		UiNode node = parent.createChild(x, y, width, height, flags, EventCodes.combine(1012, id), null);
		if (first.length() != 0) {
			node.setString(8, first);
		}

		if (second.length() != 0) {
			node.setString(9, second);
		}

		if (size != 0.0F) {
			node.setPercent(10, size);
		}

		if (color != -1 && color != 0) {
			node.setInt(6, color);
		}

		if (value7 != -1) {
			node.setInt(7, value7);
		}

		// The default of attribute 11 here is 1, matching render's fallback for type 1012, not 0
		// as for type 1011.
		if (value11 != 1) {
			node.setInt(11, value11);
		}

		if (node.getAttributeCount() == 0) {
			node.enableAttr(0);
		}

		return node;
	}

	public final float getWidthValue() {
		return this.width;
	}

	public final float getBoxHeight() {
		return this.height;
	}

	public final UiNode getParent() {
		return this.parent;
	}

	public static UiNode createNamedNode(final UiNode parent, final float x, final float y, final float width, final float height, final int flags, final int id, final String name) {
		UiNode node = parent.createChild(x, y, width, height, flags, EventCodes.combine(1015, id), null);
		if (name.length() != 0) {
			node.setString(4, name);
		}

		if (node.getAttributeCount() == 0) {
			node.enableAttr(0);
		}

		return node;
	}

	public final float getOffsetY() {
		return this.y;
	}

	public static UiNode createCheckable(final UiNode parent, final float x, final float y, final float width, final float height, final int flags, final int id, final boolean checked) {
		UiNode node = parent.createChild(x, y, width, height, flags, EventCodes.combine(1005, id), null);
		// Stores 1 only when checked; render tests attribute 19 by presence.
		if (checked) {
			node.setInt(19, checked ? 1 : 0);
		}

		if (node.getAttributeCount() == 0) {
			node.enableAttr(0);
		}

		return node;
	}

	public static UiNode createContainer(final UiNode parent, final float x, final float y, final float width, final float height, final int flags, final int id) {
		// Type 1006, the type findChildByType and findChild search for.
		UiNode node = parent.createChild(x, y, width, height, flags, EventCodes.combine(1006, id), null);
		if (node.getAttributeCount() == 0) {
			node.enableAttr(0);
		}

		return node;
	}

	public final UiNode attachChild(final UiNode template, final boolean scaled) {
		// Copies the template's children into this node, scaled to its base size when scaled is
		// true and unscaled otherwise; a null template does nothing.
		if (template != null) {
			template.propagateScale(this, scaled);
		}

		return this;
	}

	public UiNode findChildByType(final int id, final boolean recursive) {
		// Builds the code from type 1006 and the id, so it matches nodes whose code carries type
		// 1006, as createContainer makes.
		return this.findDescendant(EventCodes.combine(1006, id), recursive);
	}

	public static UiNode createColorBox(final UiNode parent, final float x, final float y, final float width, final float height, final int flags, final int id, final int color) {
		UiNode node = parent.createChild(x, y, width, height, flags, EventCodes.combine(1002, id), null);
		// Same colour rule as createColorPanel, for type 1002.
		if (color != -1 && color != 16777215) {
			node.setInt(6, color);
		}

		if (node.getAttributeCount() == 0) {
			node.enableAttr(0);
		}

		return node;
	}

	public static UiNode createMultiText(final UiNode parent, final float x, final float y, final float width, final float height, final int flags, final int id, final String text33, final String text4, final String text27, final String text40) {
		// Type 1014; each of the four texts is stored only when non-empty, under the attribute
		// number in its parameter name.
		UiNode node = parent.createChild(x, y, width, height, flags, EventCodes.combine(1014, id), null);
		if (text27.length() != 0) {
			node.setString(27, text27);
		}

		if (text33.length() != 0) {
			node.setString(33, text33);
		}

		if (text4.length() != 0) {
			node.setString(4, text4);
		}

		if (text40.length() != 0) {
			node.setString(40, text40);
		}

		if (node.getAttributeCount() == 0) {
			node.enableAttr(0);
		}

		return node;
	}

	// ------------------------------------------------------------------ other names callers use

	public final int getTypeCode() {
		// Same value as getTypeCodeValue.
		return this.getTypeCodeValue();
	}

	public final UiNode getChildById(final int code, final boolean recursive) {
		return this.findDescendant(code, recursive);
	}

	/** The container (type 1006) child with this id; RaceNode searches its current root slot. */
	public UiNode findChild(final int id, final boolean recursive) {
		return this.findChildByType(id, recursive);
	}

	public final UiNode addChild(final float x, final float y, final float width, final float height, final int flags, final int code, final UiNode template) {
		// Same as createChild: an existing code returns the existing child.
		return this.createChild(x, y, width, height, flags, code, template);
	}

	public final int buildSprite(final Entity factory, final RaceNode builder) {
		return this.renderChildren(factory, builder);
	}

	public final UiNode copyChildrenOf(final UiNode template, final boolean scaled) {
		return this.attachChild(template, scaled);
	}

	/** Marks the node as ignoring its parent's bounds and returns it (for chaining). */
	public final UiNode attach() {
		return this.setIgnoreBounds();
	}

	/** The centre of the box; x and y are the pivot point. */
	public final float getCenterX() {
		// Undoes the pivot to reach the middle: x 100, pivotX 0 and width 50 give 125, and with
		// pivotX 0.5 the centre is x itself.
		return this.getX() + (0.5F - this.getPivotX()) * this.getWidth();
	}

	public final float getCenterY() {
		return this.getY() + (0.5F - this.getPivotY()) * this.getHeight();
	}

	public final float getPixelWidth() {
		return this.getWidth();
	}

	public final float getPixelHeight() {
		return this.getHeight();
	}

	/** Group (1000). */
	public static UiNode addGroup(final UiNode parent, final float x, final float y, final float width, final float height, final int flags, final int id) {
		// A plain type 1000 node with attribute 0, like addPanel and emptyContainer.
		return createPlain(parent, x, y, width, height, flags, id);
	}

	public static UiNode addPanel(final UiNode parent, final float x, final float y, final float width, final float height, final int flags, final int id) {
		return createPlain(parent, x, y, width, height, flags, id);
	}

	public static UiNode emptyContainer(final UiNode parent, final float x, final float y, final float width, final float height, final int flags, final int id) {
		return createPlain(parent, x, y, width, height, flags, id);
	}

	/** Colour rectangle (1001). */
	public static UiNode addRect(final UiNode parent, final float x, final float y, final float width, final float height, final int flags, final int id, final int color) {
		// These three share createColorPanel's colour rule.
		return createColorPanel(parent, x, y, width, height, flags, id, color);
	}

	public static UiNode addBackground(final UiNode parent, final float x, final float y, final float width, final float height, final int flags, final int id, final int color) {
		return createColorPanel(parent, x, y, width, height, flags, id, color);
	}

	public static UiNode colorPanel(final UiNode parent, final float x, final float y, final float width, final float height, final int flags, final int id, final int color) {
		return createColorPanel(parent, x, y, width, height, flags, id, color);
	}

	/** Fitted image (1009). */
	public static UiNode addImage(final UiNode parent, final float x, final float y, final float width, final float height, final int flags, final int id, final String text, final int color, final float pivotX, final float pivotY, final float scaleX, final float scaleY) {
		// These three all build type 1009 through createTextLabel.
		return createTextLabel(parent, x, y, width, height, flags, id, text, color, pivotX, pivotY, scaleX, scaleY);
	}

	public static UiNode sprite(final UiNode parent, final float x, final float y, final float width, final float height, final int flags, final int id, final String text, final int color, final float pivotX, final float pivotY, final float scaleX, final float scaleY) {
		return createTextLabel(parent, x, y, width, height, flags, id, text, color, pivotX, pivotY, scaleX, scaleY);
	}

	public static UiNode createIcon(final UiNode parent, final float x, final float y, final float width, final float height, final int flags, final int id, final String text, final int color, final float pivotX, final float pivotY, final float scaleX, final float scaleY) {
		return createTextLabel(parent, x, y, width, height, flags, id, text, color, pivotX, pivotY, scaleX, scaleY);
	}

	/** Text label (1011). */
	public static UiNode addText(final UiNode parent, final float x, final float y, final float width, final float height, final int flags, final int id, final String text, final String font, final float size, final int color, final int outline, final int align, final boolean wrap) {
		// These three build type 1011 through createSprite; the parameter names here do not change
		// which attribute each value is stored under.
		return createSprite(parent, x, y, width, height, flags, id, text, font, size, color, outline, align, wrap);
	}

	public static UiNode addLabel(final UiNode parent, final float x, final float y, final float width, final float height, final int flags, final int id, final String text, final String font, final float size, final int color, final int outline, final int align, final boolean wrap) {
		return createSprite(parent, x, y, width, height, flags, id, text, font, size, color, outline, align, wrap);
	}

	public static UiNode label(final UiNode parent, final float x, final float y, final float width, final float height, final int flags, final int id, final String text, final String font, final float size, final int color, final int outline, final int align, final boolean wrap) {
		return createSprite(parent, x, y, width, height, flags, id, text, font, size, color, outline, align, wrap);
	}

	/** 9-slice image (1008). */
	public static UiNode addTintedImage(final UiNode parent, final float x, final float y, final float width, final float height, final int flags, final int id, final String image, final int mode, final float anchorX, final float anchorY, final float scaleX, final float scaleY, final int color) {
		return createImageNode(parent, x, y, width, height, flags, id, image, mode, anchorX, anchorY, scaleX, scaleY, color);
	}

	/** Text field (1012). */
	public static UiNode addTextField(final UiNode parent, final float x, final float y, final float width, final float height, final int flags, final int id, final String text, final String font, final float size, final int color, final int outline, final int align) {
		return createBorderedSprite(parent, x, y, width, height, flags, id, text, font, size, color, outline, align);
	}

	/** Slider (1007). */
	public static UiNode addMeter(final UiNode parent, final float x, final float y, final float width, final float height, final int flags, final int id, final String track, final String handle, final int option) {
		// Both build type 1007: track goes to attribute 4 and handle to 5.
		return createDualLabel(parent, x, y, width, height, flags, id, track, handle, option);
	}

	public static UiNode createTextBox(final UiNode parent, final float x, final float y, final float width, final float height, final int flags, final int id, final String track, final String handle, final int option) {
		return createDualLabel(parent, x, y, width, height, flags, id, track, handle, option);
	}

	/** Image button (1010); the 12-value createDualLabel is this call too. */
	public static UiNode addButton(final UiNode parent, final float x, final float y, final float width, final float height, final int flags, final int id, final String image, final String sound, final boolean highlight, final float scale, final boolean rich) {
		// All three build type 1010 through createPlainFull: image goes to attribute 4, sound to
		// 18, highlight to 45, scale to 56 and rich to 62.
		return createPlainFull(parent, x, y, width, height, flags, id, image, sound, highlight, scale, rich);
	}

	public static UiNode dualLabel(final UiNode parent, final float x, final float y, final float width, final float height, final int flags, final int id, final String image, final String sound, final boolean highlight, final float scale, final boolean rich) {
		return createPlainFull(parent, x, y, width, height, flags, id, image, sound, highlight, scale, rich);
	}

	public static UiNode createDualLabel(final UiNode parent, final float x, final float y, final float width, final float height, final int flags, final int id, final String image, final String sound, final boolean highlight, final float scale, final boolean rich) {
		return createPlainFull(parent, x, y, width, height, flags, id, image, sound, highlight, scale, rich);
	}

	public final UiNode setTintColor(final int color) {
		// Same clamping and white removal as setColor.
		return this.setColor(color);
	}

	public final int removeChildById(final int code) {
		return this.removeChild(code);
	}

	/** False makes the entity built from this node start hidden (attribute 1, as setEnabled). */
	public final UiNode showInitially(final boolean shown) {
		return this.setEnabled(shown);
	}

	/** The depth of the entity built from this node (attribute 38, as setLayer), under MenuScreen's name. */
	public final UiNode setAnchor(final int layer) {
		return this.setLayer(layer);
	}

	/** Extra touch area around the entity's box, in pixels (attribute 68). */
	public final UiNode setTouchMargin(final int margin) {
		// 0 removes attribute 68, so no margin and a zero margin read the same.
		if (margin != 0) {
			this.setInt(68, margin);
		} else {
			this.removeAttr(68);
		}
		return this;
	}

	/** showInitially under MenuScreen's name: false makes the entity start hidden (attribute 1). */
	public final UiNode setClipping(final boolean shown) {
		return this.setEnabled(shown);
	}

	/** The rotation, in degrees, of the entity built from this node (attribute 70). */
	public final UiNode setRotation(final float degrees) {
		// Degrees go through setPercent, so 45 is stored as "4500" and getPercent returns 45;
		// anything finer than 0.01 degree is truncated.
		if (degrees != 0.0F) {
			this.setPercent(70, degrees);
		} else {
			this.removeAttr(70);
		}
		return this;
	}
}
