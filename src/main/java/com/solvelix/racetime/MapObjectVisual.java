/*
 * Describes one visual of a map object as read from JSON: type, asset file, size, position, angle,
 * layer, alpha, color, parallax and flags. loadFromJson multiplies size, scale, position and
 * parallax by the given factor, while angle, layer, alpha and color stay as read. parseFrom wraps
 * it so a new visual can be built and filled in one expression.
 */
package com.solvelix.racetime;

class MapObjectVisual {
   int type = 0;
   String fileName = "";
   float width = 0.0F;
   float height = 0.0F;
   float scale = 0.0F;
   float x = 0.0F;
   float y = 0.0F;
   float angle = 0.0F;
   int layer = 0;
   float alpha = 0.0F;
   boolean useTileColor = false;
   int color = 0;
   float parallax = 0.0F;
   boolean noRotate = false;
   boolean flipX = false;
   boolean flipY = false;

   public final int loadFromJson(JsonObject obj, float keyValue) {
      this.type = obj.getInt("type", 1);
      this.fileName = obj.getString("fileName", "");
      // Width and height are read as integers with defaults 30 and 50; e.g. width 40 with factor
      // 1.5 gives 60.
      this.width = (float)obj.getInt("width", 30) * keyValue;
      this.height = (float)obj.getInt("height", 50) * keyValue;
      this.scale = obj.getFloat("scale", 1.0F) * keyValue;
      this.x = obj.getFloat("x", 0.0F) * keyValue;
      this.y = obj.getFloat("y", 0.0F) * keyValue;
      // Angle is not scaled by the factor, unlike the sizes and offsets around it.
      this.angle = obj.getFloat("angle", 0.0F);
      this.layer = obj.getInt("layer", 0);
      this.alpha = obj.getFloat("alpha", 1.0F);
      this.useTileColor = obj.getBool("useTileColor", false
      );
      this.color = obj.getInt("color", 16777215);
      this.parallax = obj.getFloat("parallax", 0.0F) * keyValue;
      this.noRotate = obj.getBool("noRotate", false
      );
      // 1 flips X, 2 flips Y, 3 flips both
      int flip = obj.getInt("flip", 0);
      // Values other than 0 to 3 leave both flags as they were, which is false on a new visual.
      if (flip == 0) {
         this.flipX = false;
         this.flipY = false;
      } else if (flip == 1) {
         this.flipX = true;
         this.flipY = false;
      } else if (flip == 2) {
         this.flipX = false;
         this.flipY = true;
      } else if (flip == 3) {
         this.flipX = true;
         this.flipY = true;
      }

      return 0;
   }

   public final MapObjectVisual parseFrom(JsonObject jobj, float scale) {
      this.loadFromJson(jobj, scale);
      return this;
   }
}
