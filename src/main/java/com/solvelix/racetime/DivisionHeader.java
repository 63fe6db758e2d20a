/*
 * Draws a division header row on the ladder and keeps it pinned at the scroll position until the
 * next header pushes it away. init links headers into a chain through prev and next. updateLayout
 * derives each header's top and bottom from its row, and updateVisibility places the header from
 * its neighbours' bounds, so every header needs a layout before pinning comes out right.
 */
package com.solvelix.racetime;

class DivisionHeader extends LadderRow {
  DivisionHeader prev = null;
  DivisionHeader next = null;
  float top = 0.0F;
  float bottom = 0.0F;

  /**
   * Shifts the row by half a row, so row 2 places the header at 2.5.
   */
  public final int move(float row, boolean jail)
  {
    super.move(0.5F + row, jail);
    return 0;
  }

  public final DivisionHeader init(RaceLayer race, Entity parent, int id, UiNode layout, int division, DivisionHeader previous) {
    super.init(race, parent, id, layout, GarageStats.getTrackThreshold(null, division));
    prev = previous;
    if (previous != null) {
      previous.next = this;
    }
    setZOrder(division + 200);
    setPivot(0.0F, 0.0F);

    if (slot > 0) {
      findLabel(1330, true).setText(AppUtils.formatLapTime(slot, false));
    }

    // Divisions 0 and 1 get their own title, colour and image; any other value, negative included,
    // falls to the novice style.
    if (division == 0) {
      findLabel(1320, true).setText("MASTER DIVISION");
      findLabel(1320, true).setLayer(8213511);
      findLabel(1330, true).setLayer(8213511);
      findFittedLabel(1310, true).setImage("header_division_01");
    } else if (division == 1) {
      findLabel(1320, true).setText("PRO DIVISION");
      findLabel(1320, true).setLayer(4415082);
      findLabel(1330, true).setLayer(4415082);
      findFittedLabel(1310, true).setImage("header_division_02");
    } else {
      findLabel(1320, true).setText("NOVICE DIVISION");
      findLabel(1320, true).setLayer(7884047);
      findLabel(1330, true).setLayer(7884047);
      findFittedLabel(1310, true).setImage("header_division_03");
    }

    return this;
  }

  public final int updateVisibility() {
    float scrollY = track.trackView.getScrollY();

    // Keeps the header pinned to the scroll position between its own place and the next header.
    if (scrollY >= top) {
      if ((next != null) && (!(next.top > findChild(1340, true).getHeight() + scrollY))) {
        // The next header reaches into this one's span: once it has passed scrollY this header
        // ends at next.top, otherwise it takes the previous header's bottom while that one still
        // reaches past scrollY, and keeps its current Y if not.
        if (next.top >= scrollY) {
          if ((prev != null) && (prev.bottom > scrollY))
          {
            if (prev.top < scrollY) setY(prev.bottom); else setY(top);
          }
        }
        else
        {
          setY(next.top - findChild(1340, true).getHeight());
        }
      } else {
        setY(scrollY);
      }
    } else {
      setY(top);
    }
    super.updateVisibility();

    return 0;
  }

  public final int updateLayout() {
    setY(track.rowHeight * position);
    float height = findChild(1340, true).getHeight();

    // top sits half a header above the row's Y and bottom equals that Y; e.g. rowHeight 40,
    // position 3 and height 60 give Y 120, top 90, bottom 120.
    top = (getY() - 0.5F * height);
    bottom = (top + height * 0.5F);
    updateVisibility();
    return 0;
  }
}
