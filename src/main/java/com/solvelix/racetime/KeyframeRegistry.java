/*
 * Static registry of named font curves and shared text entries. init must run first, because both
 * stores are null until then. addKeyframe creates a track on the first use of a name and adds a
 * face for the time. findKeyframe returns the face nearest a time, or null for an unknown name.
 * registerText stores strings that each face copies when its font loads.
 */
package com.solvelix.racetime;

class KeyframeRegistry
{
	public static int init()
	{
		trackCache = new BufferedStringComparator().reset();
		stringCache = new StringEntryList().self();
		return 0;
	}

	public static StringEntry registerText(int id, String text)
	{
		StringEntry item0 = new StringEntry().set(id, text);
		stringCache.add(item0);
		return item0;
	}

	public static CurveTrack addKeyframe(String name, float time, String fileName, float scaleX, float scaleY, boolean preferred)
	{
		CurveTrack curve = trackCache.get(name);
		if (curve == null)
		{
			curve = new CurveTrack().setName(name);
			trackCache.put(name, curve);
		}
		curve.getOrCreate(time, fileName, scaleX, scaleY, preferred);
		return curve;
	}

	public static CurveTrack findTrack(String name)
	{
		return trackCache.get(name);
	}

	public static FontFace findKeyframe(String name, float time)
	{
		CurveTrack track = findTrack(name);
		if (track == null)
		{
			return null;
		}
		return track.findNearest(time);
	}

	public static int setDebug(boolean enabled)
	{
		debug = enabled;
		return 0;
	}

	static BufferedStringComparator trackCache;
	static StringEntryList stringCache;
	static boolean debug = false;
}
