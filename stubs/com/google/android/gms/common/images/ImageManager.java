/*
 * Stand-in for com.google.android.gms.common.images.ImageManager of Google Play services (see
 * games.PlayGamesStandIn): loads the image behind a Uri through the content resolver (file:, content:,
 * android.resource:) and hands it to the listener on the main thread; no network.
 */
package com.google.android.gms.common.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.games.PlayGamesStandIn;

import java.io.InputStream;

public final class ImageManager {
    public interface OnImageLoadedListener {
        void onImageLoaded(Uri uri, Drawable drawable, boolean isRequestedDrawable);
    }

    private final Context context;

    private ImageManager(Context context) {
        this.context = context;
    }

    public static ImageManager create(Context context) {
        return new ImageManager(context);
    }

    public void loadImage(final OnImageLoadedListener listener, final Uri uri) {
        PlayGamesStandIn.post(new Runnable() {
            @Override
            public void run() {
                Drawable drawable = null;
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    Bitmap bitmap = in != null ? BitmapFactory.decodeStream(in) : null;
                    if (bitmap != null) {
                        drawable = new BitmapDrawable(context.getResources(), bitmap);
                    }
                } catch (Exception e) {
                    PlayGamesStandIn.log("image " + uri + " not loaded: " + e);
                }
                listener.onImageLoaded(uri, drawable, drawable != null);
            }
        });
    }
}
