package com.solvelix.racetime;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A layer of native controls over the game view (and the box of a box control): each child sits
 * at its PaddedLayoutParams left/top with its width and height.
 */
class OverlayView extends ViewGroup {
  OverlayView(Context context) {
    super(context);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int count = this.getChildCount();
    for (int i = 0; i < count; i++) {
      View child = this.getChildAt(i);
      ViewGroup.LayoutParams lp = child.getLayoutParams();
      child.measure(spec(lp.width, widthMeasureSpec), spec(lp.height, heightMeasureSpec));
    }
    this.setMeasuredDimension(getDefaultSize(this.getSuggestedMinimumWidth(), widthMeasureSpec),
        getDefaultSize(this.getSuggestedMinimumHeight(), heightMeasureSpec));
  }

  /** An exact size for a child of a fixed size, else at most the parent's size. */
  static int spec(int size, int parentSpec) {
    if (size >= 0) {
      return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }
    return MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(parentSpec), MeasureSpec.AT_MOST);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int count = this.getChildCount();
    for (int i = 0; i < count; i++) {
      View child = this.getChildAt(i);
      int left = 0;
      int top = 0;
      ViewGroup.LayoutParams lp = child.getLayoutParams();
      if (lp instanceof PaddedLayoutParams) {
        left = ((PaddedLayoutParams) lp).left;
        top = ((PaddedLayoutParams) lp).top;
      }
      child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
    }
  }

  @Override
  protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
    return p instanceof PaddedLayoutParams;
  }

  @Override
  protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
    return new PaddedLayoutParams(0, 0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  @Override
  protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
    return new PaddedLayoutParams(p);
  }
}
