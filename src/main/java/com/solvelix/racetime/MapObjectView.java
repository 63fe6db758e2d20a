/*
 * Places one map actor on a tile grid. It draws a MapObjectGroup when the actor has a definition,
 * otherwise a single mesh sprite from the actor's label and color. init parents the view under a
 * grid sprite chosen by the definition's z-order, registers it with the actor and the starting
 * tile, then builds the drawing and applies scale, position and rotation in that order. moveTo
 * moves it between tiles and re-sorts it by row. release undoes the registrations so the view can
 * be reused from the factory stack.
 */
package com.solvelix.racetime;

class MapObjectView extends Entity {
   /**
    * Stack of reusable views; create pops one when it is not empty.
    */
   static MapObjectViewStack factory;
   MapActor actor = null;
   MapObjectGroup group = null;
   GridSprite layer = null;
   MeshSprite sprite = null;
   int depth = 0;
   /**
    * Cell coordinates; updatePosition multiplies them by the grid's tile size.
    */
   float posX = 0.0F;
   float posY = 0.0F;

   public int createView() {
      MapObject def = this.actor.getLayer();
      if (def != null) {
         // An existing group is rebuilt in place rather than created again.
         if (this.group != null) {
            this.group.rebuild();
         } else {
            this.group = MapObjectGroup.create(this, 0, 0.0F, 0.0F, def);
            this.group.setTint(this.layer.tile.getColor());
         }

         // The actor's getSize value goes to the group as rotation, which may apply it per visual,
         // so the view itself stays at 0.
         this.group.setRotation(this.actor.getSize());
         this.setRotation(0.0F);
      } else if (this.sprite != null) {
         // A sprite that already exists gets the current label and color instead of being
         // recreated.
         this.sprite.setTexturePath(this.actor.getLabel());
         this.sprite.setVertices(this.actor.getColor());
      } else {
         this.sprite = MeshSprite.create(this, 0, 0.0F, 0.0F, this.actor.getLabel(), this.actor.getColor());
      }

      return 0;
   }

   @Override
   public final int setVisible(boolean visible) {
      if (this.group != null) {
         this.group.setVisible(visible);
      }

      if (this.sprite != null) {
         this.sprite.setVisible(visible);
      }

      return 0;
   }

   public final int updatePosition() {
      if (this.layer.grid != null) {
         // E.g. cell (2.5, 3) with 64 by 32 tiles lands at (160, 96).
         this.setPosition(this.posX * this.layer.grid.tileWidth, this.posY * this.layer.grid.tileHeight);
      }

      return 0;
   }

   public int updateScale() {
      if (this.layer.grid != null) {
         // Grid base scale times the actor's getOpacity value, e.g. 0.5 * 2 = 1, applied to both
         // axes before the position is reapplied.
         float scale = this.layer.grid.baseScale * this.actor.getOpacity();
         this.setScale(scale, scale);
         this.updatePosition();
      }

      return 0;
   }

   public final int refreshVisuals() {
      if (this.group != null) {
         this.group.setRotation(this.actor.getSize());
         this.setRotation(0.0F);
      } else {
         // Without a group the view itself carries the rotation.
         this.setRotation(this.actor.getSize());
      }

      return 0;
   }

   public final MapObjectView init(GridSprite target, MapActor actor) {
      MapObject def = actor.getLayer();
      if (def != null) {
         // The parent sprite depends on the definition's z-order; actors without a definition go
         // under the grid's centre sprite.
         this.initNode(target.grid.getSprite(def.zOrder), 0, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0, 1.0F, 16777215);
      } else {
         this.initNode(target.grid.getCenterSprite(), 0, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0, 1.0F, 16777215);
      }

      this.actor = actor;
      this.depth = actor.getSerial();
      actor.addRenderer(this);
      this.posX = actor.getX();
      this.posY = actor.getY();
      // Lower rows draw in front
      this.setZOrder((int)(this.posY * 100.0F));
      target.addBehavior(this);
      // The drawing has to exist before scale, position and rotation are applied to it.
      this.createView();
      this.updateScale();
      this.updatePosition();
      this.refreshVisuals();
      if (this.group != null) {
         // New drawings take the tile's current visibility.
         this.group.setVisible(target.visible);
      }

      if (this.sprite != null) {
         this.sprite.setVisible(target.visible);
      }

      return this;
   }

   public final MapObjectView attach(GridSprite target, MapActor actor) {
      super.initPooled(-1);
      this.init(target, actor);
      return this;
   }

   public static MapObjectView create(GridSprite target, MapActor actor) {
      // A view taken from the stack skips attach and its initPooled call and only runs init.
      return factory.isEmpty() ? new MapObjectView().attach(target, actor) : factory.pop().init(target, actor);
   }

   public final int moveTo(float x, float y) {
      this.posX = x;
      this.posY = y;
      // The new tile comes from the truncated cell, e.g. (2.7, 5.1) maps to tile (2, 5).
      GridSprite target = this.layer.grid.getTile((int)this.posX, (int)this.posY);
      // Removed from the current layer's behaviors before joining the new tile.
      this.layer.removeBehavior(this);
      target.addBehavior(this);
      this.setZOrder((int)(this.posY * 100.0F));
      this.updatePosition();
      if (this.group != null) {
         // The group is retinted from the layer's tile color after the move.
         this.group.setTint(this.layer.tile.getColor());
      }

      return 0;
   }

   public final int setTint(int color) {
      if (this.group != null) {
         this.group.setTint(color);
      }

      return 0;
   }

   public int onDestroy() {
      return 0;
   }

   @Override
   public int release() {
      if (this.layer != null) {
         // Gives up the world's tile handler if this view holds it.
         if (this.layer.grid.getTileHandler() == this) {
            this.layer.grid.setTileHandler(null);
         }

         this.layer.removeBehavior(this);
         this.onDestroy();
      }

      if (this.actor != null) {
         this.actor.removeRenderer(this);
         this.actor = null;
      }

      // Group and sprite are only dereferenced here; this method does not release them.
      this.group = null;
      this.sprite = null;
      this.posX = 0.0F;
      this.posY = 0.0F;
      return 0;
   }

   public final TileMapPanel getWorld() {
      return this.layer.grid;
   }

   public final MapActor getData() {
      return this.actor;
   }

   public final float getLeft() {
      // Each edge getter returns 0 when the actor is drawn without a group.
      return this.group != null ? this.group.getLeft() : 0.0F;
   }

   public final float getTop() {
      return this.group != null ? this.group.getTop() : 0.0F;
   }

   public final float getRight() {
      return this.group != null ? this.group.getRight() : 0.0F;
   }

   public final float getBottom() {
      return this.group != null ? this.group.getBottom() : 0.0F;
   }
}
