/*
 * Converts a speed level and an integer list to and from JSON under "sp" and "de"; toJson writes
 * the keys loadFrom reads.
 */
package com.solvelix.racetime;

class Loadout {
   int speedLevel = 0;
   EqualityIntList items = new EqualityIntList().reset();

   /**
    * "de" must be present. Values are appended to the existing items without clearing them first,
    * and missing entries become 0.
    */
   public final Loadout loadFrom(JsonObject data) {
      this.speedLevel = data.getInt("sp", 0);
      JsonArray de = data.getArray("de");
      int n = de.size();

      for (int i = 0; i < n; i++) {
         this.items.add(de.getInt(i, 0));
      }

      return this;
   }

   public final Loadout asSelf() {
      return this;
   }

   public final JsonObject toJson() {
      JsonObject data = new JsonObject().init();
      data.putInt("sp", this.speedLevel);
      JsonArray de = new JsonArray().asSelf();
      int n = this.items.size();

      for (int i = 0; i < n; i++) {
         de.addInt(this.items.get(i));
      }

      data.putArray("de", de);
      return data;
   }
}
