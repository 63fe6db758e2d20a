/*
 * Keeps a named list of font faces keyed by a float time. Faces are created on demand, and each
 * face's font is loaded either when the face is created or when findNearest first picks it.
 */
package com.solvelix.racetime;

class CurveTrack
{
	public final CurveTrack setName(String s)
	{
		name = s;
		return this;
	}

	/**
	 * Times are matched by exact float equality, so 12.0 and 12.0001 make two entries. A face
	 * built with preferred false has no font until findNearest loads it.
	 */
	public final FontFace getOrCreate(float time, String fileName, float scaleX, float scaleY, boolean preferred)
	{
		FontFace match = null;
		FontFaceIterator iter0 = this.table.iterator();
		while (iter0.hasNext())
		{
			FontFace item0 = iter0.next();
			if (item0.time == time)
			{
				match = item0;
				break;
			}
		}
		if (match == null)
		{
			match = new FontFace().getKeyframe();
			match.time = time;
			match.fileName = fileName;
			match.scaleX = scaleX;
			match.scaleY = scaleY;
			if (preferred)
			{
				match.load();
			}
			this.table.add(match);
		}
		return match;
	}

	/**
	 * Linear scan in which only a strictly smaller distance replaces the best entry, so ties keep
	 * the earlier one. For example, times 12 and 16 with value 14 both give a distance of 2, and
	 * 12 is kept.
	 */
	public final FontFace findNearest(float value)
	{
		FontFace best = null;
		float bestDist = 0;
		FontFaceIterator iter0 = this.table.iterator();
		while (iter0.hasNext())
		{
			FontFace entry = iter0.next();
			float distance = FloatMath.abs(value - entry.time);
			if (best != null && !(distance < bestDist))
			{
				continue;
			}
			best = entry;
			bestDist = distance;
		}
		if (best.font == null)
		{
			best.load();
		}
		return best;
	}

	String name = "";
	FontFaceList table = new FontFaceList().self();
}
