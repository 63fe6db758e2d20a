/*
 * Holds one placed map object's position, rotation, scale and asset name. Each edit is mirrored
 * onto the attached MapActor view, and the owning Track is notified through register. init or
 * initFrom builds an item, attach binds it to a map and detach releases it, while load and save
 * convert it to and from JSON.
 */
package com.solvelix.racetime;

class SceneItem {
  float x;
  float y;
  float rotation;
  float scale;
  String name;
  MapObject asset;
  MapActor view;
  Track owner;

  public final int scaleBy(float delta) {
    this.scale *= delta;
    // Scale is clamped to at least 0.01, so shrinking or a negative factor never reaches zero or
    // flips the sign.
    if (this.scale <= 0.01f)
      this.scale = 0.01f;
    if (this.view != null)
      this.view.setOpacity(this.scale);
    if (this.owner != null)
      this.owner.register();
    return (0);
  }

  public final int translateBy(float dx, float dy) {
    this.x += dx;
    this.y += dy;
    if (this.view != null)
      this.view.setPosition(this.x, this.y);
    if (this.owner != null)
      this.owner.register();
    return (0);
  }

  public final int load(JsonObject root) {
    this.x = root.getFloat("x", 1.0f);
    this.y = root.getFloat("y", 1.0f);
    this.rotation = root.getFloat("r", 0.0f);
    this.scale = root.getFloat("s", 1.0f);
    this.name = root.getString("name", "");
    if (this.view != null) {
      MapObject a = MapObjectRegistry.getObject(this.name);
      this.view.setLayer(a);
      this.view.setPosition(this.x, this.y);
      this.view.setSize(this.rotation);
      this.view.setOpacity(this.scale);
    }
    return (0);
  }

  public final SceneItem init(Track owner, float x, float y, MapObject target) {
    this.owner = owner;
    this.x = x;
    this.y = y;
    // The starting scale is drawn between the asset's min and max start scale.
    this.scale = Random.range(target.minStartScale, target.maxStartScale);
    this.asset = target;
    this.name = target.name;
    return (this);
  }

  public final SceneItem initFrom(Track owner, JsonObject root) {
    this.owner = owner;
    this.load(root);
    return (this);
  }

  public final JsonObject save() {
    JsonObject root = new JsonObject().init();
    // Fields equal to load's defaults are left out, so save followed by load restores the same
    // values.
    if (this.x != 1.0f)
      root.putFloat("x", this.x);
    if (this.y != 1.0f)
      root.putFloat("y", this.y);
    if (this.rotation != 0.0f)
      root.putFloat("r", this.rotation);
    if (this.scale != 1.0f)
      root.putFloat("s", this.scale);
    root.putString("name", this.name);
    return (root);
  }

  public final MapActor attach(MapData map) {
    MapObject target = MapObjectRegistry.getObject(this.name);
    MapActor result;
    // An unknown name returns null and leaves asset and view unchanged.
    if (target != null) {
      this.asset = target;
      this.view = MapActor.obtainWithLayer(target, map, this.x, this.y, this.rotation, this.scale, this);
      this.view.setEffect(this);
      result = this.view;
    } else {
      result = null;
    }
    return (result);
  }

  public final int detach() {
    if (this.view != null) {
      // Releases the view only if it still points back to this item, so a view handed to another
      // item stays alive.
      if (this.view.getEffect() == this) {
        this.view.release();
      }
      this.view = null;
    }
    this.owner = null;
    return (0);
  }

  public final int rotateBy(float delta) {
    this.rotation += delta;
    // Wraps once into 0..360: 350 + 20 gives 10, and 10 - 30 gives 340.
    if (this.rotation < 0.0f)
      this.rotation += 360.0f;
    if (this.rotation >= 360.0f)
      this.rotation -= 360.0f;
    if (this.view != null)
      this.view.setSize(this.rotation);
    if (this.owner != null)
      this.owner.register();
    return (0);
  }

  public final int snapToGrid() {
    // Truncates toward zero and then centres in the cell: 3.7 becomes 3.5, and -0.7 becomes 0.5.
    this.x = (float) ((int) this.x) + 0.5f;
    this.y = (float) ((int) this.y) + 0.5f;
    if (this.view != null)
      this.view.setPosition(this.x, this.y);
    if (this.owner != null)
      this.owner.register();
    return (0);
  }

  public final int snapRotation() {
    // Rounds to the nearest 45-degree step. 100 gives 2.72, truncated to 2, so 90; 350 gives 8
    // steps, 360, wrapped to 0. register runs only when the value changes.
    int newRotation = (int) ((float) ((int) ((this.rotation / 45.0f) + 0.5f)) * 45.0f);
    if (newRotation < 0)
      newRotation += 360;
    if (newRotation >= 360)
      newRotation -= 360;
    if (this.rotation != newRotation) {
      this.rotation = newRotation;
      if (this.view != null)
        this.view.setSize(this.rotation);
      if (this.owner != null)
        this.owner.register();
    }
    return (0);
  }

  public SceneItem() {
    this.x = 0.0f;
    this.y = 0.0f;
    this.rotation = 0.0f;
    this.scale = 1.0f;
    this.name = "";
    this.asset = null;
    this.view = null;
    this.owner = null;
  }

}
