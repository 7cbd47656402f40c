/*
 * Holds the rectangles drawn for selected text and a type flag; type starts at 1, the only value
 * isCurrent treats as current.
 */
package com.dangdang.reader.dread.config;

import android.graphics.Rect;

/**
 * 选中文字绘制矩形配置
 */
public final class RectGroup {
	private Rect[] rects;
	private int type = 1;

	public RectGroup() {
	}

	public final Rect[] getRects() {
		return rects;
	}

	public final void setRects(Rect[] rects) {
		this.rects = rects;
	}

	public final int getType() {
		return type;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final boolean isCurrent() {
		return type == 1;
	}

}
