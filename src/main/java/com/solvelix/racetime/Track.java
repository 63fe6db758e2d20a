/*
 * Holds one race track: its config values, the Bezier control points that define its loop, the
 * road quads and three lanes derived from them, and the decorations placed on it. In app mode
 * loadConfig opens a database listener on the track's own path, and its results reach load through
 * onResult; in local mode ensureLoaded reads a bundled JSON file instead. buildTrack and
 * addDecoration call register, which queues the track, and the static tick saves every queued
 * track whenever its one-second timer runs out. buildTrack samples the curve into the centre lane,
 * offsets the two side lanes and makes one road quad per sampled node, while rebuildRoads turns
 * those quads into transforms only once a terrain is set and the track is not paused.
 */
package com.solvelix.racetime;

class Track implements ResultCallback {
   // ===========================================================
   // === FIELDS ===
   // ===========================================================
   String displayName = "";
   int tileWidth = 0;
   int tileHeight = 0;
   String trackImage = "";
   String imageName = "";
   int leftColor = 0;
   int rightColor = 0;
   int leftMin = 0;
   int rightMin = 0;
   int leftMax = 0;
   int rightMax = 0;
   StringList leftObjects = new StringList().init();
   StringList rightObjects = new StringList().init();
   /**
    * Database query for "tracks/<trackName>", created once by loadConfig in app mode; save writes
    * only while it is set, so a track configured outside app mode never writes.
    */
   QueryRegistry trackObject = null;
   String trackName = "";
   int index = 0;
   AnimationList bezierSegments = new AnimationList().init();
   /**
    * Tracks waiting to be written, shared by all tracks and created on the first register; it
    * never holds the same track twice, so several edits between flushes cause one save.
    */
   static TrackQueue updateQueue;
   /**
    * Seconds left before tick flushes the queue; it starts at zero, so the first tick after a
    * track registers flushes at once.
    */
   static float updateTimer;
   ModelList roads = new ModelList().init();
   FontList decorations = new FontList().init();
   /**
    * After buildTrack the order is the t3 side lane, the centre lane, then the t1 side lane;
    * findPointAhead samples index 1.
    */
   PathList lanes = new PathList().init();
   /**
    * Set whenever the road list or the terrain changes; rebuildRoads clears it only after a pass
    * that ran, so a rebuild skipped for lack of terrain or while paused is retried later.
    */
   boolean roadsDirty = true;
   MapData terrain = null;
   boolean paused = false;
   ZoomableTileMapPanel owner = null;
   /**
    * Set at the end of every load call, including one with null data; TrackManager.isReady waits
    * on it in app mode.
    */
   boolean loaded = false;
   SpriteSheet loadedData = null;
   float scaleX = 1.0f;
   float scaleY = 1.0f;
   String label = "";


   // ===========================================================
   // === SETTERS ===
   // ===========================================================
   public final Track setTrackName(String v) {trackName = v;
       return this; }


   // ===========================================================
   // === METHODS ===
   // ===========================================================
   public final int loadConfig(JsonObject root) {
      // Each key falls back to its default when absent, so a config object may list only some
      // keys; trackName must already be set because the database path below is built from it.
      displayName = root.getString("displayName", "");
      tileWidth = root.getInt("tileWidth", 0);
      tileHeight = root.getInt("tileHeight", 0);
      trackImage = root.getString("trackImage", "");
      imageName = root.getString("image", "blue");
      leftColor = root.getInt("leftColor", 16777215);
      rightColor = root.getInt("rightColor", 16777215);
      leftMin = root.getInt("leftMin", 0);
      rightMin = root.getInt("rightMin", 0);
      leftMax = root.getInt("leftMax", 0);
      rightMax = root.getInt("rightMax", 0);
      // Each value under leftTerrain must be an object; only its "object" string is kept, or an
      // empty string where it has none, in the iteration order of the values. The list is emptied
      // first, so a reload replaces rather than appends.
      JsonObject leftTrain = root.getObject("leftTerrain");
      leftObjects.clear();
      DrawableQueue it;
      if (leftTrain != null) {
         for(it = leftTrain.values().iterator(); it.hasNext(); leftObjects.add(((JsonObject)ArrayUtil.cast(JsonObject.class, it.next())).getString("object", ""))) {
         }
      }

      JsonObject rightTrain = root.getObject("rightTerrain");
      rightObjects.clear();
      if (rightTrain != null) {
         for(it = rightTrain.values().iterator(); it.hasNext(); rightObjects.add(((JsonObject)ArrayUtil.cast(JsonObject.class, it.next())).getString("object", ""))) {
         }
      }

      // The query is made once per track even when the config is reloaded; its "value" results
      // reach onResult.
      if (TrackManager.useAppTracks && this.trackObject == null) {
         this.trackObject = FirebaseRoot.getDatabase().child("tracks/" + this.trackName).query();
         this.trackObject.listenIfEnabled("value", this, null, 1);
      }

      return 0;
   }

