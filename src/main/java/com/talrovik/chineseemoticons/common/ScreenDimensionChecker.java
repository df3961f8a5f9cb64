package com.talrovik.chineseemoticons.common;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Matches the screen of an activity to one of the standard screen sizes that PortingConfig knows.
 */
public class ScreenDimensionChecker {

	/**
	 * Standard screen widths in pixels, smallest first.
	 */
	private static final int[] STANDARD_SCREEN_SIZES = { 320, 480, 720, 1080 };

	private static int mMatchingStandardScreenSize = STANDARD_SCREEN_SIZES[0];

	/**
	 * Keeps the largest standard size that fits in the screen's width, or the smallest when none
	 * fits.
	 */
	public static void check(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		mMatchingStandardScreenSize = STANDARD_SCREEN_SIZES[0];
		for (int size : STANDARD_SCREEN_SIZES) {
			if (size <= metrics.widthPixels) {
				mMatchingStandardScreenSize = size;
			}
		}
	}

	public static int getMatchingStandardScreenSize() {
		return mMatchingStandardScreenSize;
	}
}
