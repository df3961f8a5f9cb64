package com.talrovik.chineseemoticons.common;

/**
 * Sizes that depend on the standard screen size found by ScreenDimensionChecker.
 */
public class PortingConfig {

	/**
	 * Column width in pixels of the emoticons and stickers grids.
	 */
	public static int getColumnWidthForGridViewOfAvailableIssue(int standardScreenSize) {
		switch (standardScreenSize) {
		case 1080:
			return 240;
		case 720:
			return 160;
		case 480:
			return 105;
		default:
			return 70;
		}
	}
}