   /**
    * Builds {"lanes": [...]} from the lanes in order, skipping null lanes and lanes whose toData
    * gives null; loadLanes reads the same shape back, though a skipped lane shifts the indices of
    * the lanes after it.
    */
   public final JsonObject saveLanes() {
      JsonObject res = new JsonObject().init();
      JsonArray arr = new JsonArray().init();
      PathBuilder it = lanes.iterator();

      while(it.hasNext()) {
         Path p = it.next();
         if (p != null) {
            JsonObject o = p.toData();
            if (o != null) {
               arr.add(o);
            }
         }
      }

      res.putArray("lanes", arr);
      return res;
   }

   /**
    * Writes the Bezier points, roads, decorations and lanes as one object, replacing what is
    * stored at the track's path; does nothing when no query was opened, as when the config was
    * loaded outside app mode.
    */
   public final int save() {
      if (trackObject != null) {
         JsonObject rv = new JsonObject().init();
         JsonArray bezierData = new JsonArray().init();
         AnimationIterator bit = bezierSegments.iterator();

         while(bit.hasNext()) {
            bezierData.add(bit.next().save());
         }

         rv.putArray("bezierData", bezierData);
         JsonArray roadData = new JsonArray().init();
         ModelIterator rit = roads.iterator();

         while(rit.hasNext()) {
            roadData.add(rit.next().toGameHash());
         }

         rv.putArray("roads", roadData);
         JsonArray decorationData = new JsonArray().init();
         FontIterator dit = decorations.iterator();

         while(dit.hasNext()) {
            decorationData.add(dit.next().save());
         }

         rv.putArray("decorations", decorationData);
         rv.putObject("laneData", this.saveLanes());
         FirebaseRoot.getDatabase().child("tracks/" + this.trackName).setValue(rv, null, 0);
      }

      return 0;
   }

   /**
    * Counts the timer down by dt and, once it reaches zero, saves and removes every queued track,
    * then rearms for one second; with a dt of 0.016 per frame that is one flush every 63 frames.
    * Nothing happens until some track has registered.
    */
   public static int tick(float dt) {
      if (updateQueue != null) {
         if (updateTimer >= 0.0f) {
            updateTimer -= dt;
         }

         if (updateTimer <= 0.0f) {
            while(!updateQueue.isEmpty()) {
               updateQueue.removeFirst().save();
            }

            updateTimer = 1.0f;
         }
      }

      return 0;
   }

   public final int register() {
      if (updateQueue == null) {
         updateQueue = new TrackQueue().init();
      }

      if (!updateQueue.contains(this)) {
         updateQueue.add(this);
      }

      return 0;
   }

   public final int clearLanes() {
      PathBuilder it = lanes.iterator();

      while(it.hasNext()) {
         it.next().clearNodes();
      }

      lanes.clear();
      return 0;
   }

   /**
    * Releases each road before dropping it and marks roads dirty, so the next rebuildRoads pass
    * runs even for an empty list.
    */
   public final int clearRoads() {
      ModelIterator it = roads.iterator();

      while(it.hasNext()) {
         it.next().release();
      }

      roads.clear();
      roadsDirty = true;
      return 0;
   }

   /**
    * Does nothing without terrain; setTerrain calls it again once a terrain arrives.
    */
   public final int applyDecorationTerrain() {
      if (terrain != null) {
         FontIterator it = decorations.iterator();

         while(it.hasNext()) {
            SceneItem item = it.next();
            item.attach(terrain);
         }
      }

      return 0;
   }

