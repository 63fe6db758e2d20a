/*
 * Moves one car along a linked chain of TrackNode waypoints in fixed-point units. Positions are in
 * hundredths of a display unit and headings in hundredths of a degree. setup creates the CarView
 * and aims the car at the start node's successor. Each updatePhysics call checks the track edge,
 * looks ahead along the nodes, eases turn rate, heading and speed, then moves the car and advances
 * its target. recordHistory keeps the three newest timed states, renderAt interpolates them into
 * the sprite's rotation and offset, and applyRenderPos places the sprite. setup must run before
 * any other call, since it sets race, carStats, sprite and target.
 */
package com.solvelix.racetime;

class RaceCar
{
  /**
   * Scaled by 1000, like the unit segment direction they rotate in computeOffset to get a
   * reference normal.
   */
  static int rotCos;
  static int rotSin;

  public final int syncSpriteScale()
  {
    // Dividing by the view's scale keeps the car at the race's scale whatever the view scale is.
    float scale = this.race.scale / this.race.view.getScale();

    this.sprite.setScale(scale, scale);
    return 0;
  }

  public final int addVelocity(float dx, float dy)
  {

    // Velocity changes go through normalizeVelocity so that speedFactor and dirX/dirY stay in step
    // with velX/velY.
    velX = velX + dx;
    velY = velY + dy;
    normalizeVelocity();
    return 0;
  }

  public final int distanceOf(int squared)
  {
    return TrigTable.isqrt(squared);
  }

  public int setPosition(int x, int y)
  {
    // While speedFactor is positive, it is drained by one eighth of the distance from prevX/prevY
    // to the position before this move, once the car has started. For example, 16 units moved
    // takes 2 off. When it reaches zero it is clamped to 0 and prevX/prevY stop updating.
    if (this.speedFactor > 0.0F)
    {
      float dx = getX() - this.prevX;
      float dy = getY() - this.prevY;
      float len = (float)Math.sqrt(dx * dx + dy * dy);
      if (this.started)
        this.speedFactor -= len / 8.0F;
      if (this.speedFactor > 0.0F) {
        this.prevX = getX();
        this.prevY = getY();
      }
      else {
        this.speedFactor = 0.0F;
      }
    }
    this.posX = x;
    this.posY = y;
    return 0;
  }

  public int setTarget(TrackNode next)
  {
    // Progress resets only on a real change. segmentLimit becomes 95% of the straight distance to
    // the new node, so 1000 units away gives 950, and distanceTravelled restarts at 0.
    if (this.target != next) {
      this.target = next;
      if (this.target != null) {
        int dx = this.target.posX - this.posX;
        int dy = this.target.posY - this.posY;
        this.segmentLimit = (distanceOf(dx * dx + dy * dy) * 95 / 100);
        this.distanceTravelled = 0;
      } else {
        this.segmentLimit = 0;
        this.distanceTravelled = 0;
      }
    }return 0;
  }

  public final int applyDelta(TrackNode from, TrackNode to)
  {
    velX += to.getPosX() - from.getPosX();
    velY += to.getPosY() - from.getPosY();
    normalizeVelocity();
    return 0;
  }

  public final RaceCar setup(RaceState state, TrackNode start, CarData car)
  {
    this.race = state;
    this.carStats = car;
    this.sprite = CarView.createWithCar(this.race.view.getRootNode(), 0, 0.0F, 0.0F, car.getMaxTurnRate(), car.getMaxAccel(), car);
    CarView spr = this.sprite;

    spr.setAnchor(0.5F, 0.5F);
    spr.setLayer(-200);
    syncSpriteScale();
    setPosition(start.posX, start.posY);
    setTarget(start.nextNode);
    // setTarget has to come first, because target is still null before it. The first heading
    // points from the start position to that target.
    setHeading((int)normalizedAngle(this.target.posX - this.posX, this.target.posY - this.posY));
    // A nonzero startingLineY gives an initial velocity opposite the heading, scaled by that
    // value. Movement runs along (sin, cos) of the heading, so the push is backwards.
    if (car.startingLineY != 0.0F) {
      addVelocity(-(float)Math.sin(getHeading() * ArrayUtil.DEG_TO_RAD) * car.startingLineY, -(float)Math.cos(getHeading() * ArrayUtil.DEG_TO_RAD) * car.startingLineY);
    }return this;
  }

