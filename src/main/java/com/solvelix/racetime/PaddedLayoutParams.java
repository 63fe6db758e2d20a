/*
 * Layout parameters carrying a left and top offset beside width and height; the copy constructor
 * keeps only the base fields, leaving left and top at 0.
 */
package com.solvelix.racetime;

import android.view.ViewGroup;

public class PaddedLayoutParams extends ViewGroup.LayoutParams
{
    public int left;
    public int top;

    public PaddedLayoutParams(int paddingLeft, int paddingTop, int width, int height)
    {
        super(width, height);

        this.left = paddingLeft;
        this.top = paddingTop;
    }

    public PaddedLayoutParams(ViewGroup.LayoutParams params)
    {
        super(params);
    }
}
