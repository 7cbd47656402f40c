/*
 * Shows two download pages for comics, "add download" and "my download", under a scrolling title
 * bar. onCreateImpl styles the title bar, builds both fragments in tab order and installs them in
 * a BaseReaderGroupFragment. It then attaches listeners that link title selection and page
 * changes. isInitAddDownloadData records whether the add-download page's data has been
 * initialised, readable and settable from outside.
 */
package com.dangdang.reader.dread;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.base.BaseReaderGroupFragment;
import com.dangdang.reader.dread.fragment.AddDownloadFragment;
import com.dangdang.reader.dread.fragment.MyDownloadFragment;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.ScrollTitleView;
import com.dangdang.reader.view.ScrollTitleView.TitleItem;
import com.dangdang.zframework.BaseFragment;
import com.dangdang.zframework.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class ComicsDownloadManagerActivity extends BaseReaderActivity implements OnClickListener {
	private Context context = this;
	ScrollTitleView titleBar;
	BaseReaderGroupFragment groupFragment;
	private AddDownloadFragment addDownloadFragment;
	MyDownloadFragment myDownloadFragment;
	
	// 我要下载是否初始化过
	private boolean isInitAddDownloadData = false;
	/**
	 * onCreateImpl passes selectedTab + 1 to the title bar, so the initial value 0 yields a
	 * title-bar selection of 1.
	 */
	int selectedTab = 0;
	final ScrollTitleView.OnSelectionListener selectionListener = new ComicsDownloadTitleSelectionListener(this);
	final BaseReaderGroupFragment.PageSelectedListener pageChangeListener = new ComicsDownloadPageListener(this);
	
	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		setContentView(R.layout.activity_comics_download_manager);
		findViewById(R.id.common_menu_btn).setVisibility(View.GONE);
		TextView titleText = (TextView) findViewById(R.id.common_title);
		titleText.setText(R.string.download_manager);
		findViewById(R.id.common_back).setOnClickListener(this);
		findViewById(R.id.title_layout).setBackgroundColor(Utils.getColorResource(context, R.color.title_bg));
		titleBar = (ScrollTitleView) findViewById(R.id.title_bar);
		titleBar.setTitleTextColor(getResources().getColorStateList(R.color.gray43464c_gray81858b));
		titleBar.setLineColor(getResources().getColor(R.color.red_ff4e4e));
		// Both sizes are given in dp and converted to pixels for the current screen density.
		titleBar.setLineWidth(UiUtil.dip2px(this, 87));
		titleBar.setTitleTextSize(UiUtil.dip2px(this, 14));
		TitleItem[] titleArray = new TitleItem[] {
				new TitleItem(getString(R.string.add_download)), new TitleItem(getString(R.string.my_download))
		};
		titleBar.setTitleArray(titleArray);
		titleBar.setSelection(selectedTab + 1);
		titleBar.setOnSelectionListener(selectionListener);
		List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
		addDownloadFragment = new AddDownloadFragment();
		myDownloadFragment = new MyDownloadFragment();
		// Fragment order must match titleArray order: index 0 is add-download, index 1 is
		// my-download.
		fragmentList.add(addDownloadFragment);
		fragmentList.add(myDownloadFragment);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		groupFragment = new BaseReaderGroupFragment();
		groupFragment.setFragmentList(fragmentList);
		fragmentTransaction.replace(R.id.content_layout, groupFragment);
		// commitAllowingStateLoss lets the transaction proceed even if the activity state was
		// already saved.
		fragmentTransaction.commitAllowingStateLoss();
		groupFragment.setPageChangeListener(pageChangeListener);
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

		default:
			break;
		}
	}
	
	public boolean isInitAddDownloadData(){
		return isInitAddDownloadData;
	}
	public void setIsInitAddDownloadData(boolean isInitAddDownloadData){
		this.isInitAddDownloadData = isInitAddDownloadData;
	}

}