   /**
    * Passing the terrain already set is ignored; a different one forces every road to be rebuilt
    * on it and every decoration to be attached to it.
    */
   public final int setTerrain(MapData d) {
      if (terrain != d) {
         roadsDirty = true;
         terrain = d;
         rebuildRoads();
         applyDecorationTerrain();
      }

      return 0;
   }

   /**
    * Skipped with no terrain, while paused, or when nothing changed; setTerrain, setPaused(false),
    * buildTrack and load call it again later.
    */
   public final int rebuildRoads() {
      if (terrain != null && !paused && roadsDirty) {
         TransformState item;
         for(ModelIterator it = roads.iterator(); it.hasNext(); item.createTransform(terrain, this.trackImage)) {
            item = it.next();
         }

         roadsDirty = false;
      }

      return 0;
   }

   /**
    * All links are cut first so no lane keeps a link from an earlier layout, then each lane is
    * resolved against its neighbours in list order. An empty neighbour counts as none: for lanes
    * [t3, t2, t1] with t1 empty, t2 gets t3 before it and nothing after.
    */
   public final int resetLaneLinks() {
      int n = lanes.size();

      for(int i = 0; i < n; ++i) {
         lanes.get(i).linkNeighbors(null, null);
      }

      for(int i = 0; i < n; ++i) {
         Path prev;
         if (i > 0) {
            prev = lanes.get(i - 1);
            if (prev.isEmpty()) {
               prev = null;
            }
         } else {
            prev = null;
         }

         Path next;
         if (i < n - 1) {
            next = lanes.get(i + 1);
            if (next.isEmpty()) {
               next = null;
            }
         } else {
            next = null;
         }

         lanes.get(i).resolveNeighbors(prev, next);
      }

      return 0;
   }

