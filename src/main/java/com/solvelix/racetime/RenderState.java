/*
 * Holds the state of one draw batch: textures, blend factors, a 2D affine matrix defaulting to
 * identity, color, and a 192-float vertex buffer with its UV bounds. flushBatch pushes the shared
 * current transform to the graphics device when dirty is set.
 */
package com.solvelix.racetime;

class RenderState {
   public final RenderState getSelf() {
      return this;
   }

   SpriteSheet texture = null;
   SpriteSheet maskTexture = null;
   int srcBlendMode = 0;
   int dstBlendMode = 0;

   float scaleX = 1.0F;
   float shearX = 0.0F;
   float shearY = 0.0F;
   float scaleY = 1.0F;
   float translateX = 0.0F;
   float translateY = 0.0F;

   int colorIndex = 0;
   int dirty = 0;
   float red = 0.0F;
   float green = 0.0F;
   float blue = 0.0F;
   float alpha = 0.0F;

   int vertexCount = 0;
   float minU = 0.0F;
   float minV = 0.0F;
   float maxU = 0.0F;
   float maxV = 0.0F;
   float[] vertices = new float[192];

   // Re-applies the shared transform when it has been marked as changed
   public final int flushBatch() {
      // dirty is cleared after the push, so repeated calls send setMatrix only once per change.
      // The matrix values come from GraphicsState.current, not from this object's own fields.
      if (dirty != 0) {
         GraphicsState.device.setMatrix(
            GraphicsState.current.scaleX,
            GraphicsState.current.shearX,
            GraphicsState.current.shearY,
            GraphicsState.current.scaleY,
            GraphicsState.current.translateX,
            GraphicsState.current.translateY
         );
         dirty = 0;
      }
      return 0;
   }
}
