/*
 * Book import screen with three tabs (fast, local and wifi), each backed by a fragment placed in
 * R.id.frame. The quick scan fragment is shown first. Tapping another tab recolors the tab labels
 * and underlines and replaces the fragment.
 */
package com.dangdang.reader.personal;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dangdang.statistics.agent.StatisticsAgent;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.personal.fragment.BrowserFragment;
import com.dangdang.reader.personal.fragment.QuickScanFragment;
import com.dangdang.reader.personal.wifi.WifiFragment;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.BaseFragment;

/**
 * 书籍导入 Activity
 * 
 */
public class ImportActivity extends BaseReaderActivity implements
		View.OnClickListener {

	/**
	 * Index i in both arrays is the same tab, matching the position passed to selectTab.
	 */
	private TextView[] tabViews = new TextView[3];
	private View[] tabLines = new View[3];
	/**
	 * Starts at 0 to match the quick scan fragment attached in onCreateImpl.
	 */
	private int currentTab = 0;

	protected final boolean isFeatureEnabled() {
		return false;
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		setContentView(R.layout.activity_import);

		findViewById(R.id.top_bar).setBackgroundResource(R.color.title_bg);
		findViewById(R.id.tabs).setBackgroundResource(R.color.title_bg);

		((TextView) findViewById(R.id.common_title))
				.setText(R.string.import_book);
		findViewById(R.id.common_back).setOnClickListener(this);

		tabViews[0] = (TextView) findViewById(R.id.fast);
		tabViews[1] = (TextView) findViewById(R.id.local);
		tabViews[2] = (TextView) findViewById(R.id.wifi);
		for (TextView tab : tabViews) {
			tab.setOnClickListener(this);
		}

		tabLines[0] = findViewById(R.id.line1);
		tabLines[1] = findViewById(R.id.line2);
		tabLines[2] = findViewById(R.id.line3);

		View topView = findViewById(R.id.top_bar);
		topView.setBackgroundColor(Utils.getColorResource(context, R.color.title_bg));
		// selectTab is not called here, so the initial tab styling comes from the layout.
		replaceFragment(new QuickScanFragment(), R.id.frame);
	}

	@Override
	protected void onDestroyImpl() {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.common_back:
			finish();
			break;
		case R.id.fast:
			selectTab(0);
			break;
		case R.id.local:
			selectTab(1);
			break;
		case R.id.wifi:
			selectTab(2);
			break;
		}
	}

	private void selectTab(int position) {
		// Tapping the current tab does nothing, so its fragment is not rebuilt.
		if (currentTab == position) {
			return;
		}

		// The old tab is reset before the new one is highlighted; going from 0 to 2, for example,
		// dims tab 0, hides line1, turns tab 2 white and shows line3.
		tabViews[currentTab].setTextColor(getResources().getColor(
				R.color.import_normal));
		tabLines[currentTab].setVisibility(View.INVISIBLE);

		tabViews[position].setTextColor(Color.WHITE);
		tabLines[position].setVisibility(View.VISIBLE);
		currentTab = position;

		BaseFragment fragment = null;
		// A new fragment instance is made on each switch, so returning to a tab starts it fresh.
		switch (position) {
		case 0:
			fragment = new QuickScanFragment();
			break;
		case 1:
			fragment = new BrowserFragment();
			break;
		case 2:
			fragment = new WifiFragment();
			break;
		}
		if(null!=fragment){
			replaceFragment(fragment, R.id.frame);
		}
	}

	@Override
	protected void onStatisticsResume() {
		StatisticsAgent.onResume(this);
	}

	@Override
	protected void onStatisticsPause() {
		StatisticsAgent.onPause(this);
	}
}
