/*
 * On every scroll change, first updates the float view, then tells the listener with the same
 * values. Floating needs both views set and isShow true.
 */
package com.dangdang.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that tells of its scrolling, and can keep a view floating at the top: the float
 * view shows once the anchor view has scrolled up out of sight (unless floating is switched off).
 */
public class ObservableScrollView extends ScrollView {

	public interface OnScrollListener {
		void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
	}

	private OnScrollListener scrollListener;
	private View floatView;
	private View anchorView;
	private boolean isShow = true;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		this.scrollListener = listener;
	}

	/**
	 * floatView shows while anchorView is scrolled above the top.
	 */
	public void setFloatView(View floatView, View anchorView) {
		this.floatView = floatView;
		this.anchorView = anchorView;
	}

	public void setIsShow(boolean isShow) {
		this.isShow = isShow;
		// Switching floating off hides the float view at once; switching it on again shows the
		// view only at the next scroll change.
		if (!isShow && floatView != null) {
			floatView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (floatView != null && anchorView != null && isShow) {
			// y is the scroll offset, and getBottom is measured within the anchor's parent, so
			// this holds when that parent is the scrolled content. Example: an anchor ending at
			// 300 px shows the float view from scroll 300 on.
			floatView.setVisibility(y >= anchorView.getBottom() ? View.VISIBLE : View.GONE);
		}
		if (scrollListener != null) {
			scrollListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
