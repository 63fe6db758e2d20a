/*
 * Holds a font file name, scale and time. load builds the bitmap font from fileName plus ".txt"
 * and copies in each string registered in KeyframeRegistry at that moment.
 */
package com.solvelix.racetime;

class FontFace
{
	public final FontFace getKeyframe()
	{
		return this;
	}

	public final int load()
	{
		this.font = new BitmapFont().setTextWithOffset(this.fileName + ".txt", this.scaleX, this.scaleY);
		// Strings registered after this loop runs are not added to this font.
		StringEntryEnumerator iter0 = KeyframeRegistry.stringCache.toList();
		while (iter0.hasNext())
		{
			StringEntry item0 = iter0.next();
			this.font.setGlyphText(item0.id, item0.text);
		}
		return 0;
	}

	float time = 0;
	String fileName = "";
	float scaleX = 0;
	float scaleY = 0;
	BitmapFont font = null;
}
