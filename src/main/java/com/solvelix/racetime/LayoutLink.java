package com.solvelix.racetime;

/**
 * The editor's view of one path node (BezierNode) in the map panel: a line from the node to its
 * control point (the node plus its target offset) and a line on to the next node. refresh
 * redraws both; unlink also redraws the previous node's view, whose line ends here; detach
 * removes the lines.
 */
class LayoutLink
{
	ZoomableTileMapPanel panel = null;
	BezierNode owner = null;
	PooledSprite handleLine = null;
	PooledSprite pathLine = null;

	public final LayoutLink init(ZoomableTileMapPanel mapPanel, BezierNode node)
	{
		panel = mapPanel;
		owner = node;
		handleLine = PooledSprite.create(mapPanel, 0, 0.0f, 0.0f, 0.0f, 0.0f, 0x27AE60);
		pathLine = PooledSprite.create(mapPanel, 0, 0.0f, 0.0f, 0.0f, 0.0f, 0xC0392B);
		refresh();
		return this;
	}

	public final BezierNode getOwner()
	{
		return owner;
	}

	public final int refresh()
	{
		if (owner == null || handleLine == null)
		{
			return 0;
		}
		handleLine.setBounds(owner.x, owner.y, owner.targetX, owner.targetY);
		BezierNode next = owner.getNext();
		if (next != null)
		{
			pathLine.setVisible(true);
			pathLine.setBounds(owner.x, owner.y, next.x - owner.x, next.y - owner.y);
		}
		else
		{
			pathLine.setVisible(false);
		}
		return 0;
	}

	public final int unlink()
	{
		refresh();
		if (owner != null && owner.getPrevious() != null)
		{
			owner.getPrevious().refresh();
		}
		return 0;
	}

	public final int detach()
	{
		if (handleLine != null)
		{
			handleLine.remove();
			handleLine = null;
		}
		if (pathLine != null)
		{
			pathLine.remove();
			pathLine = null;
		}
		owner = null;
		return 0;
	}
}
