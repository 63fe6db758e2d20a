/*
 * Adds editing to a map object view: a touch on the central handle starts a drag that moves,
 * rotates or scales the actor's controller, and the end of the drag snaps it when the definition
 * is grid- or angle-locked. onPress makes this editor the world's tile handler and sets dragging.
 * onDrag converts screen movement to cells, and onRelease or onDeselect give up the handler and
 * snap. refresh sizes the selection overlay and handle from the controller's asset and shows them
 * only in panel mode 4. It reruns when dragging changes, the view is rebuilt or the scale changes.
 */
package com.solvelix.racetime;

class MapObjectEditor extends MapObjectView {
   /**
    * Taken from the actor in setup; every move, rotation, scale and snap goes through it.
    */
   SceneItem controller = null;
   TileGrid selectionOverlay = null;
   FittedLabel handleSprite = null;
   /**
    * Changed only through setDragging, so refresh reruns on each change.
    */
   boolean dragging = false;
   /**
    * Half the handle's side in local units; hitTest accepts touches within this distance on both
    * axes.
    */
   float handleSize = 0.0F;
   /**
    * Last touch position; onDrag moves by the difference and then overwrites it.
    */
   float lastX = 0.0F;
   float lastY = 0.0F;

   @Override
   public final int onDeselect() {
      // Only acts when this editor owns the drag, so deselecting another object leaves the world's
      // handler alone.
      if (this.getWorld() != null && this.getWorld().getTileHandler() == this) {
         this.getWorld().setTileHandler(null);
         this.setDragging(false);
         if (this.getData().getLayer().gridLocked) {
            // Grid snapping also needs the panel's confirmOnRelease flag, which is why the world
            // is cast here.
            if (((ZoomableTileMapPanel)ArrayUtil.cast(ZoomableTileMapPanel.class, this.getWorld())).confirmOnRelease) {
               this.controller.snapToGrid();
            }
         }

         if (this.getData().getLayer().angleLocked) {
            this.controller.snapRotation();
         }
      }

      return 0;
   }

   public final int refresh() {
      if (this.controller != null) {
         float width = this.controller.asset.width;
         float height = this.controller.asset.height;
         if (this.selectionOverlay != null) {
            // Overlay shows only while dragging in mode 4, sized and pivoted like the asset.
            if (ZoomableTileMapPanel.mode == 4 && this.dragging) {
               this.selectionOverlay.setSize(this.controller.asset.width, this.controller.asset.height);
               this.selectionOverlay.setPivot(this.controller.asset.pivotX, this.controller.asset.pivotY);
               this.selectionOverlay.setVisible(true);
            } else {
               this.selectionOverlay.setVisible(false);
            }
         }

         if (this.handleSprite != null) {
            // Handle grows with the square root of the smaller side, never below 20
            this.handleSize = MathUtil.choose(width < height, width, height);
            if (this.handleSize > 20.0F + 1.0F) {
               // E.g. a smaller side of 56 gives 20 + sqrt(36) = 26; a side of 21 or less gives
               // exactly 20.
               this.handleSize = 20.0F + (float)Math.sqrt((double)(this.handleSize - 20.0F));
            } else {
               this.handleSize = 20.0F;
            }

            // updateScale multiplies the view's scale by getOpacity, so this division makes the
            // on-screen handle grow only by that factor's square root. E.g. a factor of 4 gives
            // 0.5 here and twice the size on screen.
            this.handleSize = this.handleSize * (float)Math.sqrt((double)(1.0F / this.getData().getOpacity()));
            if (ZoomableTileMapPanel.mode != 4) {
               this.handleSprite.setVisible(false);
            } else {
               // The sprite's side is twice handleSize, matching the square hitTest accepts.
               this.handleSprite.setSize(this.handleSize * 2.0F, this.handleSize * 2.0F);
               this.handleSprite.setVisible(true);
            }
         }
      }

      return 0;
   }

   @Override
   public final int onRotate(float x, float y, float factor) {
      if (this.dragging) {
         // While dragging, key state 16 switches the gesture from rotating to scaling.
         if (Input.getKeyState(16) != 0) {
            this.controller.scaleBy(factor);
         } else if (this.getData().getLayer().angleLocked) {
            // A factor of 1 means no turn; each unit beyond it is 180 degrees when angle-locked
            // and 45 otherwise. E.g. factor 1.5 turns 90 or 22.5 degrees.
            this.controller.rotateBy(factor * 180.0F - 180.0F);
         } else {
            this.controller.rotateBy(factor * 45.0F - 45.0F);
         }
      } else {
         // Gestures while not dragging go to the world instead.
         this.getWorld().onRotate(x, y, factor);
      }

      return 0;
   }

