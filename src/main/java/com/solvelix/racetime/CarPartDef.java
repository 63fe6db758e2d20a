/*
 * Holds one visual part of a car as read from JSON, with size, position, duration and parallax
 * values already multiplied by the caller's scale. load fills every field from keys that have
 * defaults and decodes the flip code into two flags, and loadWithScale wraps it so calls can be
 * chained.
 */
package com.solvelix.racetime;

class CarPartDef {
	int type = 0;
	String fileName = "";
	float width = 0.0f;
	float height = 0.0f;
	float scale = 0.0f;
	float x = 0.0f;
	float y = 0.0f;
	float angle = 0.0f;
	boolean noRotate = false;
	int layer = 0;
	float alpha = 0.0f;
	int color = 0;
	float duration = 0.0f;
	int endColor = 0;
	boolean onThrust = false;
	boolean onCrashLeft = false;
	boolean onCrashRight = false;
	boolean detached = false;
	float parallax = 0.0f;
	boolean flipX = false;
	boolean flipY = false;

	public final int load(JsonObject data, float scale) {
		this.type = data.getInt("type", 1);
		this.fileName = data.getString("fileName", "");
		// Width, height, part scale, x, y, duration and parallax are scaled; angle, layer, alpha
		// and colours are not. With scale 2 and no width key, width becomes 30 times 2, so 60.
		this.width = data.getInt("width", 30) * scale;
		this.height = data.getInt("height", 50) * scale;
		this.scale = data.getFloat("scale", 1.0f) * scale;
		this.x = data.getFloat("x", 0.0f) * scale;
		this.y = data.getFloat("y", 0.0f) * scale;
		this.angle = data.getFloat("angle", 0.0f);
		this.noRotate = data.getBool("noRotate", false);
		this.layer = data.getInt("layer", 0);
		this.alpha = data.getFloat("alpha", 1.0f);
		this.color = data.getInt("color", 16777215);
		this.duration = data.getFloat("duration", 1.0f) * scale;
		this.endColor = data.getInt("endColor", 16777215);
		this.onThrust = data.getBool("onThrust", false);
		this.onCrashLeft = data.getBool("onCrashLeft", false);
		this.onCrashRight = data.getBool("onCrashRight", false);
		this.detached = data.getBool("detached", false);
		this.parallax = data.getFloat("parallax", 0.0f) * scale;
		// Codes 0 to 3 mean none, X only, Y only and both; any other code leaves flipX and flipY
		// as they were.
		int flipValue = data.getInt("flip", 0);
		switch (flipValue) {
			case 0:
				this.flipX = false;
				this.flipY = false;
				break;
			case 1:
				this.flipX = true;
				this.flipY = false;
				break;
			case 2:
				this.flipX = false;
				this.flipY = true;
				break;
			case 3:
				this.flipX = true;
				this.flipY = true;
				break;
			default:
				break;
		}
		return 0;
	}

	public final CarPartDef loadWithScale(JsonObject data, float scale) {
		load(data, scale);
		return this;
	}
}
