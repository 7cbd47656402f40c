/*
 * Shows one module's bar recommendations in a pull-to-refresh list, and the from extra picks the
 * request. A value of 1 gives MoreBarListRequest and 2 gives QueryTagDetailRequest, both keyed by
 * barModuleId and page. onCreateImpl reads the extras, sets up a BarRecommendAdapter over items
 * and loads with the loading indicator. onSuccess appends results, or replaces them when
 * isRefreshing is set, and onFail shows an error view whose retry loads again. The static helpers
 * let the refresh listener set the flag, reset page and reload without the indicator.
 */
package com.dangdang.reader.bar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.adapter.BarRecommendAdapter;
import com.dangdang.reader.bar.domain.BarListItem;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.request.BaseStringRequest;
import com.dangdang.reader.request.MoreBarListRequest;
import com.dangdang.reader.request.QueryTagDetailRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;

public class BarRecommendListActivity extends BaseReaderActivity {

	private MyPullToRefreshListView refreshListView;
	private ListView listView;
	private RelativeLayout rootLayout;
	boolean isRefreshing;   // set by a pull-down refresh: the next reply replaces the list
	private BaseAdapter adapter;
	private ArrayList<BarListItem> items;
	private int from;
	private String sourceId;
	private String barModuleId;
	private String barModuleName;
	/**
	 * Starts at 1 and goes to the server with each request; resetPage puts it back to 1.
	 */
	int page = 1;
	
	private View.OnClickListener clickListener = new BarRecommendListClickListener(this);
	private PullToRefreshBase.OnRefreshListener refreshListener = new BarRecommendListRefreshListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new BarRecommendItemClickListener(this);

	// Helpers used by the refresh listener.
	static boolean markRefreshing(BarRecommendListActivity activity) {
		activity.isRefreshing = true;
		return true;
	}

	static int resetPage(BarRecommendListActivity activity) {
		activity.page = 1;
		return 1;
	}

	static void loadWithoutProgress(BarRecommendListActivity activity) {
		activity.loadRecommendations(false);
	}

	static boolean clearRefreshing(BarRecommendListActivity activity) {
		activity.isRefreshing = false;
		return false;
	}
	
	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bar_recommend);
		Intent intent = getIntent();
		sourceId = intent.getStringExtra("");
		barModuleId = intent.getStringExtra("barModuleId");
		barModuleName = intent.getStringExtra("barModuleName");
		// Defaults to 1, so an intent without this extra uses MoreBarListRequest.
		from = intent.getIntExtra("from", 1);
		items = new ArrayList<BarListItem>();
		findViewById(R.id.top).setBackgroundColor(getResources().getColor(R.color.title_bg));
		rootLayout = ((RelativeLayout) findViewById(R.id.root_rl));

		refreshListView = (MyPullToRefreshListView) findViewById(R.id.bar_recommend_list);
		refreshListView.setRefreshMode(2);
		refreshListView.init(refreshListener);
		listView = refreshListView.getRefreshableView();
		listView.setSelector(R.color.transparent);
		// The 1 goes to the adapter as-is; items is the list that onSuccess changes in place.
		adapter = new BarRecommendAdapter(this, 1, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		((TextView) findViewById(R.id.common_title)).setText(barModuleName);
		findViewById(R.id.common_back).setOnClickListener(clickListener);
		loadRecommendations(true);
	}
	
	private void loadRecommendations(boolean refresh) {
		if (refresh) {
			showGifLoadingByUi(rootLayout, -1);
		}
		BaseStringRequest request = null;
		// For a from value other than 1 or 2, request stays null, nothing is sent and no reply
		// follows.
		switch (from) {
		case 1:
			request = new MoreBarListRequest(barModuleId, page, handler);
			break;
		case 2:
			request = new QueryTagDetailRequest(barModuleId, page, handler);
			break;
		}
		if (request != null) {
			sendRequest(request);
		}
	}

	@Override
	public void onSuccess(Message message) {
		RequestResult requestResult = (RequestResult) message.obj;
		@SuppressWarnings("unchecked")
		ArrayList<BarListItem> barItems = (ArrayList<BarListItem>) requestResult.getResult();
		hideGifLoadingByUi(rootLayout);
		// For example, 10 shown plus a reply of 10 gives 20 without the flag, and only the new 10
		// with it.
		if (isRefreshing) {
			items.clear();
		}
		items.addAll(barItems);
		adapter.notifyDataSetChanged();
    	// Unlike the book and member lists, there is no empty view here, so an empty reply just
    	// leaves the list empty.
    	refreshListView.onRefreshComplete();
	}

	@Override
	public void onFail(Message message) {
		hideGifLoadingByUi();
		RequestResult requestResult = (RequestResult) message.obj;
		// This screen sets the top bar id only on failure, right before showErrorView, while the
		// other lists set it in onCreateImpl.
		setTopBarId(R.id.top);
		showErrorView(rootLayout, requestResult);
	}

	@Override
	protected void onDestroyImpl() {
		
	}
	
	@Override
	protected void onRetryClick() {
		loadRecommendations(true);
	}

}
