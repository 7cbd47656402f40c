/*
 * Shows three fixed guide pictures in a ViewPager that init builds and adds at full size; nothing
 * is shown until init is called. The pager adapter makes one ImageView per page when the pager
 * asks for it, cropping the picture to fill the view. It removes that view when the pager lets the
 * page go. Only the last page gets a click handler, and the pager's touches go to
 * GuideTouchListener; both handlers are given this layout.
 */
package com.dangdang.reader.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dangdang.reader.R;

/**
 * The guide shown on the first run: pictures paged through sideways. A tap on the last page, or a
 * swipe left past it, tells the OnLastPageClickListener.
 */
public class GuideLayout extends FrameLayout {

	public interface OnLastPageClickListener {
		void onClick();
	}

	final int[] pages = {R.drawable.guide_page_1, R.drawable.guide_page_2, R.drawable.guide_page_3};
	ViewPager viewPager;
	/**
	 * Package-visible, and null until setOnLastPageClickListener is called.
	 */
	OnLastPageClickListener guideListener;

	public GuideLayout(Context context) {
		super(context);
	}

	/**
	 * Builds the pages (the pictures are loaded here, so it may run out of memory).
	 */
	public void init() {
		viewPager = new ViewPager(getContext());
		viewPager.setAdapter(new GuidePagerAdapter());
		viewPager.setOnTouchListener(new GuideTouchListener(this));
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnLastPageClickListener(OnLastPageClickListener listener) {
		this.guideListener = listener;
	}

	private final class GuidePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pages.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(container.getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setImageResource(pages[position]);
			// Only the last page gets the click handler, so taps on earlier pages do nothing here.
			if (position == pages.length - 1) {
				image.setOnClickListener(new GuideClickListener(GuideLayout.this));
			}
			container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
