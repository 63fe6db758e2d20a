/*
 * Renders one MapObject definition as a pooled entity with one child per visual of a known type.
 * rebuild recreates the children in visual order, giving each an id equal to its visual's
 * position, so setRotation, arrange and setTint can look up each child's visual by id. Rotation
 * mode 1 keeps the group itself unrotated, turns each child instead and keeps the angle in its own
 * field. onResult reloads the definition from a query result and rebuilds. The four edge getters
 * give a screen box over the group and its children.
 */
package com.solvelix.racetime;

class MapObjectGroup extends Entity implements ResultCallback {
   ChildList children = new ChildList().init();
   MapObject objDef = null;
   /**
    * Rotation kept here in mode 1, where the entity itself stays at 0.
    */
   float angle = 0.0F;
   int tint = 16777215;
   QueryRegistry listener = null;

   public final int arrange(float rotation) {
      // Parallax positions are measured from the group's centre.
      float halfWidth = this.getWidth() / 2.0F;
      float halfHeight = this.getHeight() / 2.0F;
      ParticleIterator it = this.children.iterator();

      while (it.hasNext()) {
         Entity child = it.next();
         MapObjectVisual visual = this.objDef.visuals.get(child.getId());
         if (visual != null) {
            // Only parallax visuals move; the others keep their build positions.
            if (visual.parallax != 0.0F) {
               // Shift parallax visuals against the view rotation
               child.setX(visual.x + halfWidth + (float)Math.sin((double)((rotation - 45.0F) * ArrayUtil.degToRad)) * visual.parallax);
               // E.g. at rotation 45 the sine is 0 and cosine 1, so the child sits parallax units
               // above its base; at 135 it is shifted parallax units right instead.
               child.setY(visual.y + halfHeight - visual.parallax * (float)Math.cos((double)((rotation - 45.0F) * ArrayUtil.degToRad)));
            }
         }
      }

      return 0;
   }

   @Override
   public final int setRotation(float rotation) {
      if (this.objDef != null && this.objDef.rotateMode == 1) {
         // The group stays upright and each visual is rotated in place
         super.setRotation(0.0F);
         // Stored for getRotation, since the entity itself now reports 0.
         this.angle = rotation;

         ParticleIterator it = this.children.iterator();
         while (it.hasNext()) {
            Entity child = it.next();
            MapObjectVisual visual = this.objDef.visuals.get(child.getId());
            // noRotate visuals keep their own angle; the others take the full rotation.
            if (visual != null && visual.noRotate) {
               child.setRotation(visual.angle);
            } else {
               child.setRotation(rotation);
            }
         }

         // Arranged as for rotation 0 because the group's frame is not rotated in this mode.
         this.arrange(0.0F);
      } else {
         super.setRotation(rotation);
         this.arrange(rotation);

         ParticleIterator it = this.children.iterator();
         while (it.hasNext()) {
            Entity child = it.next();
            MapObjectVisual visual = this.objDef.visuals.get(child.getId());
            if (visual != null && visual.noRotate) {
               // Cancels the group's rotation so the child shows at its own angle on screen; e.g.
               // group 30 and visual angle 10 give the child -20.
               child.setRotation(visual.angle + -rotation);
            }
         }
      }

      return 0;
   }

   @Override
   public final float getRotation() {
      return this.objDef.rotateMode == 1 ? this.angle : super.getRotation();
   }

   public final int rebuild() {
      this.removeAllChildren();
      // The entity's children and this lookup list are both emptied, so no stale child stays
      // reachable by id.
      this.children.clear();
      if (this.objDef != null) {
         if (this.objDef.visuals != null) {
            int index = 0;
            ElementIterator it = this.objDef.visuals.iterator();

            while (it.hasNext()) {
               MapObjectVisual visual = it.next();
               Entity child = null;
               // Types 1, 2 and 3 build a fitted image, a JSON animation or an animated sprite;
               // any other type makes no child.
               int type = visual.type;
               if (type == 1) {
                  FittedLabel image = FittedLabel.create(this, index, visual.x, visual.y, visual.width, visual.height, visual.fileName, visual.color, 0.0F, 0.0F, 1.0F, 1.0F, false);
                  child = image;
                  image.setZOrder(visual.layer);
                  image.setAlpha(visual.alpha);
                  image.setRotation(visual.angle);
                  image.setFlipX(visual.flipX);
                  image.setFlipY(visual.flipY);
                  image.setPivot(0.5F, 0.5F);
               } else if (type == 2) {
                  JsonAnimation animation = JsonAnimation.createPositioned(this, index, visual.x, visual.y, visual.fileName, visual.scale, visual.scale);
                  child = animation;
                  animation.setZOrder(visual.layer);
                  animation.setAlpha(visual.alpha);
                  animation.setColor(visual.color);
                  animation.setMirrored(false
                  );
                  animation.setRotation(visual.angle);
               } else if (type == 3) {
                  AnimatedSprite animated = AnimatedSprite.create(this, index, visual.x, visual.y, visual.scale, visual.scale, visual.fileName, visual.fileName, "idle", "", 16777215);
                  child = animated;
                  animated.setZOrder(visual.layer);
                  animated.setAlpha(visual.alpha);
                  animated.setColor(visual.color);
                  animated.setRotation(visual.angle);
               }

               // Incremented for every visual, so a child's id matches its visual's position even
               // when earlier types made no child.
               ++index;
               if (child != null) {
                  if (visual.noRotate) {
                     // Same counter-rotation setRotation applies, using the rotation the group has
                     // now.
                     child.setRotation(-this.getRotation() + visual.angle);
                  }

                  if (visual.useTileColor) {
                     child.setColor(this.tint);
                  }

                  this.children.add(child);
               }
            }

            // Reapplies the current rotation so new children match the group; in mode 1
            // getRotation returns the stored angle.
            this.arrange(this.getRotation());
            this.setRotation(this.getRotation());
         }
      }

      return 0;
   }

