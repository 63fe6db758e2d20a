/*
 * Parses a ".movie" JSON file into size, frame timing, shapes and per-frame placements, then fills
 * the image names from the animation of the same name loaded through AssetCache. Each frame holds
 * placements carrying a type, layer, symbol and an optional transform and parameter. layerCount
 * ends one above the highest layer index seen.
 */
package com.solvelix.racetime;

class MovieData {

	int width;
	int height;
	float frameDuration;
	int imageCount;
	String[] imageNames;
	MovieShape[] shapes;
	int frameCount;
	MovieFrame[] frames;
	int layerCount;
	SpriteAnimation anim;
	// The named clips, each [first frame, frame count], or null when the movie names none.
	JsonObject clips;

	MovieData() {
		width = 0;
		height = 0;
		frameDuration = 0.0f;
		imageNames = ArrayUtil.EMPTY_STRINGS;
		shapes = new MovieShape[0];
		frameCount = 0;
		frames = new MovieFrame[0];
		layerCount = 0;
		anim = null;
	}

	public final MovieData load(final String str) {
		final String resolvePath = App.resolvePath(str + ".movie");
		final JsonObject json = new JsonObject().load(resolvePath);
		width = json.getInt("width", 0);
		height = json.getInt("height", 0);
		// The "rate" value is inverted into a per-frame duration, e.g. 24 gives about 0.0417. Zero
		// or a negative rate is kept as is rather than divided into.
		frameDuration = json.getFloat("rate", 0.0f);
		if (frameDuration > 0.0f) {
			frameDuration = 1.0f / frameDuration;
		}
		clips = json.getObject("clips");
		final JsonArray array = json.getArray("images");
		if (array != null) {
			imageCount = array.size();
			// This only sizes the name array; the names are filled at the end from the animation.
			imageNames = ArrayUtil.resize(imageNames, imageCount);
		}
		final JsonArray array2 = json.getArray("shapes");
		if (array2 != null) {
			shapes = (MovieShape[]) ArrayUtil.resize(
					this.shapes, array2.size(), MovieShape.class);
			int n2 = 0;
			for (int size = array2.size(), i = 0; i < size; ++i) {
				final JsonObject object = array2.getObject(i);
				// A null entry still yields a default shape, which keeps shape indices aligned
				// with the JSON array.
				final MovieShape shape = new MovieShape().init();
				if (object != null) {
					shape.image = object.getInt("image", 0);
					shape.width = object.getInt("width", 0);
					shape.height = object.getInt("height", 0);
					shape.offsetX = object.getInt("offsetX", 0);
					shape.offsetY = object.getInt("offsetY", 0);
				}
				shapes[n2] = shape;
				++n2;
			}
		}
		final JsonArray array3 = json.getArray("movie");
		if (array3 != null) {
			frameCount = array3.size();
			frames = (MovieFrame[]) ArrayUtil.resize(
					this.frames, frameCount,
					MovieFrame.class);
			int n3 = 0;
			for (int size2 = array3.size(), j = 0; j < size2; ++j) {
				final JsonArray array4 = array3.getArray(j);
				final MovieFrame frame = new MovieFrame().init();
				if (array4 != null) {
					frame.placements = (MoviePlacement[]) ArrayUtil
							.resize(frame.placements,
									array4.size(),
									MoviePlacement.class);
					int n4 = 0;
					for (int size3 = array4.size(), k = 0; k < size3; ++k) {
						final JsonObject object2 = array4.getObject(k);
						final MoviePlacement placement = new MoviePlacement()
								.init();
						if (object2 != null) {
							// The stored type index is one above the file's "t" value, so a
							// missing "t" gives 1.
							placement.typeIndex = object2.getInt("t", 0) + 1;
							placement.layer = object2.getInt("l", 0);
							// Tracks the highest layer plus one, e.g. placements on layers 0 and 3
							// give a layerCount of 4.
							if (placement.layer + 1 > layerCount) {
								layerCount = placement.layer
										+ 1;
							}
							placement.symbol = object2.getInt("s", 0);
							// Transform fields are read only when "x" is present; otherwise
							// hasTransform stays false. Inside this branch a missing "sx" or "sy"
							// defaults to 0, not 1, and a nonzero angle has its sign flipped.
							if (object2.has("x")) {
								placement.x = object2.getFloat("x", 0.0f);
								placement.y = object2.getFloat("y", 0.0f);
								placement.scaleX = object2.getFloat("sx", 0.0f);
								placement.scaleY = object2.getFloat("sy", 0.0f);
								placement.angle = object2.getFloat("a", 0.0f);
								if (placement.angle != 0.0f) {
									placement.angle = -placement.angle;
								}
								placement.hasTransform = true;
							}
							if (object2.has("p")) {
								placement.parameter = object2.getFloat("p", 0.0f);
								placement.hasParameter = true;
							}
						}
						frame.placements[n4] = placement;
						++n4;
					}
				}
				frames[n3] = frame;
				++n3;
			}
		}
		// The empty suffix makes the AssetCache key equal str itself.
		anim = AssetCache.loadAnim(str, "");
		final int baseImageCount = anim.getBaseImageCount();
		int imageIndex = 0;
		// Copies as many names as the smaller of the animation's base image count and the images
		// array length. Slots beyond that are not set here.
		for (int n7 = 0; imageIndex < baseImageCount && n7 < ArrayUtil.length(imageNames); ++n7, ++imageIndex) {
			imageNames[n7] = anim.getBaseImage(imageIndex);
		}
		return this;
	}
}