   /**
    * Registers before the null check, so even a call without a map queues a save. Everything
    * derived is thrown away and rebuilt from bezierSegments; with fewer than two Bezier points the
    * three lanes are still added but stay empty and no roads are made.
    */
   public final int buildTrack(ZoomableTileMapPanel map) {
      this.register();
      if (map == null) {
         return 0;
      } else {
         // Node width divides the x and node height the y of each quad's anchor below.
         float smallTileSize = map.getNodeWidth();
         float bigTileSize = map.getNodeHeight();
         this.clearLanes();
         this.clearRoads();
         if (this.terrain != null) {
            this.terrain.processQuads();
         }

         // t2 is the centre lane; t1 and t3 are filled in step with it on opposite sides.
         Path t3 = new Path().self();
         Path t2 = new Path().self();
         Path t1 = new Path().self();
         int n = this.bezierSegments.size();
         float lastX = 0.0F;
         float lastY = 0.0F;
         float walkDistance = 0.0f;
         boolean first = true;
         // Sample the cubic Bezier segments into the centre lane, keeping a point about every 20 units
         if (n > 1) {
            for(int i = 0; i < n; ++i) {
               // Control points: start at nd, outgoing handle at nd plus its target, incoming
               // handle at the next point minus that point's target, end at the next point.
               // getNext is read for every point including the last, so each point must have a
               // next one.
               BezierNode nd = this.bezierSegments.get(i);
               int pAdd = 30;
               BezierNode nextNode = nd.getNext();
               float x1 = nextNode.x;
               float y1 = nextNode.y;
               float ctrlInX = nextNode.x - nextNode.targetX;
               float ctrlInY = nextNode.y - nextNode.targetY;
               float ctrlOutX = nd.targetX + nd.x;
               float ctrlOutY = nd.targetY + nd.y;
               float x0 = nd.x;
               float y0 = nd.y;
               float d1x = ctrlOutX - x0;
               float d1y = ctrlOutY - y0;
               float d2x = ctrlInX - ctrlOutX;
               float d2y = ctrlInY - ctrlOutY;
               float d3x = x1 - ctrlInX;
               float d3y = y1 - ctrlInY;
               float segX = x0 - x1;
               float segY = y0 - y1;
               float dist = (float)Math.sqrt(segX * segX + segY * segY);
               // The sample count comes from the straight distance between the end points, one per
               // 30 units and at least one; for a distance of 100 units steps is 3 and t takes 1/3
               // and 2/3, besides the start point added unconditionally.
               int steps = (int)(dist / (float)pAdd);
               if (steps < 1) {
                  steps = 1;
               }

               float stepSize = 1.0f / (float)steps;
               t2.addNode(x0, y0);

               for(int step = 1; step < steps; ++step) {
                  // Evaluates the cubic by repeated linear interpolation: m1 and m2 interpolate
                  // adjacent control points at t, m3 blends those two, the inner term blends m2
                  // with the interpolation of the last two control points, and m5 blends m3 with
                  // that inner term into the curve point.
                  float t = (float)step * stepSize;
                  float m1x = d1x * t + x0;
                  float m1y = d1y * t + y0;
                  float m2x = d2x * t + ctrlOutX;
                  float m2y = d2y * t + ctrlOutY;
                  float m3x = m1x + (m2x - m1x) * t;
                  float m3y = m1y + (m2y - m1y) * t;
                  float m5x = m3x + (m2x + (d3x * t + ctrlInX - m2x) * t - m3x) * t;
                  float m5y = t * (m2y + (d3y * t + ctrlInY - m2y) * t - m3y) + m3y;
                  // lastX and lastY carry over between segments, so distance is measured along the
                  // whole loop; walkDistance is zero only at the very first sample or right after
                  // passing 20, and only then is the sample kept.
                  if (first) {
                     first = false;
                  } else {
                     float dx = m5x - lastX;
                     float dy = m5y - lastY;
                     walkDistance += (float)Math.sqrt(dy * dy + dx * dx);
                     if (walkDistance > 20.0f) {
                        walkDistance = 0.0f;
                     }
                  }

                  if (walkDistance == 0.0f) {
                     t2.addNode(m5x, m5y);
                  }

                  lastY = m5y;
                  lastX = m5x;
               }
            }
         }

         // Outer lanes and road quads are built around the centre lane
         float s = (float)Math.sin(90.0f * ArrayUtil.degToRad);
         float c = (float)Math.cos(90.0f * ArrayUtil.degToRad);
         float[] vxs = new float[4];
         float[] vys = new float[4];
         float[] alphas = new float[4];
         float[] uvs = new float[4];
         float texOffset = 0.0f;
         // Quad state: slots 0 and 1 hold this node's two outer vertices as offsets from the node,
         // slots 2 and 3 the previous node's, and alphas and uvs follow the same slots.
         NodeIterator nodeIt = t2.nodes.iterator();
         TrackNode firstNode = null;
         float firstVx1 = 0.0F;
         float firstVy1 = 0.0F;
         float firstAlpha1 = 0.0F;
         TrackNode prev = null;
         float firstVx0 = 0.0F;
         float firstVy0 = 0.0F;
         float firstAlpha0 = 0.0F;

         while(nodeIt.hasNext()) {
            // Each centre node's nextNode and prevNode are read, so the centre lane's nodes must
            // be linked both ways, the first and last included. d2 becomes the sum of the unit
            // directions to both neighbours, whose length m_mag is near zero where the path runs
            // straight.
            TrackNode n0 = nodeIt.next();
            float d1x = n0.nextNode.getPosX() - n0.getPosX();
            float d1y = n0.nextNode.getPosY() - n0.getPosY();
            float len1 = (float)Math.sqrt(d1x * d1x + d1y * d1y);
            d1x /= len1;
            d1y /= len1;
            float d2x = n0.prevNode.getPosX() - n0.getPosX();
            float d2y = n0.prevNode.getPosY() - n0.getPosY();
            float len2 = (float)Math.sqrt(d2x * d2x + d2y * d2y);
            d2x = d2x / len2 + d1x;
            d2y = d2y / len2 + d1y;
            float m_mag = (float)Math.sqrt(d2x * d2x + d2y * d2y);
            float xc = d1x * c - d1y * s;
            float yc = d1x * s + d1y * c;
            // Below 0.02 the sum is not normalized, since that would divide by nearly zero, and
            // the perpendicular is used instead.
            if (m_mag <= 0.02f) {
               // Nearly straight: offset along the rotated direction
               t1.addNode(n0.getPosX() + 45.0F * xc, n0.getPosY() + 45.0F * yc);
               t3.addNode(n0.getPosX() - 45.0F * xc, n0.getPosY() - 45.0F * yc);
               // dt is the dot product with the diagonal (0.7071, 0.7071); the vertex on the side
               // facing it is pushed out by up to 17 extra units and its alpha lowered, while the
               // other side's alpha is raised. For a perpendicular of (1, 0), dt is 0.7071, giving
               // vxs[0] about 80.0, vxs[1] -68 and alphas about 0.029 and 0.9.
               float dt = 0.7071f * xc + 0.7071f * yc;
               if (dt > 0.0f) {
                  vxs[0] = (68.0f + 17.0f*dt)*xc;
                  vys[0] = (68.0f + 17.0f*dt)*yc;
                  vxs[1] = -xc*68.0f;
                  vys[1] = -yc*68.0f;
                  alphas[0] = (1.0f - dt)*0.1f;
                  alphas[1] = 0.9f;
               } else {
                  vxs[0] = 68.0f*xc;
                  vys[0] = 68.0f*yc;
                  vxs[1] = -xc*(68.0f + 17.0f*FloatMath.abs(dt));
                  vys[1] = -yc*(68.0f + 17.0f*FloatMath.abs(dt));
                  alphas[0] = 0.1f;
                  alphas[1] = FloatMath.abs(dt*0.1f) + 0.9f;
               }
            } else {
               // Curve: offset along the bisector of the directions to both neighbours
               d2x /= m_mag;
               d2y /= m_mag;
               float dt = 0.7071f * d2x + 0.7071f * d2y;
               // dc tells whether the bisector points to the same side as the perpendicular; the
               // branches flip signs so t1 and vertex 0 always land on the perpendicular side and
               // t3 and vertex 1 on the other, so each side lane stays on one side of the centre
               // through bends.
               float dc = yc * d2y + xc * d2x;
               if (dc > 0.0f) {
                  t1.addNode(n0.getPosX() + 45.0F * d2x, n0.getPosY() + 45.0F * d2y);
                  t3.addNode(n0.getPosX() - 45.0F * d2x, n0.getPosY() - 45.0F * d2y);
                  if (dt > 0.0f) {
                     vxs[0] = (68.0f + 17.0f*dt)*d2x;
                     vys[0] = (68.0f + 17.0f*dt)*d2y;
                     vxs[1] = -d2x*68.0f;
                     vys[1] = -d2y*68.0f;
                     alphas[0] = 0.1f*(1.0f-dt);
                     alphas[1] = 0.9f;
                  } else {
                     vxs[0] = 68.0f*d2x;
                     vys[0] = 68.0f*d2y;
                     vxs[1] = -d2x*(68.0f + 17.0f*FloatMath.abs(dt));
                     vys[1] = -d2y*(68.0f + 17.0f*FloatMath.abs(dt));
                     alphas[0] = 0.1f;
                     alphas[1] = 0.9f + FloatMath.abs(0.1f*dt);
                  }
               } else {
                  t1.addNode(n0.getPosX() - 45.0f*d2x, n0.getPosY() - 45.0f*d2y);
                  t3.addNode(n0.getPosX() + 45.0f*d2x, n0.getPosY() + 45.0f*d2y);
                  // With the bisector negated, the widened vertex is again the one whose side
                  // faces the diagonal, so the test on dt is reversed.
                  if (dt < 0.0f) {
                     vxs[0] = -d2x*(68.0f + 17.0f*FloatMath.abs(dt));
                     vys[0] = -d2y*(68.0f + 17.0f*FloatMath.abs(dt));
                     vxs[1] = d2x * 68.0f;
                     vys[1] = 68.0f * d2y;
                     alphas[0] = 0.1f*(1.0f-FloatMath.abs(dt));
                     alphas[1] = 0.9f;
                  } else {
                     vxs[0] = -d2x * 68.0f;
                     vys[0] = -d2y * 68.0f;
                     vxs[1] = d2x*(68.0f + 17.0f*dt);
                     vys[1] = (68.0f + 17.0f*dt)*d2y;
                     alphas[0] = 0.1f;
                     alphas[1] = 0.9f + 0.1f*dt;
                  }
               }
            }

            // Rebases the previous node's vertices in slots 2 and 3 onto this node by adding the
            // vector from here to the previous node, so all four offsets share this node as
            // origin.
            if (prev != null) {
               float px = prev.getPosX() - n0.getPosX();
               float py = prev.getPosY() - n0.getPosY();
               float texLength = (float)Math.sqrt(px * px + py * py);
               vxs[2] += px;
               vxs[3] = px + vxs[3];
               vys[2] += py;
               vys[3] = py + vys[3];
               uvs[2] = texOffset;
               uvs[3] = texOffset;
               // The texture repeats every 280 units, so a 140-unit step moves the coordinate by
               // 0.5; with texOffset 0.9 and a 56-unit step this quad spans 0.9 to 1.1 and the
               // next starts at 0.1.
               float nextOffset = texOffset + texLength / 280.0F;
               uvs[0] = nextOffset;
               uvs[1] = nextOffset;
               // Wrapped by 1.0 each time it passes 1.0, so the offset never grows along long
               // tracks.
               texOffset = nextOffset > 1.0f ? nextOffset - 1.0f : nextOffset;
               // The anchor is in tile units, while the vertex offsets are passed undivided.
               this.roads.add(new TransformState().set(n0.getPosX() / smallTileSize, n0.getPosY() / bigTileSize, vxs, vys, uvs, alphas));
            } else {
               // The first node gets no quad because it has no predecessor yet; its vertices are
               // kept for the closing quad.
               firstVx0 = vxs[0];
               firstVx1 = vxs[1];
               firstVy0 = vys[0];
               firstVy1 = vys[1];
               firstAlpha0 = alphas[0];
               firstAlpha1 = alphas[1];
               firstNode = n0;
            }

            // Moves this node's vertices into slots 3 and 2 for the next quad, crossed so the
            // corners run 0, 1, 2, 3 around the quad's edge.
            vxs[3] = vxs[0];
            vxs[2] = vxs[1];
            vys[3] = vys[0];
            vys[2] = vys[1];
            alphas[3] = alphas[0];
            alphas[2] = alphas[1];
            prev = n0;
         }

         // Close the loop with a quad between the last and the first node
         if (firstNode != null && prev != null) {
            // Slots 2 and 3 still hold the last node's vertices; the first node's are restored
            // into 0 and 1 and the quad is anchored at the first node. Its texture end is not
            // wrapped.
            float px = prev.getPosX() - firstNode.getPosX();
            float py = prev.getPosY() - firstNode.getPosY();
            float texLength = (float)Math.sqrt(px * px + py * py);
            vxs[0] = firstVx0;
            vxs[1] = firstVx1;
            vys[0] = firstVy0;
            vys[1] = firstVy1;
            alphas[0] = firstAlpha0;
            alphas[1] = firstAlpha1;
            vxs[2] += px;
            vxs[3] = px + vxs[3];
            vys[2] += py;
            vys[3] = py + vys[3];
            uvs[2] = texOffset;
            uvs[3] = texOffset;
            uvs[1] = uvs[0] = texOffset + texLength / 280.0F;
            this.roads.add(new TransformState().set(firstNode.getPosX() / smallTileSize, firstNode.getPosY() / bigTileSize, vxs, vys, uvs, alphas));
         }

         // roadsDirty was set by clearRoads above, so this rebuild runs whenever a terrain is set
         // and the track is not paused. The lanes are then added as t3, t2, t1, linked, and handed
         // to whatever panel attach last stored in owner.
         this.rebuildRoads();
         this.lanes.add(t3);
         this.lanes.add(t2);
         this.lanes.add(t1);
         this.resetLaneLinks();
         t3.applyEvent(this.owner);
         t2.applyEvent(this.owner);
         t1.applyEvent(this.owner);
         return 0;
      }
   }

