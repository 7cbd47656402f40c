/*
 * Lists which selection end the finger holds, and gives the handle size converted from dp to
 * pixels.
 */
package com.dangdang.reader.dread.core.base;

import android.content.res.Resources;

/**
 * Which end of a text selection the finger holds, if any.
 */
public enum TextSelectionCursor {
	None, Left, Right;

	/** Size of a selection cursor's handle, in dp. */
	private static final int WIDTH_DP = 20;
	private static final int HEIGHT_DP = 24;

	public static int getWidth() {
		// Uses the system display density and truncates, so density 1.5 gives 30 wide and 36 high.
		return (int) (WIDTH_DP * Resources.getSystem().getDisplayMetrics().density);
	}

	public static int getHeight() {
		return (int) (HEIGHT_DP * Resources.getSystem().getDisplayMetrics().density);
	}
}