  public final float getX()
  {
    return this.posX / 100.0F;
  }

  public final int setHeading(int angle)
  {
    // The heading wraps into 0..35999; for example, -500 becomes 35500. headingOffset is the drawn
    // rotation in degrees and tracks the heading plus 180. The gap between them is wrapped into
    // -180..180 before it is applied.
    this.heading = (angle % 36000);
    if (this.heading < 0) {
      this.heading += 36000;
    }float diff = this.heading / 100.0F + 180.0F - this.headingOffset;
    if (diff != 0.0F)
    {
      while (diff < -180.0F) {
        diff += 360.0F;
      }while (diff > 180.0F) {
        diff -= 360.0F;
      }if (this.race.started) {
        float factor;
        if (this.carStats.smoothing > 0.1F) {
          factor = this.carStats.smoothing;
        }
        else if (FloatMath.abs(diff) <= 1.0F) {
          factor = this.carStats.smoothing;
        }
        else if (FloatMath.abs(diff) >= 60.0F) {
          factor = 0.1F;
        }
        else {
          float step = (FloatMath.abs(diff) - 1.0F) / 59.0F;
          factor = this.carStats.smoothing + step * (0.1F - this.carStats.smoothing);
        }

        float turnRate = factor * 100.0F / 100.0F * ((float)this.speed / this.carStats.minMass);

        if (turnRate < 1.0F) {
          diff *= turnRate;
        }
      }
      this.headingOffset += diff;
    }return 0;
  }

  public final int angleTo(int dx, int dy) {
    return TrigTable.atan2Degrees(dx, dy);
  }

  public final boolean isAheadOf(TrackNode wp)
  {
    int dx = wp.posX - this.posX;
    int dy = wp.posY - this.posY;
    // A waypoint counts as ahead when its bearing is within 90 degrees (9000) of the heading on
    // either side. A waypoint at the car's exact position is never ahead.
    if ((dx != 0) || (dy != 0)) {
      int diff = angleDiff((int)normalizedAngle(dx, dy), this.heading);
      if (FloatMath.abs(diff) < 9000) {
        return true;
      }
    }return false;
  }

  public final float getY()
  {
    return this.posY / 100.0F;
  }

  public final int recordHistory(int time) {
    // Only strictly newer times are stored, and since histTime starts at 0 a first time of 0 or
    // less is dropped. The slots shift back one so that index 0 is always the newest. histCount
    // climbs from -1 to at most 2, the last filled index.
    if (time > this.histTime[0]) {
      if (this.histCount < ArrayUtil.length(this.histTime) - 1) {
        this.histCount += 1;
      }int i = ArrayUtil.length(this.histTime) - 1;
      for (int idx = ArrayUtil.length(this.histTime) - 1; idx > 0; idx--) {
        this.histSpeed[idx] = this.histSpeed[(idx - 1)];
        this.histTime[idx] = this.histTime[(idx - 1)];
        this.histX[idx] = this.histX[(idx - 1)];
        this.histY[idx] = this.histY[(idx - 1)];
        this.histHeading[idx] = this.histHeading[(idx - 1)];
      }this.histTime[0] = time;
      this.histX[0] = this.posX;
      this.histY[0] = this.posY;
      this.histSpeed[0] = this.speedFactor;
      this.histHeading[0] = this.headingOffset;
    }return 0;
  }

  public final int advanceTarget(TrackNode from)
  {
    // Starting from the node nearest the car, as found through from, the car targets that node if
    // it is ahead, or its successor if it is already behind.
    TrackNode nearest = from.findNearest(this.posX, this.posY);
    if (isAheadOf(nearest)) {
      setTarget(nearest);
    }
    else {
      setTarget(nearest.nextNode);
    }return 0;
  }

