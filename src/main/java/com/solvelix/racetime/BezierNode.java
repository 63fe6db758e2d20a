/*
 * Node in a doubly linked chain of curve points, each holding a position (x, y) and a control
 * offset (targetX, targetY). link and linkFromData splice a node between the given neighbours and,
 * when a panel is given, create a LayoutLink view and remember the panel. Later edits refresh this
 * node's view and the previous node's view and reattach the panel's scroller. save and load
 * exchange the four values as the JSON keys x, y, bx and by.
 */
package com.solvelix.racetime;

class BezierNode {

    public final BezierNode link(ZoomableTileMapPanel panel, float x, float y, BezierNode next,  BezierNode prev) {
	this.x = x;
	this.y = y;
	// The control offset defaults to a fifth of the distance from the previous node.
	if (prev != null) {
	    // Example: prev at (0, 0) and this node at (100, 50) give an offset of (20, 10).
	    targetX = (x - prev.x) / 5.0f;
	    targetY = (y - prev.y) / 5.0f;
	} else {
	    // A node with no predecessor gets a fixed offset of 40 on both axes.
	    targetX = 40.0f;
	    targetY = 40.0f;
	}
	if (next != null) {
	    next.setPrevious(this);
	    setNext(next);
	}
	if (prev != null) {
	    prev.setNext(this);
	    setPrevious(prev);
	}
	if (getPrevious() != null) {
	    // When one node is both neighbours, as in a two-node ring, it takes this node's offset
	    // too.
	    if (getNext() == getPrevious()) {
		getPrevious().setTarget(targetX, targetY);
	    }
	}
	if (panel != null) {
	    view = new LayoutLink().init(panel, this);
	    // link reattaches the panel's scroller; linkFromData does not.
	    panel.getScroller().attach(panel);
	    this.container = panel;
	}
	return this;
    }

    public final BezierNode linkFromData(ZoomableTileMapPanel panel, JsonObject data, BezierNode next,  BezierNode prev) {
	// Values come from JSON first, so no default offset is computed here.
	load(data);
	if (next != null) {
	    next.setPrevious(this);
	    setNext(next);
	}
	if (prev != null) {
	    prev.setNext(this);
	    setPrevious(prev);
	}
	if (panel != null) {
	    view = new LayoutLink().init(panel, this);
	    this.container = panel;
	}
	return this;
    }

    public final JsonObject save() {
	JsonObject result = new JsonObject().create();
	result.put("x", x);
	result.put("y", y);
	result.put("bx", targetX);
	result.put("by", targetY);
	return result;
    }

    public final boolean load(JsonObject data) {
	boolean result = false;
	// Missing keys read as 0.
	float x = data.getFloat("x", 0);
	float y = data.getFloat("y", 0);
	float targetX = data.getFloat("bx", 0);
	float targetY = data.getFloat("by", 0);
	// Views refresh and true is returned only if at least one of the four values differs;
	// identical data leaves everything as is and returns false.
	if (x != this.x || y != this.y || targetX != this.targetX || targetY != this.targetY)
	{
	    this.x = x;
	    this.y = y;
	    this.targetX = targetX;
	    this.targetY = targetY;
	    if (view != null) {
		view.refresh();
		view.unlink();
	    }
	    if (getPrevious() != null) {
		getPrevious().refresh();
	    }
	    result = true;
	}
	return result;
    }

    public final int moveTo(float x, float y) {
	this.x = x;
	this.y = y;
	if (view != null) {
	    view.unlink();
	    if (container != null) {
		container.getScroller().attach(container);
	    }
	}
        return 0;
    }

    public final int setTarget(float x, float y) {
	targetX = x;
	targetY = y;
	if (view != null) {
	    view.refresh();
	}
	if (getPrevious() != null) {
	    getPrevious().refresh();
	}
	if (container != null) {
	    container.getScroller().attach(container);
	}
        return 0;
    }

    public final BezierNode getNext() {
        return next;
    }

    public final BezierNode getPrevious() {
        return previous;
    }

    public final int setNext(BezierNode node) {
        // The guard skips the view refresh when the neighbour is unchanged, including null set
        // twice.
        if (next != node) {
            next = node;
            if (view != null)
                view.refresh();
        }
        return 0;
    }

    public final int setPrevious(BezierNode node) {
        if (previous != node) {
            previous = node;
            if (view != null)
                view.refresh();
        }
        return 0;
    }

    /**
     * Joins the two neighbours to each other before clearing this node's links, so the chain stays
     * connected. The view is detached only if it still names this node as owner.
     */
    public final int unlink() {
        if (getNext() != null) {
            getNext().setPrevious(getPrevious());
        }
        if (getPrevious() != null) {
            getPrevious().setNext(getNext());
        }
        setNext(null);
        setPrevious(null);
        if (view != null && view.getOwner()  == this) {
            view.detach();
        }
        return 0;
    }

    public final int attach(ZoomableTileMapPanel panel) {
        // Creates a view only once; a second call or a null panel changes nothing.
        if (view == null && panel != null) {
            view  =  new LayoutLink().init(panel, this);
            container = panel;
        }
        return 0;
    }

    public final int refresh() {
        if (view != null) {
            view.refresh();
        }
        return 0;
    }

    LayoutLink view = null;
    float x = 0.0f;
    float y = 0.0f;
    /**
     * The control offset is saved as bx and by; link computes it as a difference from the previous
     * node, not as an absolute point.
     */
    float targetX = 0.0f;
    float targetY = 0.0f;
    BezierNode previous = null;
    BezierNode next = null;
    ZoomableTileMapPanel container = null;
}
