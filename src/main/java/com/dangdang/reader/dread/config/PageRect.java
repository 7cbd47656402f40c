/*
 * Integer page rectangle built on BaseConfig, set edge by edge or copied from a native ERect.
 */
package com.dangdang.reader.dread.config;

import com.dangdang.reader.dread.jni.BaseJniWarp;

public final class PageRect extends BaseConfig{

	private int left;
	private int top;
	private int right;
	private int bottom;
	
	public PageRect() {
	}

	public final int getLeft() {
		return left;
	}

	public final void setLeft(int left) {
		this.left = left;
	}

	public final int getTop() {
		return top;
	}

	public final void setTop(int top) {
		this.top = top;
	}

	public final int getRight() {
		return right;
	}

	public final void setRight(int right) {
		this.right = right;
	}

	public final int getBottom() {
		return bottom;
	}

	public final void setBottom(int bottom) {
		this.bottom = bottom;
	}
	
	/**
	 * A null rectangle is ignored and the previous coordinates stay. Otherwise each edge is
	 * narrowed with an (int) cast, which drops any fractional part toward zero, so 12.9 becomes
	 * 12.
	 */
	public final void setMapRect(BaseJniWarp.ERect _rect) {
		if (_rect != null) {
			setLeft((int) _rect.left);
			setTop((int) _rect.top);
			setRight((int) _rect.right);
			setBottom((int) _rect.bottom);
		}
	}

	@Override
	public final String toString() {
		// Starts with BaseConfig's string and then appends the four edges, e.g.
		// "..._PageRect=[0,0,720,1280]".
		StringBuilder retVal = new StringBuilder(super.toString());
		retVal.append("_");
		retVal.append("PageRect=[" + left + "," + top + "," + right + "," + bottom + "]");
		return retVal.toString();
	}
	
}