  public final float normalizedAngle(int dx, int dy) {
    int a = angleTo(dx, dy);
    // angleTo can return a negative bearing, which is shifted by a full turn of 36000.
    return a < 0 ? a + 36000 : (float)a;
  }

  public final float getHeading() {
    return this.heading / 100.0F;
  }

  public final int sinOf(int angle) {
    return TrigTable.lookupSin(angle);
  }

  public final int angleDiff(int a, int b) {
    // Gives the shortest signed turn from b to a. For example, a=1000 and b=35000 give 2000 rather
    // than -34000.
    int diff = a - b;
    if (diff > 18000) {
      diff = -(36000 - diff);
    }
    return diff < -18000 ? diff + 36000 : diff;
  }

  public final int normalizeVelocity() {
    // Recomputes speedFactor and the unit direction from the velocity. setPosition then runs at
    // the unchanged position, so the distance drain and the prevX/prevY update apply to the new
    // speedFactor.
    this.speedFactor = (float)Math.sqrt(this.velX * this.velX + this.velY * this.velY);
    this.dirX = (this.velX / this.speedFactor);
    this.dirY = (this.velY / this.speedFactor);
    setPosition(this.posX, this.posY);
    return 0;
  }

  public final int cosOf(int deg) {
    return TrigTable.lookupCos(deg);
  }

  public final int updateSprite()
  {
    this.sprite.startFlames();
    return 0;
  }

  public int updatePhysics(int targetAngle)
  {
    // started latches on the first step that has both a positive speedFactor and a running race.
    // It seeds prevX/prevY so the drain in setPosition measures from here.
    if ((!this.started) && (this.speedFactor > 0.0F) && (this.race.started)) {
      this.prevX = getX();
      this.prevY = getY();
      this.started = true;
    }
    updateSkid();

    // Walk ahead along the track until half the look-ahead distance is covered.
    int px = this.posX;
    int py = this.posY;
    TrackNode node = this.target;
    int traveled = 0;
    // The loop adds straight legs from the car through successive nodes and stops at the first
    // node where the total reaches half of getDefaultRpm. nextNode is followed directly, so the
    // chain must be long enough to cover that distance.
    while (true)
    {
      int dx = node.posX - px;
      int dy = node.posY - py;
      traveled += distanceOf(dx * dx + dy * dy);
      if (traveled >= this.carStats.getDefaultRpm() / 2) {
        break;
      }
      px = node.posX;
      py = node.posY;
      node = node.nextNode;
    }

    int newHeading = (int)normalizedAngle(node.posX - this.posX, node.posY - this.posY);
    int da = angleDiff(newHeading, this.heading);

    // Player cars cap turnRate at maxMass. While turning they gain 1/50 of it per step, or lose
    // 1/10 when above the cap; when no turn is needed the rate decays toward 0. Other cars move by
    // 1/10 of maxPower either way, within 0..maxPower.
    int maxTurnRate = this.carStats.maxMass;
    int maxThrottle = this.carStats.maxPower;

    if (this.isPlayer) {
      if (da != 0) {
        if (this.turnRate > maxTurnRate) {
          this.turnRate -= maxTurnRate / 10;
          if (this.turnRate < maxTurnRate) {
            this.turnRate = maxTurnRate;
          }
        }
        else {
          this.turnRate += maxTurnRate / 50;
          if (this.turnRate > maxTurnRate) {
            this.turnRate = maxTurnRate;
          }
        }
      }
      else {
        if (this.turnRate > maxTurnRate) {
          this.turnRate -= maxTurnRate / 10;
        }
        else {
          this.turnRate -= maxTurnRate / 50;
        }
        if (this.turnRate < 0)
          this.turnRate = 0;
      }
    }
    else if (da != 0) {
      this.turnRate += maxThrottle / 10;
      if (this.turnRate > maxThrottle)
        this.turnRate = maxThrottle;
    }
    else {
      this.turnRate -= maxThrottle / 10;
      if (this.turnRate < 0) {
        this.turnRate = 0;
      }

    }
    // turnRate/100 is the most the heading may move per step. A turnRate of 1800 allows 18
    // hundredths of a degree, and a smaller remaining gap snaps the heading onto newHeading.
    int maxStep = this.turnRate / 100;
    if (FloatMath.abs(da) < maxStep) {
      setHeading(newHeading);
    }
    else if (da < 0) {
      setHeading(this.heading - maxStep);
    }
    else {
      setHeading(this.heading + maxStep);
    }

    // Player speed climbs toward minMass by minPower times the remaining gap over minMass*100.
    // With minMass 1000, minPower 500 and speed 0, that adds 5. Other cars coast down by
    // (speed+400)/200 per step, never below 0.
    int minTurnRate = this.carStats.minMass;
    int minThrottle = this.carStats.minPower;

    if (this.isPlayer) {
      if (this.speed < minTurnRate) {
        this.speed += minThrottle * (minTurnRate - this.speed) / (minTurnRate * 100);
        if (this.speed > minTurnRate) {
          this.speed = minTurnRate;
        }
      }
    }
    else if (this.speed > 0) {
      int decel = (this.speed + 400) / 200;
      this.speed -= decel;
      if (this.speed < 0) {
        this.speed = 0;
      }
    }
    CarView spr = this.sprite;

    // The lookup value times speed, divided by 10000, gives the move in position units. x follows
    // sin of the heading and y follows cos.
    int moveX = sinOf(this.heading) * this.speed / 10000;
    int moveY = cosOf(this.heading) * this.speed / 10000;

    setPosition(this.posX + moveX, this.posY + moveY);

    this.distanceTravelled += distanceOf(moveX * moveX + moveY * moveY);
    // The target moves on only after the car has covered 95% of the segment and the target is no
    // longer ahead.
    if ((this.distanceTravelled >= this.segmentLimit) && (!isAheadOf(this.target))) {
      setTarget(this.target.nextNode);
    }
    spr.setThrusting(this.isPlayer);
    spr.setCrashLeft(this.leftTimer > 0.0F);
    spr.setCrashRight(this.rightTimer > 0.0F);
    // updateSkid sets these timers to 0.01 at the start of the step, and they drop by 0.01 here. A
    // crash flag therefore shows for a single step unless it is set again.
    if (this.leftTimer > 0.0F) {
      this.leftTimer -= 0.01F;
    }
    if (this.rightTimer > 0.0F) {
      this.rightTimer -= 0.01F;
    }
    return 0;
  }

