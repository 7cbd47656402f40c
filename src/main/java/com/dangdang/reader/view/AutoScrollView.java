/*
 * start wires an adapter over the given views, the page-change and touch listeners, and a
 * repeating Timer that runs an AutoScrollTask built with this view every interval ms. startTimer
 * restarts the timer, and stopTimer and detaching from the window cancel it. The fields are
 * package-visible, and each helper object is given this view. The adapter always reads the pages
 * list, so that list has to stay set while the pager shows it.
 */
package com.dangdang.reader.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;
import java.util.Timer;

/**
 * A pager of banners that turns by itself every interval ms (from the last back to the first);
 * a touch pauses it. The dots below follow the page shown.
 */
public class AutoScrollView extends ViewPager {

	Activity activity;
	/** The pages; itemList is the same list. */
	List<View> pages;
	List<View> itemList;
	int currentPosition;
	int lastPosition;
	boolean scrollForward = true;
	private int interval;
	private Timer timer;

	public AutoScrollView(Context context) {
		super(context);
	}

	public AutoScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the pages, with dotLayout holding one dot per page, and starts turning them.
	 */
	public void start(Activity activity, List<View> views, int interval, LinearLayout dotLayout) {
		this.activity = activity;
		this.pages = views;
		this.itemList = views;
		this.interval = interval;
		currentPosition = 0;
		lastPosition = 0;
		setAdapter(new PagesAdapter());
		// Dots are followed only when their count equals the page count. Otherwise the pager runs
		// without the dot listener.
		if (dotLayout != null && dotLayout.getChildCount() == views.size()) {
			addOnPageChangeListener(new AutoScrollPageListener(this, dotLayout));
		}
		setOnTouchListener(new AutoScrollTouchListener(this));
		startTimer();
	}

	public void startTimer() {
		// Any running timer is cancelled first, so calling start or startTimer again never leaves
		// two timers running.
		stopTimer();
		// There is nothing to turn with no pages or one page. A period of 0 or less would make
		// Timer.schedule throw.
		if (pages == null || pages.size() <= 1 || interval <= 0) {
			return;
		}
		timer = new Timer();
		// The first turn comes after one full interval. Timer runs the task on its own thread, not
		// the UI thread.
		timer.schedule(new AutoScrollTask(this), interval, interval);
	}

	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stopTimer();
		super.onDetachedFromWindow();
	}

	private final class PagesAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = pages.get(position);
			// A view can have only one parent and addView throws otherwise, so a page still
			// attached elsewhere is removed from that parent first.
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page view stays in the list, so it can be added again when the pager comes back
			// to it.
			container.removeView((View) object);
		}
	}
}
