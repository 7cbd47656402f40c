/*
 * A FrameLayout with no behavior beyond its two constructors, plus the event and listener types
 * for a snap between screens. ScrollEvent names each screen by its Class, and its fields are
 * public and mutable.
 */
package com.dangdang.reader.dread.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container of the reading side screens. Its listener hears when a snap between the reading
 * screen and a side screen starts and when it has settled.
 */
public class ReaderScrollView extends FrameLayout {

	public ReaderScrollView(Context context) {
		super(context);
	}

	public ReaderScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * One snap: the screen it leaves and the screen it goes to.
	 */
	public static class ScrollEvent {
		public Class<?> fromScreen;
		public Class<?> toScreen;

		public ScrollEvent(Class<?> fromScreen, Class<?> toScreen) {
			this.fromScreen = fromScreen;
			this.toScreen = toScreen;
		}
	}

	public interface ScrollListener {
		void onScrollStart(ScrollEvent event);

		void onScrollComplete(ScrollEvent event);
	}
}
