package com.solvelix.racetime;

/**
 * A movie entity (layout type 1014): plays the frames of "<movie>.movie" (MovieData, with the
 * base images of "<movie>.anim"), each placement drawing one shape's image moved, scaled and
 * turned, and tinted by the ColoredSprite of its image. The animation name picks the movie's
 * clip of that name; a name the movie does not list plays all its frames.
 */
class AnimatedSprite extends Entity
{
	String movieName = "";
	String imageSet = "";
	String animation = "";
	MovieData movie = null;
	RemoteImage[] images = new RemoteImage[0];
	ColoredSprite[] parts = new ColoredSprite[0];
	int firstFrame = 0;
	int clipFrames = 0;
	float time = 0.0f;
	float speed = 1.0f;
	boolean playing = false;
	boolean looping = true;
	boolean shown = true;

	public static AnimatedSprite create(Entity parent, int id, float x, float y, float scaleX, float scaleY, String movieName, String imageSet, String animation, String skin, int color)
	{
		AnimatedSprite sprite = new AnimatedSprite();
		sprite.initNode(parent, id, x, y, 0.0f, 0.0f, 0.0f, 0.0f, scaleX, scaleY, 0.0f, 0, 1.0f, color);
		sprite.setMovie(movieName, imageSet);
		sprite.startAnim(animation, true, 1.0f, false);
		return sprite;
	}

	/** The layout form (type 1014: attributes 33 movie, 4 image set, 27 animation, 40 skin). */
	public static AnimatedSprite createLinked(Entity parent, int id, UiNode node, String movieName, String imageSet, String animation, String skin)
	{
		AnimatedSprite sprite = new AnimatedSprite();
		sprite.initNode(parent, id, node, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0, 1.0f, 16777215);
		sprite.setMovie(movieName, imageSet);
		sprite.startAnim(animation, true, 1.0f, false);
		return sprite;
	}

	/**
	 * Loads the movie (shared through AssetCache) and fetches the images its .anim names. The
	 * image set is kept only to tell a changed setAnimation apart.
	 */
	public final int setMovie(String movieName, String imageSet)
	{
		releaseImages();
		this.movieName = movieName;
		this.imageSet = imageSet;
		movie = null;
		if (movieName.length() == 0)
		{
			return 0;
		}
		movie = AssetCache.loadMovie(movieName);
		int count = ArrayUtil.length(movie.imageNames);
		images = new RemoteImage[count];
		parts = new ColoredSprite[count];
		for (int i = 0; i < count; i++)
		{
			String name = movie.imageNames[i];
			parts[i] = new ColoredSprite().init(name);
			if (name != null && name.length() != 0)
			{
				images[i] = ResourceManager.getTexture(name, false, true);
				images[i].retain();
			}
		}
		return 0;
	}

	public final int releaseImages()
	{
		for (int i = 0; i < images.length; i++)
		{
			if (images[i] != null)
			{
				images[i].release();
			}
		}
		images = new RemoteImage[0];
		parts = new ColoredSprite[0];
		return 0;
	}

	/** Plays an animation by name from its start; speed scales time (a negative one means 1). */
	public final int startAnim(String name, boolean loop, float speed, boolean keepTime)
	{
		animation = name;
		JsonArray clip = movie == null || movie.clips == null ? null : movie.clips.getArray(name);
		firstFrame = clip == null ? 0 : clip.getInt(0, 0);
		clipFrames = clip == null ? (movie == null ? 0 : movie.frameCount) : clip.getInt(1, 1);
		looping = loop;
		this.speed = speed < 0.0f ? 1.0f : speed;
		if (!keepTime)
		{
			time = 0.0f;
		}
		playing = true;
		return 0;
	}

	public final int setAnimation(String movieName, String imageSet, String animation, String skin)
	{
		if (movieName.compareTo(this.movieName) != 0 || imageSet.compareTo(this.imageSet) != 0)
		{
			setMovie(movieName, imageSet);
		}
		return startAnim(animation, true, 1.0f, false);
	}

	public final int play()
	{
		playing = true;
		return 0;
	}

	public final int stop()
	{
		playing = false;
		return 0;
	}

	@Override
	public int setShown(boolean v)
	{
		shown = v;
		return super.setShown(v);
	}

	/** The tint of one named part (a base image name), or null when the movie has none. */
	public final Object getAttr(String name, String def)
	{
		for (int i = 0; i < parts.length; i++)
		{
			if (parts[i].name.compareTo(name) == 0)
			{
				return parts[i];
			}
		}
		return null;
	}

	@Override
	public boolean isLoaded()
	{
		if (movie == null)
		{
			return false;
		}
		for (int i = 0; i < images.length; i++)
		{
			if (images[i] != null && !images[i].isLoaded())
			{
				return false;
			}
		}
		return true;
	}

	public final int getFrameIndex()
	{
		if (movie == null || clipFrames == 0 || movie.frameDuration <= 0.0f)
		{
			return firstFrame;
		}
		int frame = (int)(time / movie.frameDuration);
		if (looping)
		{
			return firstFrame + frame % clipFrames;
		}
		return firstFrame + (frame < clipFrames ? frame : clipFrames - 1);
	}

	@Override
	public int update(float dt)
	{
		if (playing && movie != null)
		{
			time += dt * speed;
			if (!looping && movie.frameDuration > 0.0f && time >= movie.frameDuration * clipFrames)
			{
				time = movie.frameDuration * clipFrames;
				playing = false;
			}
		}
		return 0;
	}

	@Override
	public int draw()
	{
		if (!shown || movie == null || movie.frameCount == 0)
		{
			return 0;
		}
		MovieFrame frame = movie.frames[getFrameIndex()];
		float[] color = GraphicsState.getColor();
		float r = color[0];
		float g = color[1];
		float b = color[2];
		for (int layer = 0; layer < movie.layerCount; layer++)
		{
			for (int i = 0; i < ArrayUtil.length(frame.placements); i++)
			{
				MoviePlacement placement = frame.placements[i];
				if (placement.layer != layer || placement.symbol < 0 || placement.symbol >= movie.shapes.length)
				{
					continue;
				}
				MovieShape shape = movie.shapes[placement.symbol];
				if (shape.image < 0 || shape.image >= images.length || images[shape.image] == null)
				{
					continue;
				}
				ColoredSprite part = parts[shape.image];
				part.dirty = false;
				GraphicsState.setColor(r * part.red, g * part.green, b * part.blue);
				GraphicsState.push();
				if (placement.hasTransform)
				{
					GraphicsState.translate(placement.x, placement.y);
					GraphicsState.rotate(placement.angle);
					GraphicsState.scale(placement.scaleX, placement.scaleY);
				}
				images[shape.image].drawAt(shape.offsetX, shape.offsetY);
				GraphicsState.pop();
			}
		}
		GraphicsState.setColor(r, g, b);
		return 0;
	}

	@Override
	public int reset()
	{
		releaseImages();
		movie = null;
		movieName = "";
		imageSet = "";
		playing = false;
		return 0;
	}
}
