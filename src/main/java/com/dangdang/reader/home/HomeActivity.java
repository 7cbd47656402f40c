/*
 * Hosts the home community screen. A title bar with a search icon and two tab labels sits over a
 * group fragment that holds the hot and followed community fragments. Tapping a label sets
 * currentTab, switches the group fragment's page and calls updateTabState, which moves the tab
 * indicator and makes the chosen label selected and unclickable. The group fragment also gets a
 * page-change listener bound to this activity. A weak-reference handler is created, but it only
 * passes messages to the default Handler handling.
 */
package com.dangdang.reader.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.base.BaseReaderGroupFragment;
import com.dangdang.reader.find.fragment.CommunityAttenFragment;
import com.dangdang.reader.find.fragment.CommunityHotFragment;
import com.dangdang.reader.search.SearchLauncher;
import com.dangdang.reader.view.TabScrollView;
import com.dangdang.zframework.BaseFragment;
import com.dangdang.zframework.utils.UiUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseReaderActivity implements OnClickListener {
	private TextView hotTextView;
	private TextView attenTextView;

	private TabScrollView tabScrollView;
	private ImageView searchImageView;
	private RelativeLayout titleLayout;
	
	private BaseReaderGroupFragment groupFragment;

	private HomeHandler handler;
	/**
	 * Tab index: 0 for the hot label and 1 for the followed label, also used as the indicator row.
	 */
	int currentTab = 0;

	protected final int getLayoutStyle() {
		return 75;
	}

	@Override
	public boolean isTransparentSystemBar() {
		return false;
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		setContentView(R.layout.tab_home);

		handler = new HomeHandler(this);

		titleLayout = (RelativeLayout) findViewById(R.id.title_rl);

		searchImageView = (ImageView) findViewById(R.id.search_iv);
		tabScrollView = (TabScrollView) findViewById(R.id.tab_scroll);
		hotTextView = (TextView) findViewById(R.id.hot_tv);
		attenTextView = (TextView) findViewById(R.id.atten_tv);
		hotTextView.setOnClickListener(this);
		attenTextView.setOnClickListener(this);
		searchImageView.setOnClickListener(this);

		tabScrollView.setScrollDrawable(R.color.white);
		// Sizes are given in dp and converted to pixels for the screen density; for example, 50 dp
		// becomes 100 px at density 2.
		tabScrollView.setRowParam(2, UiUtil.dip2px(this, 50.0F));
		tabScrollView.setWidthCustom(UiUtil.dip2px(this, 160.0F));

		
		CommunityHotFragment hot=new CommunityHotFragment();	
		CommunityAttenFragment atten=new CommunityAttenFragment();
		// List order sets the page indices: hot is page 0 and followed is page 1, matching the
		// values of currentTab.
		List<BaseFragment> fs=new ArrayList<BaseFragment>();
		fs.add(hot);
		fs.add(atten);
		
		FragmentTransaction transaction=this.getSupportFragmentManager().beginTransaction();
		groupFragment=new BaseReaderGroupFragment();
		groupFragment.setFragmentList(fs);
		transaction.replace(R.id.content_fl, groupFragment);
		// Allows the commit even if state was already saved. The transaction runs asynchronously,
		// so the fragment may not be attached yet when the listener below is set.
		transaction.commitAllowingStateLoss();
		
		groupFragment.setPageChangeListener(new HomePageSelectedListener(this));
		
		// At start only the hot label is updated, since currentTab begins at 0 and the followed
		// label keeps its default state.
		hotTextView.setSelected(currentTab == 0);
		hotTextView.setClickable(currentTab == 0 ? false : true);
	}


	/**
	 * 搜索与标签点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.search_iv:
			// Opens search, passing 2 as the second argument.
			SearchLauncher.launch(this, 2);
            break;
        case R.id.hot_tv:{
					// Tapping the current tab again cannot happen, because updateTabState makes
					// that label unclickable.
					currentTab = 0;
					groupFragment.setSelection(currentTab);
					updateTabState();
					break;
				}
        case R.id.atten_tv:{
					currentTab = 1;
					groupFragment.setSelection(currentTab);
					updateTabState();
					break;
				}
		}
	}

	final void updateTabState() {
		// The indicator row index is the same as the tab index.
		tabScrollView.setTargetRow(currentTab);

		hotTextView.setSelected(currentTab == 0);
		hotTextView.setClickable(currentTab == 0 ? false : true);

		attenTextView.setSelected(currentTab == 1);
		attenTextView.setClickable(currentTab == 1 ? false : true);


	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first, non-repeated back press returns false before the superclass sees it, so the
		// default back handling is skipped for it; repeated presses go to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	// Instances should be constructed in "onCreate()".
	private static final class HomeHandler extends Handler {
		private final WeakReference<HomeActivity> activityRef;

		HomeHandler(HomeActivity activity) {
			activityRef = new WeakReference<HomeActivity>(activity);
		}

		@Override
		public final void handleMessage(Message msg) {
			HomeActivity activity = activityRef.get();
			// Messages are dropped once the activity is collected; the weak reference keeps
			// pending messages from holding the activity in memory.
			if (activity != null) {
				super.handleMessage(msg);
			}
		}
	}

    @Override
    public boolean isSwipeBack() {
        return false;
    }

	@Override
	protected void onDestroyImpl() {

	}

}
