/*
 * Keeps the tab state of the directory/mark/note screen in step with its ViewPager when the user
 * swipes.
 */
package com.dangdang.reader.dread;

import android.support.v4.view.ViewPager;

final class DirectoryMarkNotePageListener implements ViewPager.OnPageChangeListener {
	final DirectoryMarkNoteActivity activity;

	DirectoryMarkNotePageListener(DirectoryMarkNoteActivity directorymarknoteactivity) {
		this.activity = directorymarknoteactivity;
	}

	@Override
	public final void onPageScrollStateChanged(int i) {
	}

	@Override
	public final void onPageScrolled(int i, float f, int j) {
	}

	@Override
	public final void onPageSelected(int i) {
		// tabs are stored as odd values: 1, 3, 5
		activity.currentTab = i * 2 + 1;
		activity.refreshTabs();
		// Only the newly selected page's fragment is asked to reload, and only if it needs to.
		activity.pagerAdapter.getItem(i).reloadIfNeed();
	}
}