   public final MapObjectGroup withLayer(int poolId) {
      super.initPooled(poolId);
      return this;
   }

   public static Object obtain() {
      // Groups are reused from pool 201 when it holds any; a new group is registered with that
      // same pool id.
      Pool pool = PoolRegistry.getPool(201);
      return pool.size() > 0 ? pool.pop() : new MapObjectGroup().withLayer(201);
   }

   public final int init(Entity parent, int id, float x, float y, MapObject def) {
      super.initNode(parent, id, x, y, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0, 1.0F, 16777215);
      this.objDef = def;
      // objDef has to be set before rebuild, which reads its visuals.
      this.rebuild();
      return 0;
   }

   public static MapObjectGroup create(Entity parent, int id, float x, float y, MapObject def) {
      MapObjectGroup group = (MapObjectGroup)ArrayUtil.cast(MapObjectGroup.class, obtain());
      group.init(parent, id, x, y, def);
      return group;
   }

   public final int setTint(int color) {
      // Nothing happens when the tint is unchanged; only children whose visual has useTileColor
      // take the new color.
      if (this.tint != color) {
         this.tint = color;
         ParticleIterator it = this.children.iterator();

         while (it.hasNext()) {
            Entity child = it.next();
            MapObjectVisual visual = this.objDef.visuals.get(child.getId());
            if (visual != null) {
               if (visual.useTileColor) {
                  child.setColor(this.tint);
               }
            }
         }
      }

      return 0;
   }

   @Override
   public final int release() {
      if (this.listener != null) {
         // Detaches the query listener before the definition is dropped.
         this.listener.removeListeners("", null);
         this.listener = null;
      }

      // Fields return to their starting values so a group taken back from the pool starts like a
      // new one.
      this.objDef = null;
      this.children.clear();
      this.angle = 0.0F;
      this.tint = 16777215;
      return 0;
   }

   @Override
   public final int onResult(QueryRegistry q, int ev, String err, Transaction args) {
      DataSnapshot res = args.getTask(-1);
      // load updates the shared definition and notifies its actors; this group then rebuilds its
      // own children.
      this.objDef.load(res.getValue());
      this.rebuild();
      return 0;
   }

   public final float getLeft() {
      // Starts at the group's own screen x and lowers it to any child's, so with no children it is
      // the group's own left.
      float left = this.getScreenX();
      ParticleIterator it = this.children.iterator();
      while (it.hasNext()) {
         float childLeft = it.next().getScreenX();
         if (childLeft < left) {
            left = childLeft;
         }
      }

      return left;
   }

   public final float getTop() {
      // Same scan as getLeft on the screen y, keeping the smallest.
      float top = this.getScreenY();
      ParticleIterator it = this.children.iterator();
      while (it.hasNext()) {
         float childTop = it.next().getScreenY();
         if (childTop < top) {
            top = childTop;
         }
      }

      return top;
   }

   public final float getRight() {
      // Same scan on right edges, keeping the largest.
      float right = this.getScreenRight();
      ParticleIterator it = this.children.iterator();
      while (it.hasNext()) {
         float childRight = it.next().getScreenRight();
         if (childRight > right) {
            right = childRight;
         }
      }

      return right;
   }

   public final float getBottom() {
      // Same scan on bottom edges, keeping the largest.
      float bottom = this.getScreenBottom();
      ParticleIterator it = this.children.iterator();
      while (it.hasNext()) {
         float childBottom = it.next().getScreenBottom();
         if (childBottom > bottom) {
            bottom = childBottom;
         }
      }

      return bottom;
   }
}
