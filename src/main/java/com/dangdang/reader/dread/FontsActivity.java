/*
 * Shows the user's fonts and the fonts for sale in a two-page pager, with one tab for each. Tab
 * clicks go through FontsClickListener and swipes through FontsPageListener. Both end in switchTab
 * or refreshList, which keep currentTab, the pager page and the selected tab in step.
 */
package com.dangdang.reader.dread;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.dread.fragment.ChargeFontsFragment;
import com.dangdang.reader.dread.fragment.MyFontsFragment;

/**
 * The fonts screen: two pages, the user's fonts (0) and the fonts for sale or bought (1), chosen
 * by the tabs or by swiping. A font made the reading font answers RESULT_OK.
 */
public class FontsActivity extends BaseReaderActivity {

	int currentTab = 0;
	private ViewPager viewPager;
	private View mineTab;
	private View chargeTab;
	private MyFontsFragment myFontsFragment;
	private ChargeFontsFragment chargeFontsFragment;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		setContentView(R.layout.read_fonts);
		View.OnClickListener clickListener = new FontsClickListener(this);
		findViewById(R.id.common_back).setOnClickListener(clickListener);
		mineTab = findViewById(R.id.font_list_mine);
		chargeTab = findViewById(R.id.font_list_charge);
		mineTab.setOnClickListener(clickListener);
		chargeTab.setOnClickListener(clickListener);

		// Both fragments are made once here and returned by getItem, so refreshList can call
		// myFontsFragment directly.
		myFontsFragment = new MyFontsFragment();
		chargeFontsFragment = new ChargeFontsFragment();
		viewPager = (ViewPager) findViewById(R.id.font_list_viewpager);
		// Page 0 is always myFontsFragment and page 1 is chargeFontsFragment, which matches the
		// values currentTab takes.
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return position == 0 ? myFontsFragment : chargeFontsFragment;
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
		viewPager.setOnPageChangeListener(new FontsPageListener(this));
		refreshList();
	}

	/** Shows the page of the tab: 0 the user's fonts, 1 the fonts for sale. */
	public final void switchTab(int tab) {
		currentTab = tab;
		viewPager.setCurrentItem(tab);
		refreshList();
	}

	/** Marks the tab shown; the user's fonts are read again, a font bought may have come in. */
	final void refreshList() {
		mineTab.setSelected(currentTab == 0);
		chargeTab.setSelected(currentTab == 1);
		// getView is null until the fragment's view exists, so the first call from onCreateImpl
		// skips loading.
		if (currentTab == 0 && myFontsFragment.getView() != null) {
			myFontsFragment.loadFonts();
		}
	}

	@Override
	protected void onDestroyImpl() {
	}
}
