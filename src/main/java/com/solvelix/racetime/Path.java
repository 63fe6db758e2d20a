package com.solvelix.racetime;

/**
 * Ordered ring of waypoints; indices wrap in both directions.
 */
class Path {
  TrackNodeList nodes = new TrackNodeList().self();

  public final Path self() {
    return this;
  }

  public final int applyModifier(Path paramPath1, Path paramPath2) {
    NodeIterator localNodeIterator = nodes.iterator();
    while (localNodeIterator.hasNext()) {
      localNodeIterator.next().linkNeighbors(this, paramPath1, paramPath2);
    }
    return 0;
  }

  /**
   * Hands the panel to every waypoint in order.
   */
  public final int applyEvent(ZoomableTileMapPanel paramZoomableTileMapPanel) {
    NodeIterator localNodeIterator = nodes.iterator();
    while (localNodeIterator.hasNext()) {
      localNodeIterator.next().attachTrack(paramZoomableTileMapPanel);
    }
    return 0;
  }

  public final JsonObject toData() {
    JsonObject localAttribute1;
    // An empty path writes null rather than an empty "path" array.
    if (nodes.isEmpty()) {
      localAttribute1 = null;
    } else {
      localAttribute1 = new JsonObject().init();
      JsonArray localJsonArray = new JsonArray().init();
      NodeIterator localNodeIterator = nodes.iterator();
      while (localNodeIterator.hasNext()) { TrackNode localWaypoint = localNodeIterator.next();
        if (localWaypoint != null) {
          JsonObject localAttribute2 = localWaypoint.toData();
          if (localAttribute2 != null) {
            localJsonArray.add(localAttribute2);
          }
        }
      }
      localAttribute1.put("path", localJsonArray);
    }
    return localAttribute1;
  }

  /**
   * Appends to any existing nodes without clearing them. A missing "path" array leaves the path
   * unchanged.
   */
  public final Path fromData(JsonObject paramAttribute, boolean paramBoolean)
  {
    JsonArray localJsonArray = paramAttribute.getArray("path");

    if (localJsonArray != null) {
      int i = localJsonArray.size();
      for (int j = 0; j < i; j++) {
        TrackNode localWaypoint = new TrackNode().readFrom(j, localJsonArray.get(j), paramBoolean);
        nodes.add(localWaypoint);
      }
    }

    return this;
  }

  public final TrackNode addNode(float paramFloat1, float paramFloat2) {
    int i = nodes.size();

    TrackNode localWaypoint = new TrackNode().setPositionAt(i, paramFloat1, paramFloat2);

    nodes.add(localWaypoint);

    // Its neighbours' links change when a node is added, so both are relinked too.
    localWaypoint.linkNeighbors(this, null, null);
    localWaypoint.nextNode.linkNeighbors(this, null, null);
    localWaypoint.prevNode.linkNeighbors(this, null, null);

    return localWaypoint;
  }

  public final TrackNode getNode(int paramInt) {
    // Example: with 5 nodes, 7 gives 2 and -1 gives 4. An empty path throws, since Java integer
    // remainder by zero throws.
    paramInt %= nodes.size();
    if (paramInt < 0) paramInt += nodes.size();
    return nodes.get(paramInt);
  }

  public final int clearNodes() {
    Object localObject = nodes.iterator();
    while (((NodeIterator)localObject).hasNext()) {
      ((NodeIterator)localObject).next().release();
    }
    nodes.clear();
    return 0;
  }

  public final int applyUnbind(Path paramPath1, Path paramPath2) {
    NodeIterator localNodeIterator = nodes.iterator();
    while (localNodeIterator.hasNext()) {
      localNodeIterator.next().resolveNeighbors(this, paramPath1, paramPath2);
    }
    return 0;
  }

  public final boolean isEmpty() {
    return nodes.isEmpty();
  }

  public final int size() {
    return nodes.size();
  }
}
