/*
 * Reads the default display's metrics from the running activity and keeps the derived physical
 * size in static fields. getXdpi refreshes them on every call before it returns the horizontal
 * dots per inch.
 */
package com.solvelix.racetime;

import android.util.DisplayMetrics;
import android.view.Display;

class DisplayInfo {
	private static boolean landscape;
	private static float widthInches;
	private static float heightInches;
	private static float diagonalInches;
	private static float xdpi;

	public static void onCreate() {
	}

	public static void onPause() {
	}

	public static void onResume() {
	}

	public static void onDestroy() {
	}

	public static float getXdpi() {
		updateMetrics();
		return xdpi;
	}

	static void updateMetrics() {
		// An exception while fetching the display leaves the fields as they were. Pixels divided
		// by dots per inch gives inches: 1080 pixels at 400 dpi is 2.7 inches.
		try {
			Display display = BBAndroidGame.instance.activity
					.getWindowManager().getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);
			widthInches = metrics.widthPixels / metrics.xdpi;
			heightInches = metrics.heightPixels / metrics.ydpi;
			xdpi = metrics.xdpi;
			diagonalInches = (float) Math.sqrt(widthInches * widthInches
					+ heightInches * heightInches);
			landscape = widthInches > heightInches;
		} catch (Exception e) {
		}
	}
}
