package com.solvelix.racetime;

/**
 * All dialog state is static, so a later show replaces the text of the one before.
 */
class MessageDialog extends BaseActivityHandler {
   static String title = "";
   static String body = "";
   static String footer = "";
   static boolean dismissable = false;
   private static MessageDialog instance = null;

   public static void show(String t, boolean d, String b, String f) {
      title = t;
      body = b;
      footer = f;
      dismissable = d;
      // The first call makes the delegate; each call registers it with the running game (adding
      // it again does nothing), so a game started later in the process gets it too.
      if (instance == null) {
         instance = new MessageDialog();
      }
      BBAndroidGame.AndroidGame().AddActivityDelegate(instance);
      showOnUiThread();
      showIfDismissable();
   }

   /**
    * Only stores the text. It appears on the next showOnUiThread.
    */
   public static void setBody(String s) {
      body = s;
   }

   @Override
   public void onResume() {
      showOnUiThread();
      showIfDismissable();
   }

   public static void showOnUiThread() {
      BBAndroidGame.AndroidGame().GetActivity().runOnUiThread(new ShowMessageRunnable());
   }

   public static void showIfDismissable() {
      if (dismissable) {
         BBAndroidGame.AndroidGame().GetActivity().runOnUiThread(new DismissableMessageRunnable());
      }

   }
}
