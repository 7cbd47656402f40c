/*
 * Root frame of the reading screen, which owns a bottom hidden menu and relays its choices, size
 * changes and bookmark toggles to listeners. hideMenuAction is package-private, within reach of
 * ReaderBottomMenuClickListener. It is acted on only in hideMenu, after the menu view is hidden.
 */
package com.dangdang.reader.dread.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dangdang.reader.R;

/**
 * Root of the reading screen: the page view, and under it a hidden menu (back to the shelf,
 * comment, share, book detail) that slides up over the page. A choice in the hidden menu first
 * hides it, then the listener is told what was chosen.
 */
public class ReaderLayout extends FrameLayout {

	public interface ReaderLayoutListener {
		void toAddBookMark(boolean add);

		void toBookDetail();

		void toBookReview();

		void toExitRead();

		void toShare();

		/** Whether the current place is bookmarked. */
		boolean isSelected();
	}

	public interface SizeChangedListener {
		void onSizeChanged(int w, int h, int oldw, int oldh);
	}

	/** What to do once the hidden menu is gone: 0 shelf, 1 comment, 2 share, 3 book detail. */
	int hideMenuAction = -1;
	private View hideMenu;
	private ReaderLayoutListener layoutListener;
	private SizeChangedListener sizeChangedListener;

	public ReaderLayout(Context context) {
		super(context);
	}

	public ReaderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The lookups run once inflation is done, since the children exist only then. A missing id
		// leaves a view null, and every use checks for that.
		hideMenu = findViewById(R.id.read_bottom_hide_menu);
		View.OnClickListener listener = new ReaderBottomMenuClickListener(this);
		int[] ids = { R.id.read_bottom_hide_exit, R.id.read_bottom_hide_review, R.id.read_bottom_hide_share,
				R.id.read_bottom_hide_book_detail };
		for (int id : ids) {
			View item = findViewById(id);
			if (item != null) {
				item.setOnClickListener(listener);
			}
		}
	}

	public void setReaderLayoutListener(ReaderLayoutListener listener) {
		this.layoutListener = listener;
	}

	public void setSizeChangedListener(SizeChangedListener listener) {
		this.sizeChangedListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (sizeChangedListener != null) {
			sizeChangedListener.onSizeChanged(w, h, oldw, oldh);
		}
	}

	public boolean isMenuShow() {
		return hideMenu != null && hideMenu.getVisibility() == View.VISIBLE;
	}

	public void showMenu() {
		if (hideMenu != null) {
			// Clearing the choice on show stops an earlier choice from running when this menu is
			// dismissed without a new one.
			hideMenuAction = -1;
			hideMenu.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides the menu, then carries out the action chosen in it (if any).
	 */
	public void hideMenu() {
		if (hideMenu != null) {
			hideMenu.setVisibility(View.GONE);
		}
		int action = hideMenuAction;
		// The choice is cleared before the listener runs, so it runs only once even if the
		// listener calls hideMenu again; with no listener the choice is dropped.
		hideMenuAction = -1;
		if (layoutListener == null) {
			return;
		}
		// A value of 2 ends in toShare, while -1 or any other value not listed does nothing.
		switch (action) {
		case 0:
			layoutListener.toExitRead();
			break;
		case 1:
			layoutListener.toBookReview();
			break;
		case 2:
			layoutListener.toShare();
			break;
		case 3:
			layoutListener.toBookDetail();
			break;
		default:
			break;
		}
	}

	/**
	 * Adds a bookmark where there is none, and removes the one there is.
	 */
	public void toggleBookMark() {
		if (layoutListener != null) {
			// The new state is the opposite of isSelected, so where the place is bookmarked,
			// toAddBookMark(false) is called.
			layoutListener.toAddBookMark(!layoutListener.isSelected());
		}
	}
}
