/*
 * Shows the books of one bar, named by the barId and barName extras, in a pull-to-refresh list.
 * onCreateImpl builds the adapter over bookList and then loads with a full-screen loading
 * indicator. onSuccess appends the returned books, first clearing the list when isRefreshing is
 * set, and shows an empty view if the list ends up empty. onFail shows an error view whose retry
 * calls loadBooks again. The static helpers let the refresh listener flip isRefreshing and reload
 * without the indicator.
 */
package com.dangdang.reader.bar;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.adapter.BarBookListAdapter;
import com.dangdang.reader.bar.domain.BarBookItem;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.request.QueryBarBookRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;

public class BarBookListActivity extends BaseReaderActivity {

	private MyPullToRefreshListView refreshListView;
	private ListView listView;
	private RelativeLayout rootLayout;
	boolean isRefreshing;   // set by a pull-down refresh: the next reply replaces the list
	private BarBookListAdapter adapter;
	private ArrayList<BarBookItem> bookList;
	private String barName;
	String barId;
	
	private PullToRefreshBase.OnRefreshListener refreshListener = new BarBookRefreshListener(this);
	private View.OnClickListener clickListener = new BarBookClickListener(this);

	// Helpers used by the refresh listener.
	static boolean markRefreshing(BarBookListActivity activity) {
		activity.isRefreshing = true;
		return true;
	}

	static void loadWithoutProgress(BarBookListActivity activity) {
		activity.loadBooks(false);
	}

	static boolean clearRefreshing(BarBookListActivity activity) {
		activity.isRefreshing = false;
		return false;
	}
	
	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bar_member_list);
		// This is the list given to the adapter below; onSuccess changes it in place and then
		// calls notifyDataSetChanged.
		bookList = new ArrayList<BarBookItem>();
		barId = getIntent().getStringExtra("barId");
		barName = getIntent().getStringExtra("barName");
		adapter = new BarBookListAdapter(this, logTag);
		adapter.setData(bookList);
		findViewById(R.id.top).setBackgroundColor(getResources().getColor(R.color.title_bg));
		rootLayout = ((RelativeLayout) findViewById(R.id.root_rl));
		setTopBarId(R.id.top);
		((TextView) findViewById(R.id.common_title)).setText(barName);
		findViewById(R.id.common_back).setOnClickListener(clickListener);

		refreshListView = (MyPullToRefreshListView) findViewById(R.id.bar_member_list);
		// Mode 1 is passed straight to the view, while the member and recommendation lists use 2.
		refreshListView.setRefreshMode(1);
		refreshListView.init(refreshListener);
		listView = refreshListView.getRefreshableView();
		listView.setAdapter(adapter);
		listView.setSelector(R.color.transparent);
		listView.setOnItemClickListener(new BarBookItemClickListener(this));
		loadBooks(true);
	}
	
	private void loadBooks(boolean refresh) {
		// true, used on first load and on retry, shows the loading gif over rootLayout; false
		// skips it, as in the refresh listener's reload.
		if (refresh) {
			showGifLoadingByUi(rootLayout, -1);
		}
		sendRequest(new QueryBarBookRequest(barId, handler));
	}

	@Override
	public void onSuccess(Message message) {
		RequestResult requestResult = (RequestResult) message.obj;
		@SuppressWarnings("unchecked")
		ArrayList<BarBookItem> books = (ArrayList<BarBookItem>) requestResult.getResult();
		hideGifLoadingByUi(rootLayout);
		// With no refresh pending, books are appended, so 5 shown plus 5 returned gives 10; with a
		// refresh pending, the old 5 are dropped first and 5 remain.
		if (isRefreshing) {
			bookList.clear();
		}
		bookList.addAll(books);
		adapter.notifyDataSetChanged();
		refreshListView.onRefreshComplete();
		// Checked after the add, so the empty view appears only when the whole list is empty, not
		// just when this reply is empty.
		if (bookList.size() == 0) {
    		showEmptyView(rootLayout, R.drawable.icon_empty, R.string.no_bar_book, R.string.refresh);
		}
	}

	@Override
	public void onFail(Message message) {
		hideGifLoadingByUi();
		RequestResult requestResult = (RequestResult) message.obj;
		showErrorView(rootLayout, requestResult);
	}

	@Override
	protected void onDestroyImpl() {

	}
	
	@Override
	protected void onRetryClick() {
		loadBooks(true);
	}

}