   /**
    * Called by the editor's Bezier nodes after each edit: the track takes the panel as its owner
    * and is rebuilt from its Bezier points there.
    */
   public final int attach(ZoomableTileMapPanel panel) {
      this.owner = panel;
      return this.buildTrack(panel);
   }

   /**
    * Chooses neighbours as resetLaneLinks does, but passes them straight to linkNeighbors with no
    * clearing pass first.
    */
   public final int relinkLanes() {
      int n = lanes.size();

      for(int i = 0; i < n; ++i) {
         Path prev;
         if (i > 0) {
            prev = lanes.get(i - 1);
            if (prev.isEmpty()) {
               prev = null;
            }
         } else {
            prev = null;
         }

         Path next;
         if (i < n - 1) {
            next = lanes.get(i + 1);
            if (next.isEmpty()) {
               next = null;
            }
         } else {
            next = null;
         }

         lanes.get(i).linkNeighbors(prev, next);
      }

      return 0;
   }

   /**
    * Null data leaves the current lanes as they are; otherwise they are replaced by the stored
    * ones in stored order, and a missing "lanes" array leaves none. The create flag goes unchanged
    * to each lane's fromData.
    */
   public final int loadLanes(JsonObject data, boolean create) {
      if (data != null) {
         this.clearLanes();
         JsonArray arr = data.getArray("lanes");
         if (arr != null) {
            int i = 0;

            for(int n = arr.size(); i < n; ++i) {
               lanes.add(new Path().fromData(arr.getObject(i), create));
            }
         }

         this.relinkLanes();
         if (this.owner != null) {
            PathBuilder it = lanes.iterator();

            while(it.hasNext()) {
               it.next().applyEvent(this.owner);
            }
         }
      }

      return 0;
   }

