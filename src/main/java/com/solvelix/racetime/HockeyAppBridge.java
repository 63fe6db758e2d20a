/*
 * Shows a MessageDialog from a user id and stored AgeHash strings, or stores a new id; both
 * methods return 0.
 */
package com.solvelix.racetime;

class HockeyAppBridge {
   public static int startWithUser(String userId, boolean flag1) {
      MessageDialog.show(userId, flag1, AgeHash.getString("hockeyAppUserId"), AgeHash.getString("hockeyAppDescription"));
      return 0;
   }

   public static int setUserId(String userId) {
      AgeHash.setString("hockeyAppUserId", userId);
      MessageDialog.setBody(userId);
      return 0;
   }
}
