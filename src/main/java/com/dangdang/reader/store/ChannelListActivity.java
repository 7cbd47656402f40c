/*
 * Shows a server-fetched channel list in a pull-to-refresh list, ten items per page. Pull-down
 * restarts at offset 0 and pull-up requests the next page. onSuccess advances pageOffset or sets
 * noMoreData, and the refresh callbacks read both. The inherited isLoading flag stops overlapping
 * requests. It is set in loadChannels and cleared on success or when there is no network. The
 * refresh receiver is registered in onCreateImpl and must stay paired with the unregister in
 * onDestroyImpl. Failures show a full error page while the list is empty, and otherwise a toast.
 */
package com.dangdang.reader.store;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.request.GetChannelListRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.ResultExpCode;
import com.dangdang.reader.search.SearchLauncher;
import com.dangdang.reader.store.adapter.ChannelListAdapter2;
import com.dangdang.reader.store.domain.ChannelInfo;
import com.dangdang.reader.store.domain.ChannelListHolder;
import com.dangdang.reader.utils.FirstGuideManager;
import com.dangdang.reader.utils.NetUtils;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.zframework.utils.StringUtil;
import com.dangdang.zframework.view.DDTextView;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;


public class ChannelListActivity extends BaseReaderActivity implements View.OnClickListener
		,AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener
{
	private MyPullToRefreshListView pullToRefreshListView;
	private ListView listView;
	ChannelListAdapter2 channelAdapter;
	private View topBar;
	private View backButton;
	private DDTextView titleView;
	private View menuView;
	private RelativeLayout rootLayout;
	private RelativeLayout guideLayout;
	private ImageView backImage;
	private ImageView menuButton;
	/**
	 * This is the index of the first item of the next page to request. It stays 0 until a page
	 * arrives without exhausting the total, then grows by 10.
	 */
	private int pageOffset= 0;
	private boolean noMoreData;
	private String sourceFrom;
	/**
	 * Defaults to 1 when the intent lacks it, and is sent to the server as a string.
	 */
	private int fullFlag;
	
	@Override
	protected void onCreateImpl(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_channel_more);
		sourceFrom = getIntent().getStringExtra("src_from");
		if(StringUtil.isEmpty(sourceFrom))
			sourceFrom = "all_channel_test";
		fullFlag = getIntent().getIntExtra("isFull", 1);
		rootLayout = (RelativeLayout) findViewById(R.id.root);
		topBar = findViewById(R.id.top);
		backButton = topBar.findViewById(R.id.common_back);
		menuView = topBar.findViewById(R.id.common_menu);
		topBar.setBackgroundResource(R.color.title_bg);
		titleView = (DDTextView) topBar.findViewById(R.id.common_title);
		titleView.setText(getString(R.string.tab_channel_list));
		
		menuButton = (ImageView) topBar.findViewById(R.id.common_menu_btn);
		menuButton.setImageDrawable(getResources().getDrawable(R.drawable.bookstore_search));
		backImage = (ImageView) topBar.findViewById(R.id.common_back);
		backImage.setImageDrawable(getResources().getDrawable(R.drawable.pindao_back));
		
		pullToRefreshListView = (MyPullToRefreshListView) findViewById(R.id.pullListView);
		pullToRefreshListView.setRefreshMode(3);
		pullToRefreshListView.init(this);
		listView = pullToRefreshListView.getRefreshableView();
		channelAdapter = new ChannelListAdapter2(this, listView);
		channelAdapter.setData(null);
		listView.setAdapter(channelAdapter);
		listView.setVerticalScrollBarEnabled(false);
		listView.setCacheColorHint(getResources().getColor(R.color.transparent));
		listView.setSelector(R.color.transparent);
		
		guideLayout = (RelativeLayout) findViewById(R.id.channel_guide);
		backButton.setOnClickListener(this);
		menuView.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		guideLayout.setOnClickListener(this);
		
		IntentFilter filter = new IntentFilter();
        filter.addAction("action_refresh");
		// The receiver object comes from a field initializer, so it already exists when it is
		// registered here.
		registerReceiver(refreshReceiver, filter);
		initTitleBar(R.id.top);
		
		loadChannels(true);
	}

	@Override
	protected void onDestroyImpl()
	{
		unregisterReceiver(refreshReceiver);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.common_back:
				finish();
				break;
			case R.id.channel_guide:
				// Once the guide has been removed, the field is nulled, so a repeated click does
				// nothing.
				if (guideLayout != null)
				{
					rootView.removeView(guideLayout);
					guideLayout = null;
					System.gc();
					FirstGuideManager.getInstance(ChannelListActivity.this).setFirstGuide(FirstGuideManager.FirstGuideTag.IS_FIRST_SHELF_GUIDE, false);
				}
				break;
			case R.id.channel_booklist:
				Intent intent = new Intent(ChannelListActivity.this, ChannelBookListActivity.class);
				intent.putExtra("refer", "channel");
				startActivity(intent);
				break;
			case R.id.common_menu:
				SearchLauncher.launch(this, 2);
				break;
		}
	}

	private BroadcastReceiver refreshReceiver = new ChannelListUpdateReceiver(this);
	/**
	 * Without a network, this stops the refresh spinner, shows the error page only if nothing is
	 * listed yet, and returns without sending a request. The early return also clears isLoading so
	 * a later retry is not blocked.
	 */
	private void loadChannels(boolean showLoading){
		if (!NetUtils.checkNetwork(this))
		{
			showToast(R.string.no_net_tip);
			pullToRefreshListView.onRefreshComplete();
			if (channelAdapter.getCount() <= 0){
				// show the error page with the no-network error code
				RequestResult requestResult = new RequestResult();
				ResultExpCode exp = new ResultExpCode();
				exp.errorCode = "9998";
				requestResult.setExpCode(exp);
				showErrorView(rootLayout, requestResult);
			}
			isLoading = false;
			return;
		}
		
		// A request is already in flight, so a second refresh is ignored until onSuccess clears
		// the flag.
		if (isLoading)
			return;
		isLoading = true;
		if (showLoading){
			showGifLoadingByUi(rootView, 0);
		}
		
		// The end index is inclusive, so offset 0 asks for items 0 to 9 and offset 10 asks for
		// items 10 to 19.
		GetChannelListRequest request = new GetChannelListRequest(handler, pageOffset, pageOffset + 10 - 1, sourceFrom, String.valueOf(fullFlag));
		sendRequest(request);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		ChannelInfo item = channelAdapter.getList().get(position);
		ChannelDetailActivity.launcherChannelDetailActivity(this, item.getChannelId(), "find");
	}
	
	@Override
	public void onPullDownRefresh()
	{
		// Returning to offset 0 makes onSuccess clear the adapter before filling it, so stale
		// pages are dropped.
		pageOffset = 0;
		noMoreData = false;
		loadChannels(false);
	}

	@Override
	public void onPullUpRefresh()
	{
		// When the last page is already loaded, no request is sent. The spinner is stopped and the
		// end marker is shown.
		if (noMoreData){
			pullToRefreshListView.onRefreshComplete();
			pullToRefreshListView.showFinish();
		}else
			loadChannels(false);
	}

	@Override
	protected void onRetryClick()
	{
		loadChannels(true);
		super.onRetryClick();
	}

	@Override
	public void onSuccess(Message msg)
	{
		isLoading = false;
		pullToRefreshListView.onRefreshComplete();
		pullToRefreshListView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.VISIBLE);
		// The guide overlay appears only on the first successful load ever, and the flag is
		// cleared right away. On later loads the overlay is removed from the root view instead.
		if (FirstGuideManager.getInstance(this).isFirstGuide(FirstGuideManager.FirstGuideTag.IS_FIRST_CHANNELLIST_GUIDE))
		{
			guideLayout.setVisibility(View.VISIBLE);
			FirstGuideManager.getInstance(this).setFirstGuide(FirstGuideManager.FirstGuideTag.IS_FIRST_CHANNELLIST_GUIDE, false);
		}
		else
		{
			rootView.removeView(guideLayout);
			guideLayout = null;
			System.gc();
		}
		RequestResult requestResult = (RequestResult)msg.obj;
		if (requestResult.getResult() instanceof ChannelListHolder)
		{
			ChannelListHolder channelHolder=((ChannelListHolder)requestResult.getResult()); 
			if (channelHolder == null)
			{
				showErrorView();
			}
			else if (channelHolder.getChannelList() == null && this.channelAdapter.getList().size() == 0)
			{
				showErrorView();
			}
			else
			{
				// A page is applied when it has items, or when the list is still empty. With a
				// total of 25 and the adapter holding 10, then 20, then 25 items, the offset goes
				// 0→10→20 and the third page sets noMoreData. A total of 10 or less ends paging
				// after the first page.
				if ((channelHolder.getChannelList() != null && channelHolder.getChannelList().size() != 0) || this.channelAdapter.getCount() <= 0)
				{
					if (pageOffset == 0)
						this.channelAdapter.clear();
					this.channelAdapter.setData(channelHolder.getChannelList());
					this.titleView.setText(channelHolder.getName());
					if (channelHolder.getTotal() <= 10 || this.channelAdapter.getCount() >= channelHolder.getTotal())
						noMoreData = true;
					else
						pageOffset += 10;
				}
				else
				{
					// An empty page arrived while items are already listed, so paging stops here.
					pullToRefreshListView.showFinish();
					noMoreData = true;
				}
			}
		}
		super.onSuccess(msg);
	}

	@Override
	public void onFail(Message msg)
	{
		// The spinner stops even when msg is null. Only the error display needs the result.
		pullToRefreshListView.onRefreshComplete();
		if(msg != null) {
			RequestResult requestResult = (RequestResult)msg.obj;
			ResultExpCode exp = requestResult.getExpCode();
			// With nothing listed, the list is hidden and the error page replaces it. If items are
			// already shown, they stay and only a toast reports the error, which is empty when no
			// message is present.
			if (this.channelAdapter.getCount() <= 0){
				pullToRefreshListView.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				super.showErrorView(rootLayout, requestResult);
			}
			else
				showToast(exp == null || StringUtil.isEmpty(exp.errorMessage) ? "" : exp.errorMessage);
		}
		super.onFail(msg);
	}

	/**
	 * Both the list and its pull-to-refresh wrapper are hidden so the error page is not covered.
	 */
	private void showErrorView(){
		super.showErrorView(rootLayout, R.drawable.icon_error_server, R.string.time_out_tip,
				R.string.refresh);
		listView.setVisibility(View.GONE);
		pullToRefreshListView.setVisibility(View.GONE);
	}
	
}