   public final int clearDecorations() {
      FontIterator it = decorations.iterator();

      while(it.hasNext()) {
         it.next().detach();
      }

      this.decorations.clear();
      return 0;
   }

   /**
    * A null argument changes nothing but still marks the track loaded, as every call does.
    */
   public final int load(JsonObject rv) {
      if (rv != null) {
         boolean bezierChanged = false;
         // In app mode the Bezier points are compared first: with the same count each point loads
         // its own entry and any point reporting a change counts; with a different count all
         // points are unlinked and rebuilt, each new one linked between the current last and
         // first, null entries skipped and new points attached to the owner if there is one.
         if (TrackManager.useAppTracks) {
            JsonArray bezierData = rv.getArray("bezierData");
            if (bezierData != null) {
               int n = bezierData.size();
               if (n == this.bezierSegments.size()) {
                  for(int i = 0; i < n; ++i) {
                     if (this.bezierSegments.get(i).load(bezierData.getObject(i))) {
                        bezierChanged = true;
                     }
                  }
               } else {
                  while(!this.bezierSegments.isEmpty()) {
                     this.bezierSegments.removeFirst().unlink();
                  }

                  for(int i = 0; i < n; ++i) {
                     JsonObject e = bezierData.getObject(i);
                     if (e != null) {
                        this.bezierSegments.add(new BezierNode().linkFromData(null, e, this.bezierSegments.last(), this.bezierSegments.first()));
                     }
                  }

                  if (this.owner != null) {
                     AnimationIterator it = bezierSegments.iterator();

                     while(it.hasNext()) {
                        it.next().attach(this.owner);
                     }
                  }

                  bezierChanged = true;
               }
            }
         }

         // Roads and lanes from the data are only taken when the curve changed or the track is local
         if (bezierChanged || !TrackManager.useAppTracks) {
            // In app mode an update with unchanged Bezier points therefore keeps the current roads
            // and lanes. Roads are cleared even when the data has none but rebuilt only when a
            // road array is present; lanes go through loadLanes with create false.
            this.clearRoads();
            JsonArray roadData = rv.getArray("roads");
            if (roadData != null) {
               int n = roadData.size();

               for(int i = 0; i < n; ++i) {
                  JsonObject or = roadData.getObject(i);
                  if (or != null) {
                     this.roads.add(new TransformState().fromGameHash(or));
                  }
               }

               this.rebuildRoads();
            }

            this.loadLanes(rv.getObject("laneData"), false);
         }

         // A missing array removes every decoration. With the same count each decoration updates
         // in place by index, skipping null entries, and keeps its terrain; a different count
         // replaces them all and attaches the new ones to the current terrain.
         JsonArray decorationData = rv.getArray("decorations");
         if (decorationData == null) {
            this.clearDecorations();
         } else {
            int n = decorationData.size();
            if (n == this.decorations.size()) {
               for(int i = 0; i < n; ++i) {
                  JsonObject od = decorationData.getObject(i);
                  if (od != null) {
                     this.decorations.get(i).load(od);
                  }
               }
            } else {
               this.clearDecorations();

               for(int i = 0; i < n; ++i) {
                  JsonObject od = decorationData.getObject(i);
                  if (od != null) {
                     this.decorations.add(new SceneItem().initFrom(this, od));
                  }
               }

               this.applyDecorationTerrain();
            }
         }
      }

      loaded = true;
      return 0;
   }

