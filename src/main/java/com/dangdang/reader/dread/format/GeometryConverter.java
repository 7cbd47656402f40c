/*
 * Converts between Android geometry types and the EPoint and ERect types of the JNI wrapper,
 * points going to the native form and rectangles coming back.
 */
package com.dangdang.reader.dread.format;

import android.graphics.Point;
import android.graphics.Rect;

import com.dangdang.reader.dread.jni.BaseJniWarp.EPoint;
import com.dangdang.reader.dread.jni.BaseJniWarp.ERect;

/**
 * 转换
 */
public final class GeometryConverter {
	public static EPoint convertPoint(Point point) {
		EPoint ePoint = new EPoint();
		ePoint.x = point.x;
		ePoint.y = point.y;
		return ePoint;
	}

	public static Rect convertRect(ERect eRect) {
		Rect rect = new Rect();
		// Each edge is cast to int, which drops the fraction toward zero, e.g. 10.7 becomes 10 and
		// -2.5 becomes -2.
		rect.left = (int) eRect.left;
		rect.top = (int) eRect.top;
		rect.right = (int) eRect.right;
		rect.bottom = (int) eRect.bottom;
		return rect;
	}

	public static Rect[] convertRects(ERect... eRects) {
		// A null argument gives null, while an empty array gives an empty result.
		if (eRects == null)
			return null;
		Rect[] rects = new Rect[eRects.length];
		int i = 0;
		int j = eRects.length;
		while (i < j) {
			rects[i] = convertRect(eRects[i]);
			++i;
		}
		return rects;
	}

}
