/*
 * Represents one point of a track path, with coordinates stored as integers in hundredths. It
 * links to its next and previous nodes and to optional left and right nodes on other paths.
 * readFrom stores neighbour ids, linkNeighbors turns them into nodes and clears them, and toData
 * writes them back as indices. findNearest walks along a path toward a point, and resolveNeighbors
 * uses it to choose the left and right nodes. A node holds at most one sprite and one TrackCoin
 * owner.
 */
package com.solvelix.racetime;

class TrackNode {
	int posX = 0;
	int posY = 0;
	TrackNode leftNode = null;
	int index = 0;
	TrackNode rightNode = null;
	NodeSprite sprite = null;
	TrackCoin owner = null;
	int leftId = -1;
	int rightId = -1;
	TrackNode nextNode = null;
	TrackNode prevNode = null;
	ZoomableTileMapPanel track = null;

	/**
	 * Squares are computed in long to avoid int overflow, and the result is rounded to the nearest
	 * integer. For example, dx 300 and dy 400 give 500.
	 */
	public final int distanceTo(int x, int y) {
		long dx = (long) this.posX - x;
		long dy = (long) this.posY - y;
		return (int) ((float) Math.sqrt((float) (dx * dx + dy * dy)) + 0.5f);
	}

	/**
	 * An id of -1 means no neighbour. Both ids are reset afterwards, so calling this again without
	 * readFrom clears left and right.
	 */
	public final int linkNeighbors(Path p1, Path p2, Path p3) {
		this.nextNode = p1.getNode(this.index + 1);
		this.prevNode = p1.getNode(this.index - 1);
		if (p2 != null && this.leftId > -1) {
			this.leftNode = p2.getNode(this.leftId);
		} else {
			this.leftNode = null;
		}
		if (p3 != null && this.rightId > -1) {
			this.rightNode = p3.getNode(this.rightId);
		} else {
			this.rightNode = null;
		}
		this.rightId = -1;
		this.leftId = -1;
		return 0;
	}

	public final int attachTrack(ZoomableTileMapPanel overlay) {
		if ((this.sprite == null) && (overlay != null)) {
			this.sprite = new NodeSprite().setup(overlay, this);
			this.track = overlay;
		}
		return 0;
	}

	public final int detachOwner(TrackCoin owner) {
		if ((this.owner == owner) && (owner != null)) {
			owner.setBody(null);
			this.owner = null;
		}
		return 0;
	}

	public final JsonObject toData() {
		JsonObject data = new JsonObject().init();
		data.putInt("x", this.posX);
		data.putInt("y", this.posY);
		if (this.leftNode != null) {
			data.putInt("l", this.leftNode.index);
		}
		if (this.rightNode != null) {
			data.putInt("r", this.rightNode.index);
		}
		return data;
	}

	public final TrackNode setPositionAt(int i, float x, float y) {
		this.index = i;
		// The cast truncates, so x = 0.456 stores 45 and getPosX later returns 0.45.
		this.posX = (int) (x * 100.0f);
		this.posY = (int) (y * 100.0f);
		return this;
	}

	public final TrackNode readFrom(int i, JsonObject data, boolean useGrid) {
		this.index = i;
		if (useGrid) {
			// Grid input is scaled by 100 so it matches the hundredths used everywhere else.
			this.posX = data.getInt("x", 0) * 100;
			this.posY = data.getInt("y", 0) * 100;
		} else {
			this.posX = data.getInt("x", 0);
			this.posY = data.getInt("y", 0);
		}
		this.leftId = data.getInt("l", -1);
		this.rightId = data.getInt("r", -1);
		return this;
	}

	public final int release() {
		if (this.sprite != null) {
			// The sprite is destroyed only if it still points back to this node.
			if (this.sprite.getTrackNode() == this) {
				this.sprite.destroy();
			}
			this.sprite = null;
		}
		if (this.owner != null) {
			this.owner.detach();
		}
		return 0;
	}

	public final int resolveNeighbors(Path p1, Path p2, Path p3) {
		if (p2 != null) {
			// Needs prevNode whenever p2 or p3 is given. The search starts from the previous
			// node's neighbour so it stays local, and falls back to the first node of that path.
			if (this.prevNode.leftNode != null) {
				this.leftNode = this.prevNode.leftNode.findNearest(this.posX, this.posY);
			} else {
				this.leftNode = p2.getNode(0).findNearest(this.posX, this.posY);
			}
		}
		if (p3 != null) {
			if (this.prevNode.rightNode != null) {
				this.rightNode = this.prevNode.rightNode.findNearest(this.posX, this.posY);
			} else {
				this.rightNode = p3.getNode(0).findNearest(this.posX, this.posY);
			}
		}
		return 0;
	}

	public final int attachOwner(TrackCoin owner) {
		if ((this.owner == null) && (owner != null)) {
			this.owner = owner;
			this.owner.setBody(this);
		}
		return 0;
	}

	/**
	 * Local search: each direction stops at the first node that is not strictly closer, and a tie
	 * keeps the current best. The backward walk compares against the best found going forward, so
	 * after a forward move it usually stops at once.
	 */
	public final TrackNode findNearest(int x, int y) {
		int best = distanceTo(x, y);
		TrackNode next = this.nextNode;
		TrackNode nearest = this;
		// walk forward while the distance keeps shrinking
		while (next != null) {
			int distance = next.distanceTo(x, y);
			if (distance >= best) {
				break;
			}
			TrackNode after = next.nextNode;
			nearest = next;
			next = after;
			best = distance;
		}
		// then walk backward the same way
		TrackNode prev = this.prevNode;
		while (prev != null) {
			int distance = prev.distanceTo(x, y);
			if (distance >= best) {
				break;
			}
			TrackNode before = prev.prevNode;
			best = distance;
			nearest = prev;
			prev = before;
		}
		return nearest;
	}

	public final float getPosX() {
		return this.posX / 100.0f;
	}

	public final float getPosY() {
		return this.posY / 100.0f;
	}
}
