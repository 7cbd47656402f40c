/*
 * Hosts a list of child fragments in a ViewPager built in code, whose adapter reads that list
 * live, so calling setFragmentList after the view exists refreshes the pages through
 * notifyDataSetChanged. mSelection tracks the current page: setSelection and
 * notifySubViewPagerChange write it, and onActivityResult reads it to forward results to that
 * page. The page-change listener added in onCreateViewImpl is given this fragment, and
 * notifySubViewPagerChange and notifyFragmentChange are package-private so it can reach them.
 */
package com.dangdang.reader.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dangdang.reader.R;
import com.dangdang.zframework.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment that pages through the fragments it is given (setFragmentList) in a ViewPager. The
 * page selected is passed on to the PageSelectedListener; once a page change has settled, the page
 * now shown is told it is visible and the others that they are not.
 */
public class BaseReaderGroupFragment extends BaseReaderFragment {

	public interface PageSelectedListener {
		void onPageSelected(int position);
	}

	PageSelectedListener pageListener;
	/** When set, a settled scroll notifies the pages even when no drag passed the threshold. */
	boolean needsRefresh = false;

	private List<BaseFragment> mFragmentList = new ArrayList<BaseFragment>();
	private ViewPager mViewPager;
	private int mSelection = 0;

	public void setFragmentList(List<BaseFragment> fragmentList) {
		// A null list becomes an empty one. The list is kept as given, not copied, so later edits
		// to it reach the adapter once it is notified.
		mFragmentList = fragmentList == null ? new ArrayList<BaseFragment>() : fragmentList;
		if (mViewPager != null && mViewPager.getAdapter() != null) {
			mViewPager.getAdapter().notifyDataSetChanged();
		}
	}

	public void setPageChangeListener(PageSelectedListener listener) {
		this.pageListener = listener;
	}

	/**
	 * Shows the page at position; before the view is made, it is the page shown first.
	 */
	public void setSelection(int position) {
		mSelection = position;
		if (mViewPager != null) {
			mViewPager.setCurrentItem(position);
		}
	}

	public ViewPager getPager() {
		return mViewPager;
	}

	@Override
	public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mViewPager = new ViewPager(inflater.getContext());
		// FragmentPagerAdapter tags its pages with the container's id, and a pager made in code
		// has none, so a fixed id is needed to find the pages again.
		mViewPager.setId(R.id.group_fragment_pager);
		// Keeps every page alive: with 4 pages the limit is 3; with 0 or 1 page it is 1. It is set
		// only here, so a list given later with more pages does not change it.
		mViewPager.setOffscreenPageLimit(Math.max(1, mFragmentList.size() - 1));
		mViewPager.setAdapter(new GroupPagerAdapter(this));
		mViewPager.addOnPageChangeListener(new PageChangeListener(this));
		// Applies a selection made through setSelection before the view existed.
		mViewPager.setCurrentItem(mSelection);
		return mViewPager;
	}

	@Override
	public void onDestroyImpl() {
	}

	/** A page starts screens through this fragment (its parent), so their results go on to the page shown. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// mSelection must be a valid index into the list here; the result is forwarded only to the
		// page last selected.
		mFragmentList.get(mSelection).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Called once a page change has settled, before the pages are told.
	 */
	protected void onPageChangeFinished() {
	}

	/**
	 * The pager selected position (not yet settled).
	 */
	void notifySubViewPagerChange(int position) {
		// Updated as soon as a page is selected, so a result that arrives before the scroll
		// settles already goes to the new page.
		mSelection = position;
	}

	/**
	 * The page at position is now the one shown.
	 */
	void notifyFragmentChange(int position) {
		for (int i = 0; i < mFragmentList.size(); i++) {
			Fragment fragment = mFragmentList.get(i);
			// Pages the adapter has not added are left untouched. With position 1 of 3 pages, page
			// 1 gets true and pages 0 and 2 get false.
			if (fragment.isAdded()) {
				fragment.setUserVisibleHint(i == position);
			}
		}
	}

	private static final class GroupPagerAdapter extends FragmentPagerAdapter {
		private final BaseReaderGroupFragment group;

		GroupPagerAdapter(BaseReaderGroupFragment group) {
			// The child fragment manager nests the pages under this fragment, so they follow its
			// lifecycle.
			super(group.getChildFragmentManager());
			this.group = group;
		}

		@Override
		public Fragment getItem(int position) {
			return group.mFragmentList.get(position);
		}

		@Override
		public int getCount() {
			return group.mFragmentList.size();
		}
	}
}
