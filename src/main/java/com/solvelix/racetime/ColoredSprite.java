package com.solvelix.racetime;

/**
 * One named part of an AnimatedSprite (a base image of its .anim): the tint it is drawn with,
 * each channel 0..1. dirty is set by whoever changes the tint and cleared when the sprite has
 * taken it up.
 */
class ColoredSprite
{
	String name = "";
	float red = 1.0f;
	float green = 1.0f;
	float blue = 1.0f;
	boolean dirty = false;

	public final ColoredSprite init(String name)
	{
		this.name = name;
		return this;
	}
}
