/*
 * Base of the page shown after a book's last page. The constructor casts its context to Activity,
 * records the screen width and inflates the subclass's layout into itself. The subclass supplies
 * the layout id, the ReadInfo and the comment and buy actions.
 */
package com.dangdang.reader.dread.core.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.dangdang.reader.dread.format.ReadInfo;

/**
 * The page after the last page of a book: what the reader can do next (comment, buy the book).
 * The subclass names the layout and what its actions do.
 */
public abstract class BaseEndView extends FrameLayout {

	protected final Activity activity;
	/** Width of the page the view stands in for. */
	protected int pageWidth;
	private int bookType;

	public BaseEndView(Context context) {
		super(context);
		// The context must be an Activity, or this cast throws ClassCastException.
		activity = (Activity) context;
		// Called from the constructor, so a subclass's getLayoutId runs before that subclass's own
		// fields are initialised and must not depend on them.
		initViews(context);
	}

	protected void initViews(Context context) {
		// Taken once, at construction.
		pageWidth = getScreenWidth();
		int layoutId = getLayoutId();
		// 0 means no layout, and the view stays empty.
		if (layoutId != 0) {
			// attachToRoot true adds the inflated views as children of this FrameLayout.
			LayoutInflater.from(context).inflate(layoutId, this, true);
		}
	}

	/** The book's kind (see ShelfBook), which decides what the view offers. */
	public void setBookType(int bookType) {
		this.bookType = bookType;
	}


	protected boolean isLandscape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public int getScreenWidth() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public int getScreenHeight() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// For example, a 1920 px screen with a 100 px footer gives 1820.
		return dm.heightPixels - getFooterHeight();
	}

	/** Height kept free below the view, in pixels. */
	protected int getFooterHeight() {
		return 0;
	}

	protected abstract ReadInfo getReadInfo();

	protected abstract void startComment();

	protected abstract void buyBook();

	protected abstract int getLayoutId();
}