  public int renderAt(int time)
  {
    float sp = 0.0F;
    float hd = 0.0F;

    sp = this.speedFactor;
    int px = this.posX;
    hd = this.headingOffset;
    int py = this.posY;
    // Pick or interpolate the recorded state for the given time.
    if (this.histCount >= 0) {
      // Scanning from the oldest slot: if the oldest is later than time, it is used; if slot 0 is
      // earlier, slot 0 is used; otherwise the bracketing pair is blended. The blend runs from 0
      // at the newer slot to 1 at the older one; times 300 and 200 with time 250 give 0.5, halfway
      // between. With no history, the current state is drawn.
      for (int idx = this.histCount; idx >= 0; idx--)
        if (idx == this.histCount) {
          if (this.histTime[idx] > time) {
            sp = this.histSpeed[idx];
            px = this.histX[idx];
            hd = this.histHeading[idx];
            py = this.histY[idx];
            break;
          }

        }
        else {
          if ((idx == 0) && (this.histTime[idx] < time)) {
            sp = this.histSpeed[idx];
            hd = this.histHeading[idx];
            px = this.histX[idx];
            py = this.histY[idx];
            break;
          }
          if ((this.histTime[idx] >= time) && (this.histTime[(idx + 1)] <= time)) {
            hd = (float)(this.histTime[idx] - time) / (this.histTime[idx] - this.histTime[(idx + 1)]);

            sp = this.histSpeed[idx] - (this.histSpeed[idx] - this.histSpeed[(idx + 1)]) * hd;
            px = (int)(this.histX[idx] - (this.histX[idx] - this.histX[(idx + 1)]) * hd);
            py = (int)(this.histY[idx] - (this.histY[idx] - this.histY[(idx + 1)]) * hd);
            hd = this.histHeading[idx] - hd * (this.histHeading[idx] - this.histHeading[(idx + 1)]);
            break;
          }
        }

    }

    // hd now holds the rotation, not the blend fraction it held during interpolation.
    this.sprite.setRotation(hd);

    float px1 = 0.0F;
    float py1 = 0.0F;

    // A positive speedFactor pushes the drawn point forward along dirX/dirY by that many display
    // units.
    if (sp > 0.0F) {
      px1 = this.dirX * sp;
      py1 = this.dirY * sp;
    }

    float newX = px / 100.0F + px1;
    float newY = py / 100.0F + py1;

    // While the race runs, the screen-scaled change from the last drawn point is passed to
    // shiftParts. prevDraw is updated on every call so the next frame measures from this one, and
    // applyRenderPos places the sprite there.
    if (this.race.started) {
      px1 = (this.prevDrawX - newX) * this.race.view.getScaleX() * this.race.view.getScale();

      py1 = (this.prevDrawY - newY) * this.race.view.getScaleY() * this.race.view.getScale();

      CarView spr = this.sprite;

      spr.shiftParts(px1, py1);
    }this.prevDrawX = newX;
    this.prevDrawY = newY;
    return 0;
  }

