/*
 * Holds one lane as an ordered list of track nodes and writes it to or reads it from a JSON object
 * under the "path" key. It passes itself and its left and right lanes to every node, so the nodes
 * can link across lanes.
 */
package com.solvelix.racetime;

class Path {
  TrackNodeList nodes = new TrackNodeList().self();

  public final Path self() {
    return this;
  }

  public final int linkNeighbors(Path leftLane, Path rightLane) {
    NodeIterator it = nodes.iterator();
    while (it.hasNext()) {
      it.next().linkNeighbors(this, leftLane, rightLane);
    }
    return 0;
  }

  public final int applyEvent(ZoomableTileMapPanel overlay) {
    NodeIterator it = nodes.iterator();
    while (it.hasNext()) {
      it.next().attachTrack(overlay);
    }
    return 0;
  }

  /**
   * Returns null for an empty path; null nodes and nodes whose own data is null are left out, so
   * the array may be shorter than the node list.
   */
  public final JsonObject toData() {
    JsonObject data;
    if (nodes.isEmpty()) {
      data = null;
    } else {
      data = new JsonObject().init();
      JsonArray nodeArray = new JsonArray().init();
      NodeIterator it = nodes.iterator();
      while (it.hasNext()) { TrackNode node = it.next();
        if (node != null) {
          JsonObject nodeData = node.toData();
          if (nodeData != null) {
            nodeArray.add(nodeData);
          }
        }
      }
      data.put("path", nodeArray);
    }
    return data;
  }

  /**
   * Appends to the existing nodes rather than replacing them, giving each new node its array
   * index; a missing "path" array leaves the path as it was.
   */
  public final Path fromData(JsonObject data, boolean useGrid)
  {
    JsonArray nodeArray = data.getArray("path");

    if (nodeArray != null) {
      int i = nodeArray.size();
      for (int j = 0; j < i; j++) {
        TrackNode node = new TrackNode().readFrom(j, nodeArray.get(j), useGrid);
        nodes.add(node);
      }
    }

    return this;
  }

  public final TrackNode addNode(float x, float y) {
    int i = nodes.size();

    // The index is the count before adding, so the node goes last; it and both its neighbours are
    // then relinked within this lane only, with no side lanes.
    TrackNode node = new TrackNode().setPositionAt(i, x, y);

    nodes.add(node);

    node.linkNeighbors(this, null, null);
    node.nextNode.linkNeighbors(this, null, null);
    node.prevNode.linkNeighbors(this, null, null);

    return node;
  }

  public final TrackNode getNode(int index) {
    // Wraps the index both ways, e.g. -1 on 5 nodes gives -1 % 5 = -1, then 4; it needs at least
    // one node, since % by zero throws.
    index %= nodes.size();
    if (index < 0) index += nodes.size();
    return nodes.get(index);
  }

  public final int clearNodes() {
    NodeIterator it = nodes.iterator();
    while (it.hasNext()) {
      // Each node is released before the list is emptied.
      it.next().release();
    }
    nodes.clear();
    return 0;
  }

  public final int resolveNeighbors(Path leftLane, Path rightLane) {
    NodeIterator it = nodes.iterator();
    while (it.hasNext()) {
      it.next().resolveNeighbors(this, leftLane, rightLane);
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
