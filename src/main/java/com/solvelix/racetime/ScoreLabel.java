package com.solvelix.racetime;

/**
 * Score row that pays out once the track's time limit reaches its slot.
 */
class ScoreLabel extends LadderRow {
  int baseScore = 0;
  int bonus = 0;
  boolean paused = false;

  public final int pop()
  {
    detach();
    return 0;
  }

  /**
   * Places the label at a row of the ladder, sliding there once it has been shown.
   */
  public final int setRow(float row) {
    return move(row, false);
  }

  public final int setBonus(int amount) {
    bonus = amount;
    // The displayed value is always base plus bonus.
    findLabel(1400, true).setText(String.valueOf(baseScore + bonus));
    return 0;
  }

  public final ScoreLabel init(RaceLayer race, Entity parent, int id, UiNode layout, int slot, int score) {
    super.init(race, parent, id, layout, slot);
    setZOrder(-1);

    baseScore = score;
    setPivot(0.5F, 0.5F);
    return this;
  }

  public final int update(float dt) {
    // The row's slide (LadderRow.moveTo) advances here too.
    super.update(dt);
    // Keeps the label on its lane as the row moves.
    setX(track.getLaneOffset(getY()) + track.markerLeft);

    if ((baseScore > 0) && (track.timeLimit <= slot)) {
      if ((track.isVisible()) && (!paused)) {
        FittedLabel label = findFittedLabel(1400, true);
        int coins = baseScore + bonus;
        IconBar.addCoins(-coins);
        IconBar.spawnCoin(coins, label.getScreenX(), label.getScreenY(), label.getWidth(), label.getHeight());
      }

      // Setting baseScore to zero makes the payout happen only once. When the track is hidden or
      // the row is paused, the row is removed without paying out.
      track.removeResult(this);
      baseScore = 0;
    }

    return 0;
  }

  public final int updateVisibility() {
    // A paused row stays hidden whatever the base rule says.
    if (paused) setVisible(false); else { super.updateVisibility();
    }
    return 0;
  }

  public final int setPaused(boolean pause) {
    paused = pause;
    updateVisibility();
    return 0;
  }
}
