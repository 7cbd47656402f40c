/*
 * Shows a row of equal-width titles and draws a line under the selected one. setTitleArray builds
 * one TextView per title, tagged with its 1-based index, and reapplies the current selection.
 * setSelection marks the matching child as selected, starts the TitleScroller when the index
 * changes, and triggers a redraw so dispatchDraw moves the line. The TitleScroller counts as
 * "moving" for 300 ms after each change. SelectionHandler delivers message 0 to the listener on
 * the main thread.
 */
package com.dangdang.reader.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of titles with a line under the one selected. Titles are numbered from 1; a tap selects a
 * title and, once the line has moved, tells the OnSelectionListener.
 */
public class ScrollTitleView extends LinearLayout {

	public interface OnSelectionListener {
		void onSelection(int index);
	}

	/**
	 * One title.
	 */
	public static class TitleItem {
		public final String title;

		public TitleItem(String title) {
			this.title = title;
		}
	}

	/**
	 * Moves the line to a newly selected title; a tap waits until a move has ended.
	 */
	final class TitleScroller {
		/**
		 * True from start() until moveEnd runs 300 ms later, or until
		 * cancelDelayScrollerTitleBarRunnable; isScrollerFinished reports its inverse.
		 */
		private boolean moving;
		private final Runnable moveEnd = new Runnable() {
			@Override
			public void run() {
				moving = false;
			}
		};

		void start() {
			moving = true;
			// Dropping the pending moveEnd first makes each start restart the 300 ms window.
			// Starts at 0 ms and 200 ms leave the scroller moving until 500 ms, not 300 ms.
			removeCallbacks(moveEnd);
			postDelayed(moveEnd, 300);
		}

		boolean isScrollerFinished() {
			return !moving;
		}

		/**
		 * Ends the move at once.
		 */
		void cancelDelayScrollerTitleBarRunnable() {
			removeCallbacks(moveEnd);
			moving = false;
		}
	}

	/** Tells the listener of a tapped title a little later (message 0, arg1 the title). */
	private static final class SelectionHandler extends android.os.Handler {
		/**
		 * Held weakly so a queued message does not keep the view alive; once the view is
		 * collected, the message is dropped.
		 */
		private final java.lang.ref.WeakReference<ScrollTitleView> view;

		SelectionHandler(ScrollTitleView view) {
			super(android.os.Looper.getMainLooper());
			this.view = new java.lang.ref.WeakReference<ScrollTitleView>(view);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			ScrollTitleView titleView = view.get();
			// Only message 0 with a live view and a set listener reaches onSelection, which
			// receives arg1 as the index.
			if (msg.what == 0 && titleView != null && titleView.listener != null) {
				titleView.listener.onSelection(msg.arg1);
			}
		}
	}

	final TitleScroller scroller = new TitleScroller();
	final android.os.Handler selectionHandler = new SelectionHandler(this);
	boolean clickEnabled = true;
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TitleItem[] titles = new TitleItem[0];
	OnSelectionListener listener;
	private ColorStateList textColor;
	private float textSizePx;
	private int lineWidth;
	/**
	 * 1-based, so 1 is the first title and 0 selects no child.
	 */
	private int selection = 1;

	public ScrollTitleView(Context context) {
		super(context);
		init();
	}

	public ScrollTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
		linePaint.setColor(0xffff4e4e);
	}

	public void setTitleArray(TitleItem[] titles) {
		this.titles = titles;
		removeAllViews();
		for (int i = 0; i < titles.length; i++) {
			TextView view = new TextView(getContext());
			// The tag is the same 1-based index that setSelection and getCurrentIndex use.
			view.setTag(i + 1);
			view.setText(titles[i].title);
			view.setGravity(Gravity.CENTER);
			// A colour or size set before the titles exist is applied here; setTitleTextColor and
			// setTitleTextSize update children that already exist.
			if (textColor != null) {
				view.setTextColor(textColor);
			}
			if (textSizePx > 0) {
				view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
			}
			view.setOnClickListener(new ScrollTitleClickListener(this));
			// Zero width with weight 1 gives every title an equal share of the row.
			addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		// Marks the new children; because the index is unchanged, this does not start the
		// scroller.
		setSelection(selection);
	}

	public void setOnSelectionListener(OnSelectionListener listener) {
		this.listener = listener;
	}

	public void setTitleTextColor(ColorStateList color) {
		this.textColor = color;
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(color);
		}
	}

	public void setTitleTextSize(int sizePx) {
		this.textSizePx = sizePx;
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
		}
	}

	public void setLineColor(int color) {
		linePaint.setColor(color);
		invalidate();
	}

	public void setLineWidth(int width) {
		this.lineWidth = width;
		invalidate();
	}

	/**
	 * The index (from 1) of the selected title.
	 */
	public int getCurrentIndex() {
		return selection;
	}

	/**
	 * Selects the title at index (from 1).
	 */
	public void setSelection(int index) {
		// Only a real change of index starts the 300 ms move, so selecting the current title again
		// leaves the scroller as it is.
		if (index != selection) {
			scroller.start();
		}
		selection = index;
		for (int i = 0; i < getChildCount(); i++) {
			// Child index - 1 is marked selected; an index outside 1..count leaves every child
			// unselected.
			getChildAt(i).setSelected(i == index - 1);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// getChildAt returns null when the index is out of range, so no line is drawn then (for
		// example, when there are no titles).
		View selected = getChildAt(selection - 1);
		if (selected == null) {
			return;
		}
		// The line is narrowed to lineWidth and centred under the title. A title 120 px wide with
		// lineWidth 40 gives width 40 and left = title left + 40.
		int width = lineWidth > 0 ? Math.min(lineWidth, selected.getWidth()) : selected.getWidth();
		int left = selected.getLeft() + (selected.getWidth() - width) / 2;
		// The line is 2 dp tall and sits on the bottom edge of the row, for example 4 px at
		// density 2.
		float lineHeight = 2 * getResources().getDisplayMetrics().density;
		canvas.drawRect(left, getHeight() - lineHeight, left + width, getHeight(), linePaint);
	}
}
