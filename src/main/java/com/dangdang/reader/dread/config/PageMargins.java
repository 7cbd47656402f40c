/*
 * Mutable holder for four float page paddings, each zero until set and compared by value.
 */
package com.dangdang.reader.dread.config;

public final class PageMargins {

	private float paddingLeft;

	private float paddingTop;

	private float paddingRight;

	private float paddingBottom;

	public PageMargins() {
	}

	public float getPaddingLeft() {
	    return paddingLeft;
	}

	public void setPaddingLeft(float paddingLeft) {
	    this.paddingLeft = paddingLeft;
	}

	public float getPaddingTop() {
	    return paddingTop;
	}

	public void setPaddingTop(float paddingTop) {
	    this.paddingTop = paddingTop;
	}

	public float getPaddingRight() {
	    return paddingRight;
	}

	public void setPaddingRight(float paddingRight) {
	    this.paddingRight = paddingRight;
	}

	public float getPaddingBottom() {
	    return paddingBottom;
	}

	public void setPaddingBottom(float paddingBottom) {
	    this.paddingBottom = paddingBottom;
	}
	
	/**
	 * Two margins are equal only when all four paddings match under exact float ==, so 10.0f and
	 * 10.000001f differ, and a NaN padding makes an object unequal even to itself. A null or
	 * non-PageMargins argument gives false.
	 */
	@Override
	public boolean equals(Object o) {
	    boolean retVal = false;
	    if(o == null || !(o instanceof PageMargins )) {
		return false;
	    }
	    PageMargins targetPageMargins = (PageMargins)o;
	    if(paddingTop == targetPageMargins.getPaddingTop()
		    && paddingRight == targetPageMargins.getPaddingRight()
		    && paddingBottom == targetPageMargins.getPaddingBottom()
		    && paddingLeft == targetPageMargins.getPaddingLeft())
	    {
		retVal = true;
	    }
	    return retVal;
	}
}