   @Override
   public final int onResult(QueryRegistry ref, int status, String err, Transaction tx) {
      // Only status 1 is acted on, feeding the snapshot from getTask(-1) to load; any other status
      // is ignored.
      if (status == 1) {
         DataSnapshot snapshot = tx.getTask(-1);
         if (snapshot != null) {
            this.load(snapshot.getValue());
         }
      }

      return 0;
   }

   public final boolean isLoaded() {
      return loaded;
   }

   /**
    * Pausing only blocks rebuildRoads; unpausing runs the rebuild that was skipped.
    */
   public final int setPaused(boolean v) {
      if (paused != v) {
         paused = v;
         if (!paused) {
            rebuildRoads();
         }
      }

      return 0;
   }

   /**
    * The new point is linked to the owner and between the current last and first points, then
    * appended as the new last; unlike addDecoration it does not register.
    */
   public final BezierNode addBezierPoint(float mx, float my) {
      BezierNode node = new BezierNode().link(this.owner, mx, my, bezierSegments.last(), bezierSegments.first());
      bezierSegments.add(node);
      return node;
   }

   /**
    * owner must already be set, since the decoration is attached to the owner's map; registering
    * queues the new decoration for saving.
    */
   public final SceneItem addDecoration(float mx, float my, MapObject proto) {
      SceneItem decoration = new SceneItem().init(this, mx, my, proto);
      this.decorations.add(decoration);
      decoration.attach(this.owner.getMap());
      this.register();
      return decoration;
   }

