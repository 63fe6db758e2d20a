/*
 * Draws one TrackNode as an overlay marker on a ZoomableTileMapPanel, with lines to the node's
 * next, left and right neighbours. setup links the node, the panel and this sprite, then calls
 * layout. layout sizes the sprite to the map, places it at the node position scaled by the map
 * size, and redraws the lines. dispose undoes these links.
 */
package com.solvelix.racetime;

class NodeSprite extends Entity {
	TrackNode node = null;
	ZoomableTileMapPanel track = null;
	PooledSprite nextLine = null;
	PooledSprite prevLine = null;
	PooledSprite sideLine = null;

	public final TrackNode getTrackNode() {
		return this.node;
	}

	/**
	 * The marker is created hidden unless the panel's static mode is 3.
	 */
	public final NodeSprite setup(ZoomableTileMapPanel panel, TrackNode n) {
		super.initEntity(-1);
		attachTo(panel, 0, 0.f, 0.f, 1.f, 1.f, 0.f, 0.f, 1.f, 1.f, 0.f, 0, 1.f, 16777215);
		this.node = n;
		this.track = panel;
		this.track.addOverlay(this);
		setZOrder(99);
		layout();
		if (ZoomableTileMapPanel.mode != 3) {
			setVisible(false);
		}
		return this;
	}

	public final int updateLines() {
		// No line is drawn when the next node is the node itself. Each line is created on first
		// need and reused afterwards. It starts at the sprite origin and spans the difference
		// between the two nodes' getPos values.
		if (node.nextNode != node) {
			if (nextLine == null) {
				this.nextLine = PooledSprite.create(this, 0, 0.f, 0.f, 0.f, 0.f, 16777215);
			}
			float dx = node.nextNode.getPosX() - node.getPosX();
			float dy = node.nextNode.getPosY() - node.getPosY();
			nextLine.setBounds(0.f, 0.f, dx, dy);
		}
		if (node.leftNode != null) {
			if (prevLine == null) {
				this.prevLine = PooledSprite.create(this, 0, 0.f, 0.f, 0.f, 0.f, 16777215);
			}
			float dx = node.leftNode.getPosX() - node.getPosX();
			float dy = node.leftNode.getPosY() - node.getPosY();
			prevLine.setBounds(0.f, 0.f, dx, dy);
			prevLine.setColor(12597547);
		}
		if (node.rightNode != null) {
			if (sideLine == null) {
				this.sideLine = PooledSprite.create(this, 0, 0.f, 0.f, 0.f, 0.f, 16777215);
			}
			float dx = node.rightNode.getPosX() - node.getPosX();
			float dy = node.rightNode.getPosY() - node.getPosY();
			sideLine.setBounds(0.f, 0.f, dx, dy);
			sideLine.setColor(2600544);
		}
		return 0;
	}

	/**
	 * Lays the marker out again after the map view changed.
	 */
	public final int refresh() {
		return this.layout();
	}

	public final int layout() {
		setSize(track.getMapWidth(), track.getMapHeight());
		// getPos values are hundredths, so a node with posX 50 sits at 0.5 times the map width.
		setPosition(node.getPosX() * track.getMapWidth(), node.getPosY() * track.getMapHeight());
		this.updateLines();
		return 0;
	}

	@Override
	public final int dispose() {
		// Guarded by node, so a second call does nothing. It clears the node's link back to this
		// sprite and removes the overlay from the panel.
		if (node != null) {
			this.node.sprite = null;
			this.node = null;
			this.nextLine = null;
			this.prevLine = null;
			this.sideLine = null;
			this.track.removeOverlay(this);
			this.track = null;
		}
		return 0;
	}
}