  public int respawn()
  {
    // Runs from updateSkid after computeOffset has filled projX/projY and the unit offset. The car
    // is put back getDefaultHeat position units from the projected point on the same side. The
    // player halves any speed over 1000 and resets turnRate to 1800; other cars lose 20% of a
    // speed over 1000.
    advanceTarget(this.target);
    this.posX = (this.projX + this.offX * this.carStats.getDefaultHeat() / 1000);

    this.posY = (this.projY + this.offY * this.carStats.getDefaultHeat() / 1000);

    if (this.isPlayer) {
      if (this.speed > 1000) {
        this.speed /= 2;
      }
      this.turnRate = 1800;
    }
    else if (this.speed > 1000)
      this.speed = (this.speed * 8 / 10);
    return 0;
  }

  // Signed distance of the racer from the current track segment.
  public final int computeOffset() {
    int result = 0;
    // The segment runs from target.prevNode to target. Its direction is scaled to length 1000 and
    // the car's projection onto it is clamped to the two ends, so a projection past the segment
    // lands on target and a zero-length segment uses target itself.
    int dx = this.target.posX - this.target.prevNode.posX;
    int dy = this.target.posY - this.target.prevNode.posY;
    int len = distanceOf(dx * dx + dy * dy);
    if (len != 0) {
      dx = dx * 1000 / len;
      dy = dy * 1000 / len;
      int proj = ((this.posX - this.target.prevNode.posX) * dx + (this.posY - this.target.prevNode.posY) * dy) / 1000;
      if (proj <= 0) {
        this.projX = this.target.prevNode.posX;
        this.projY = this.target.prevNode.posY;
      }
      else if (proj > len) {
        this.projX = this.target.posX;
        this.projY = this.target.posY;
      }
      else {
        this.projX = (dx * proj / 1000 + this.target.prevNode.posX);
        this.projY = (dy * proj / 1000 + this.target.prevNode.posY);
      }
    }
    else {
      this.projX = this.target.posX;
      this.projY = this.target.posY;
    }
    this.offX = (this.posX - this.projX);
    this.offY = (this.posY - this.projY);
    this.offDist = distanceOf(this.offX * this.offX + this.offY * this.offY);
    // The offset is also scaled to 1000. The sign of its dot product with the rotated segment
    // direction chooses -offDist or offDist. A car exactly on the line returns 0 and leaves
    // offX/offY at 0.
    if (this.offDist != 0) {
      this.offX = (this.offX * 1000 / this.offDist);
      this.offY = (this.offY * 1000 / this.offDist);
      int nrmX = (rotCos * dx - rotSin * dy) / 1000;
      int nrmY = (rotSin * dx + rotCos * dy) / 1000;
      int cross = nrmX * this.offX + nrmY * this.offY;
      result = MathUtil.select(cross < 0, -this.offDist, this.offDist);
    }return result;
  }