   /**
    * Runs only outside app mode and only once, since load sets loaded; in app mode data arrives
    * through the listener opened in loadConfig. The track image texture is fetched into loadedData
    * before the JSON under data/ is parsed.
    */
   public final int ensureLoaded() {
      if (!TrackManager.useAppTracks && !loaded) {
         this.loadedData = ResourceManager.getTexture(this.trackImage, false, true).getTexture();
         this.load(new JsonObject().parse(App.loadString("data/" + this.trackName + ".json")));
      }

      return 0;
   }

   /**
    * Tries up to nine random nodes on lane 1, the centre lane after buildTrack, each between 35
    * and 95 percent of the way along; with 200 nodes the index falls in 70 to 189. A node within
    * 700 units of any coin is rejected, and null comes back when every try fails or fewer than two
    * lanes exist.
    */
   public final TrackNode findPointAhead() {
      final int maxAttempts = 9;
      if (this.lanes.size() < 2) {
         return null;
      } else {
         for(int q = 0; q < maxAttempts; ++q) {
            Path t = this.lanes.get(1);
            if (t != null) {
               TrackNodeList nodes = t.nodes;
               float base = 0.6f* Random.nextFloat() + 0.35f;
               int index = (int)((float)t.size() * base);
               TrackNode result = nodes.get(index);
               if (!TrackCoin.isAnyCoinWithin(result.getPosX(), result.getPosY(), 700.0F)) {
                  return result;
               }
            }
         }

         return null;
      }
   }

   /**
    * A negative index gives null; an index past the end grows the list with empty lanes, so with
    * three lanes getLane(4) adds two and returns the last.
    */
   public final Path getLane(int p) {
      if (p < 0) {
         return null;
      } else {
         for(; p >= lanes.size(); lanes.add(new Path().self())) {
         }

         return this.lanes.get(p);
      }
   }
}
