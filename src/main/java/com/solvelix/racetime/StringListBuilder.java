/*
 * Collects strings into a growable array and concatenates them with no separator on build.
 */
package com.solvelix.racetime;

class StringListBuilder {
   String[] items = ArrayUtil.EMPTY;
   int size=0;
   public final StringListBuilder withCapacity (int newCapacity) {
      // A capacity below 1 becomes 1, because add grows the array by doubling and a zero length
      // would not grow.
      items = ArrayUtil.newStringArray((newCapacity<1)?1:newCapacity);
      return this;
   }
   public final void add (String value) {
      // A full array doubles its length before storing, for example from 4 to 8 on the fifth add.
      if (size == ArrayUtil.length(items)) {
         items = ArrayUtil.copyOf(items, ArrayUtil.length(items)*2);
      }
      items[size] = value;
      ++size;
   } 
   public final String build () {
      // A single element is returned as is, without joining; with two or more, only the filled
      // range 0 to size is copied and joined.
      return (size < 2) ? items[0] : ArrayUtil.join("", ArrayUtil.copyRange(items, 0,size));
   }
}