   public final MapObjectEditor setup(GridSprite target, MapActor actor) {
      // attach calls the overridden createView and updateScale while controller is still null, so
      // those refresh calls do nothing until the fields below are set.
      super.attach(target, actor);
      this.controller = actor.getSecondaryEffect();
      this.setTouchEnabled(true);
      this.selectionOverlay = TileGrid.createText(this, 0, 0.0F, 0.0F, 1.0F, 1.0F, "editor/edit_selected", 0, 0.3333F, 0.6667F, 0.3333F, 0.6667F, 1.0F, 1.0F, 16777215);
      this.selectionOverlay.setPivot(0.5F, 0.5F);
      this.selectionOverlay.setTouchMode(-1);
      this.handleSprite = FittedLabel.create(this, 0, 0.0F, 0.0F, 1.0F, 1.0F, "editor/edit_handle", 16777215, 0.0F, 0.0F, 1.0F, 1.0F, false);
      this.handleSprite.setPivot(0.5F, 0.5F);
      this.handleSprite.setTouchMode(-1);
      // Rebuilt now that controller and both sprites exist, so this refresh sizes them.
      this.createView();
      this.refresh();
      return this;
   }

   @Override
   public final boolean hitTest(float x, float y) {
      // A view that holds capture keeps receiving the gesture.
      if (this.hasCapture()) {
         return true;
      } else if (Input.getKeyState(2) != 0) {
         return false;
      } else if (this.dragging || Input.getKeyState(16) == 0) {
         if (ZoomableTileMapPanel.mode != 4) {
            return false;
         } else {
            // Rotate the touch offset into the object's local frame
            float dx = (this.getScreenX() - x) / this.getScaleX();
            float dy = (this.getScreenY() - y) / this.getScaleY();
            // E.g. a screen rotation of 90 degrees maps the offset (dx, dy) to (-dy, dx).
            float localX = (float)Math.cos((double)(this.getScreenRotation() * ArrayUtil.degToRad)) * dx - (float)Math.sin((double)(this.getScreenRotation() * ArrayUtil.degToRad)) * dy;
            float localY = dx * (float)Math.sin((double)(this.getScreenRotation() * ArrayUtil.degToRad)) + dy * (float)Math.cos((double)(this.getScreenRotation() * ArrayUtil.degToRad));
            // The hit area is a square of half-side handleSize around the view's origin.
            return FloatMath.abs(localX) < this.handleSize && FloatMath.abs(localY) < this.handleSize;
         }
      } else {
         return false;
      }
   }

   @Override
   public final int onPress(float x, float y) {
      this.lastX = x;
      this.lastY = y;
      // Taking the tile handler is what lets onRelease and onDeselect tell that this editor owns
      // the drag.
      this.getWorld().setTileHandler(this);
      this.setDragging(true);
      return 0;
   }

   @Override
   public final int createView() {
      super.createView();
      this.refresh();
      return 0;
   }

   @Override
   public final int onDestroy() {
      return 0;
   }

   @Override
   public final int release() {
      // Capture is released before the base release clears the layer and actor.
      if (this.hasCapture()) {
         this.releaseCapture();
      }

      super.release();
      return 0;
   }

   @Override
   public final int onDrag(float x, float y) {
      // Screen movement is converted to cell units by the world before translateBy applies it.
      float dx = this.getWorld().toCellX(x - this.lastX);
      float dy = this.getWorld().toCellY(y - this.lastY);
      if (this.controller != null) {
         this.controller.translateBy(dx, dy);
      }

      // Updated after every move, so each drag event applies only the distance since the previous
      // one.
      this.lastX = x;
      this.lastY = y;
      return 0;
   }

   @Override
   public final int updateScale() {
      super.updateScale();
      this.refresh();
      return 0;
   }

   @Override
   public final int onRelease(float x, float y) {
      // Same ownership check and snapping as onDeselect, for a drag that ends by lifting the
      // touch.
      if (this.getWorld().getTileHandler() == this) {
         this.getWorld().setTileHandler(null);
         this.setDragging(false);
         if (this.getData().getLayer().gridLocked) {
            if (((ZoomableTileMapPanel)ArrayUtil.cast(ZoomableTileMapPanel.class, this.getWorld())).confirmOnRelease) {
               this.controller.snapToGrid();
            }
         }

         if (this.getData().getLayer().angleLocked) {
            this.controller.snapRotation();
         }
      }

      return 0;
   }

   public final int setDragging(boolean dragging) {
      // Skips refresh when the state is unchanged.
      if (this.dragging != dragging) {
         this.dragging = dragging;
         this.refresh();
      }

      return 0;
   }
}
