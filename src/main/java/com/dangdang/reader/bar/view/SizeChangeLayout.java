/*
 * Reports soft-keyboard state by comparing heights during measurement: the height left over from
 * the previous pass is checked against the height now offered, and a drop reports SHOW while
 * anything else reports HIDDEN. A listener must be set first, and it is called on every measure
 * pass, not only when the state changes.
 */
package com.dangdang.reader.bar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SizeChangeLayout extends RelativeLayout {
	public SizeChangeLayout(Context context) {
		super(context);
	}
	
	public SizeChangeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SizeChangeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	private KeyboardStateListener keyboardListener;
	public void setOnKeyboardStateChangedListener(KeyboardStateListener listener) {
		this.keyboardListener = listener;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (null != keyboardListener) {
			int height = View.MeasureSpec.getSize(heightMeasureSpec);
			// getMeasuredHeight still holds the previous pass's result because super.onMeasure
			// runs afterwards, e.g. previous 1800 and new spec size 1000 gives SHOW, while equal
			// sizes give HIDDEN.
			if (getMeasuredHeight() > height) {
				keyboardListener.onKeyboardStateChanged(KeyboardStateListener.SHOW);
			} else {
				keyboardListener.onKeyboardStateChanged(KeyboardStateListener.HIDDEN);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public interface KeyboardStateListener {
		public static final int SHOW = -3;
		public static final int HIDDEN = -2;
		public void onKeyboardStateChanged(int state);
	}
}
