/*
 * Returns the integer distance between two points, truncated, so (0,0) to (1,1) gives 1.
 */
package com.dangdang.reader.utils;

import android.graphics.Point;

/**
 * 两个点之间的距离
 * 
 */
public final class PointDistance {

	public static int getDistance(Point p1, Point p2) {
		int x1 = p1.x - p2.x;
		int y1 = p1.y - p2.y;

		return (int) Math.sqrt(x1 * x1 + y1 * y1);
	}

}
