/*
 * A pooled entity that draws one line between two points. create takes an instance from pool 8 or
 * makes a new one. setBounds turns the two corners into a location, a size and a flipped flag that
 * selects which diagonal draw uses.
 */
package com.solvelix.racetime;

class PooledSprite extends Entity
{
	boolean flipped = false;
	
	public final int init(Entity ent, int id, float px, float py, float width, float height, int color)
	{
		super.initEntity(ent, id, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0, 1.0f, 0xffffff);

		setBounds(px, py, width, height);

		setColor(color);
		
		return 0;
	}
	
	static public Object obtainFromPool()
	{
		Object ret = null;
		Pool pool = PoolRegistry.getPool(8);
		if (pool.size() > 0)
			ret = pool.pop();
		else
			ret = new PooledSprite().setLayer(8);
		return ret;
	}
	
	static public PooledSprite create(Entity ent, int id, float px, float py, float width, float height, int color)
	{
		PooledSprite ret = (PooledSprite)ArrayUtil.cast(PooledSprite.class, obtainFromPool());
		ret.init(ent, id, px, py, width, height, color);
		return ret;
	}
	
	public final PooledSprite setLayer(int layer)
	{
		super.setPoolType(layer);
		return this;
	}
	
	@Override
	public final int draw()
	{
		// Mirror the object as necessary.
		if (flipped)
			GraphicsState.drawLine(0, getHeight(), getWidth(), 0);
		else
			GraphicsState.drawLine(0, 0, getWidth(), getHeight());
		
		return 0;
	}
	
	/**
	 * The width and height arguments act as the second corner. Each axis where the first point is
	 * not smaller adds 1 to code, and flipped is set only when exactly one axis was reversed. For
	 * (10,50) to (30,20), the box is at (10,20), 20 by 30, and is flipped.
	 */
	public final int setBounds(float px, float py, float width, float height)
	{
		int code = 0;

		// Determine the position and size of the object.
		// Handle reversed rotations.
		int x, y; 
		if (px < width)
		{
			x = (int)px;
		}
		else
		{
			x = (int)width;
			code += 1;
		}
	
		if (py < height)
		{
			y = (int)py;
		}
		else
		{
			y = (int)height;
			code += 1;
		}

		setLocation(x, y);
		setSize(FloatMath.abs(px-width), FloatMath.abs(py-height));

		// Determine flipping.
		if (code == 1)
			flipped = true;
		else
			flipped = false;
		
		return 0;
	}
	
	@Override
	public final int release()
	{
		flipped = false;
		
		return 0;
	}
}
