/*
 * Receives a finished image load. For loads reported as local, it stores the bitmap under the URL
 * given at construction and queues that URL in GameServices, doing both inside GameServices.lock
 * so the map and the queue change together.
 */
package com.solvelix.racetime;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

final class ImageLoadCallback implements com.google.android.gms.common.images.ImageManager.OnImageLoadedListener {
   /**
    * Serves as the storage key; the Uri passed to onImageLoaded is not used.
    */
   final String url;
   ImageLoadCallback (String url) {
      this.url =url;     
   }
   @Override
   public void onImageLoaded(Uri url,Drawable drawable,boolean local) {
      if (local) {
         // A drawable that is not a BitmapDrawable throws ClassCastException here, and the catch
         // swallows it, so nothing is stored or queued.
         try {
            Bitmap img =((BitmapDrawable)drawable).getBitmap();
            synchronized(GameServices.lock) {
               GameServices.imagesByUrl.put(this.url,img);
               GameServices.pendingMessages.add(this.url);
            }
         }
         catch (Exception any) {
         }
      }
   }
}
