/*
 * Abstract base for light-like objects with colour, intensity, range and spread. parseLight picks
 * the subclass from the JSON "type" string.
 */
package com.solvelix.racetime;

abstract class Light
{
	public final Light getSelf()
	{
		return this;
	}

	public static Light parseLight(JsonObject data)
	{
		String type0 = data.getString("type", "");
		Light result0;
		// Matching is exact and case-sensitive, and any other type, including a missing one read
		// as "", gives null.
		if (type0.compareTo("constant") == 0)
		{
			result0 = new VelocityMover().readParams(data);
		}
		else if (type0.compareTo("point") == 0)
		{
			result0 = new PullForce().setup(data);
		}
		else if (type0.compareTo("angular") == 0)
		{
			result0 = new RotatingPhysics().readFrom(data);
		}
		else
		{
			result0 = null;
		}
		return result0;
	}

	public abstract void setColor(float r, float g, float b);

	int type = 0;
	boolean enabled = true;
	float colorR = 0;
	float colorG = 0;
	float colorB = 0;
	float intensity = 0;
	float range = 0;
	float spread = 0;
}
