/*
 * A ViewPager that cycles through a fixed list of page views, treating it as endless by mapping
 * each adapter position to an index modulo the list size. start must be called before use: it
 * stores the views, optionally fills a row of dots and installs the adapter at a far-off start
 * position so swiping works both ways.
 */
package com.dangdang.reader.shelf.view;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.dangdang.reader.R;

import java.util.List;

public class ShelfAutoScrollView extends ViewPager
{
  Activity activity;
  int currentPage = 0;
  boolean infinite = false;
  int startPosition = 0;
  List<View> views;

  public ShelfAutoScrollView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  /**
   * Resets the page state and keeps a reference to the caller's list rather than a copy;
   * dotsLayout may be null, in which case no dots or page listener are set.
   */
  public void start(Activity activity, List<View> views, LinearLayout dotsLayout, boolean infinite)
  {
    this.currentPage = 0;
    this.startPosition = 0;
    this.activity = activity;
    this.views = views;
    this.infinite = infinite;
    if (dotsLayout != null)
    {
      LayoutInflater inflater = LayoutInflater.from(this.activity);
      int dotCount = this.views.size();
      // duplicated pages only get one dot each
      if (this.infinite)
        dotCount /= 2;
      for (int index = 0; index < dotCount; index++)
        dotsLayout.addView(inflater.inflate(R.layout.shelf_item_dot, null));
      dotsLayout.getChildAt(0).findViewById(R.id.shef_item_dot_tv).setBackgroundResource(R.drawable.shelf_dot_focused);
      setOnPageChangeListener(new DotPageChangeListener(this, dotsLayout));
    }
    PlanPagerAdapter adapter = new PlanPagerAdapter();
    setAdapter(adapter);
    // Starting at a multiple of the view count lands on view 0 with many pages to swipe back: with
    // 4 views the pager opens at 2000, and 2000 % 4 = 0.
    this.startPosition = 500 * this.views.size();
    setCurrentItem(this.startPosition);
    adapter.notifyDataSetChanged();
  }

  private final class PlanPagerAdapter extends PagerAdapter
  {
    private PlanPagerAdapter()
    {
    }

    @Override
    public final void destroyItem(View container, int position, Object object)
    {
    }

    @Override
    public final void finishUpdate(View container)
    {
    }

    @Override
    public final int getCount()
    {
      // With more than one view the count is Integer.MAX_VALUE so swiping never reaches an end;
      // zero or one view gives a plain count.
      return ShelfAutoScrollView.this.views.size() <= 1 ? ShelfAutoScrollView.this.views.size() : 2147483647;
    }

    @Override
    public final int getItemPosition(Object object)
    {
      // POSITION_NONE makes notifyDataSetChanged rebuild every page through instantiateItem.
      return -2;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object)
    {
      return view == object;
    }

    @Override
    public final void notifyDataSetChanged()
    {
      super.notifyDataSetChanged();
    }

    @Override
    public final Object instantiateItem(View container, int position)
    {
      ViewPager pager = (ViewPager)container;
      int index = position % ShelfAutoScrollView.this.views.size();
      View view = ShelfAutoScrollView.this.views.get(index);
      // A View can have only one parent and destroyItem never removes pages, so the view is first
      // detached from wherever it sits, possibly this same pager.
      ViewParent parent = view.getParent();
      if (parent != null)
        ((ViewGroup)parent).removeView(view);
      pager.addView(view, 0);
      return view;
    }

    @Override
    public final void restoreState(Parcelable state, ClassLoader loader)
    {
    }

    @Override
    public final Parcelable saveState()
    {
      return null;
    }

    @Override
    public final void startUpdate(View container)
    {
    }
  }
}