  public final int updateSkid()
  {
    int result = computeOffset();
    this.leftWarn = false;
    this.rightWarn = false;
    // At getDefaultHeat or more off the segment, the car switches to that side's branch node if
    // there is one, with negative meaning left. Otherwise it respawns and flags a crash on that
    // side.
    if (FloatMath.abs(result) >= this.carStats.getDefaultHeat())
    {
      if (result < 0) {
        if (this.target.leftNode != null)
          advanceTarget(this.target.leftNode);
        else {
          respawn();
          this.leftWarn = true;
          this.leftTimer = 0.01F;
        }
      }
      else if (this.target.rightNode != null)
        advanceTarget(this.target.rightNode);
      else {
        respawn();
        this.rightWarn = true;
        this.rightTimer = 0.01F;
      }
    }return 0;
  }

  public int dispose()
  {
    if (this.sprite != null) {
      this.sprite.remove();
      this.sprite = null;
    }return 0;
  }

  public int applyRenderPos()
  {
    // Skipped when the race has no view. The sprite goes to the prevDraw point stored by renderAt,
    // scaled by the view.
    if (this.race.view != null)
      this.sprite.setPosition(this.prevDrawX * this.race.view.getScaleX(), this.prevDrawY * this.race.view.getScaleY());
    return 0;
  }

  public final int refresh()
  {
    syncSpriteScale();
    setPosition(this.posX, this.posY);
    return 0;
  }

  RaceCar() {
    this.race = null;
    this.carStats = null;
    this.sprite = null;
    this.posX = 0;
    this.posY = 0;
    this.speedFactor = 0.0F;
    this.prevX = 0.0F;
    this.prevY = 0.0F;
    this.started = false;
    this.target = null;
    this.segmentLimit = 0;
    this.distanceTravelled = 0;
    this.heading = 0;
    this.headingOffset = 0.0F;
    this.speed = 0;
    this.velX = 0.0F;
    this.velY = 0.0F;
    this.dirX = 0.0F;
    this.dirY = 0.0F;
    this.isPlayer = false;
    this.label = "";
    // The history holds three entries, and a histCount of -1 marks it empty.
    this.histTime = new int[3];
    this.histCount = -1;
    this.histSpeed = new float[3];
    this.histX = new int[3];
    this.histY = new int[3];
    this.histHeading = new float[3];

    this.projX = 0;
    this.projY = 0;
    this.offX = 0;
    this.offY = 0;
    this.offDist = 0;
    this.leftWarn = false;
    this.rightWarn = false;
    this.turnRate = 0;
    this.leftTimer = 0.0F;
    this.rightTimer = 0.0F;
    this.prevDrawX = 0.0F;
    this.prevDrawY = 0.0F;
  }

  RaceState race;
  CarData carStats;
  CarView sprite;
  /**
   * Position in hundredths of a display unit, since getX and getY divide by 100.
   */
  int posX;
  int posY;
  /**
   * Velocity length set by normalizeVelocity, drained in setPosition by the distance moved, and
   * used by renderAt as a forward push.
   */
  float speedFactor;
  float prevX;
  float prevY;
  boolean started;
  TrackNode target;
  int segmentLimit;
  int distanceTravelled;
  int heading;
  float headingOffset;
  /**
   * Integer forward speed used to move the car each physics step, kept apart from speedFactor.
   */
  int speed;
  float velX;
  float velY;
  float dirX;
  float dirY;
  boolean isPlayer;
  String label;
  int[] histTime;
  int histCount;
  float[] histSpeed;
  int[] histX;
  int[] histY;
  float[] histHeading;
  int projX;
  int projY;
  int offX;
  int offY;
  int offDist;
  boolean leftWarn;
  boolean rightWarn;
  int turnRate;
  float leftTimer;
  float rightTimer;
  float prevDrawX;
  float prevDrawY;
}
