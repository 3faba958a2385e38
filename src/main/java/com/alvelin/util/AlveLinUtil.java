/*
 * Converts density-independent pixels to screen pixels: at density 1.5, 50 dip gives 75.0.
 */
package com.alvelin.util;

import android.app.Activity;

public class AlveLinUtil {
	public static double getDensity(Activity activity) {
		return activity.getResources().getDisplayMetrics().density;
	}

	public static double convertToScreenPixels(int dip, double density) {
		return dip * density;
	}
}
