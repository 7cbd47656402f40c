/*
 * Lists the members of one bar in a pull-to-refresh list, loaded one page at a time by
 * QueryBarMemberRequest with the current page. onCreateImpl gives the adapter memberList, the
 * signed-in user's id and the shared click listener, then loads with the loading indicator.
 * onSuccess appends the reply, or replaces the list when isRefreshing is set, and shows an empty
 * view when nothing is listed. onFail shows an error view whose retry loads the same page again.
 * The static helpers let the refresh listener set the flag, reset page to 1 and reload without the
 * indicator.
 */
package com.dangdang.reader.bar;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.bar.adapter.MemberListAdapter;
import com.dangdang.reader.bar.domain.BarMemberItem;
import com.dangdang.reader.request.QueryBarMemberRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;

public class BarMemberListActivity extends BaseReaderActivity {

	private MyPullToRefreshListView refreshListView;
	private ListView listView;
	private RelativeLayout rootLayout;
	boolean isRefreshing;   // set by a pull-down refresh: the next reply replaces the list
	private MemberListAdapter adapter;
	private ArrayList<BarMemberItem> memberList;
	private String barId;
	/**
	 * Sent as-is with every request; within this class only onCreateImpl and resetPage set it,
	 * both to 1.
	 */
	int page;
	
	private PullToRefreshBase.OnRefreshListener refreshListener = new BarMemberListRefreshListener(this);
	private View.OnClickListener clickListener = new BarMemberListClickListener(this);

	// Helpers used by the refresh listener.
	static boolean markRefreshing(BarMemberListActivity activity) {
		activity.isRefreshing = true;
		return true;
	}

	/**
	 * Returns the value it stores, so the caller can use it inline.
	 */
	static int resetPage(BarMemberListActivity activity) {
		activity.page = 1;
		return 1;
	}

	static void loadWithoutProgress(BarMemberListActivity activity) {
		activity.loadMembers(false);
	}

	static boolean clearRefreshing(BarMemberListActivity activity) {
		activity.isRefreshing = false;
		return false;
	}
	
	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bar_member_list);
		page = 1;
		memberList = new ArrayList<BarMemberItem>();
		barId = getIntent().getStringExtra("barId");
		// The adapter gets the current user's id and the same click listener that the back button
		// uses.
		adapter = new MemberListAdapter(this, accountManager.getUserId());
		adapter.setOnClickListener(clickListener);
		adapter.setData(memberList);
		findViewById(R.id.top).setBackgroundColor(getResources().getColor(R.color.title_bg));
		rootLayout = ((RelativeLayout) findViewById(R.id.root_rl));
		setTopBarId(R.id.top);
		((TextView) findViewById(R.id.common_title)).setText(R.string.bar_member_list_title);
		findViewById(R.id.common_back).setOnClickListener(clickListener);

		refreshListView = (MyPullToRefreshListView) findViewById(R.id.bar_member_list);
		// Mode 2, unlike the book list's 1; the value is passed straight to the view.
		refreshListView.setRefreshMode(2);
		refreshListView.init(refreshListener);
		listView = refreshListView.getRefreshableView();
		listView.setAdapter(adapter);
		listView.setSelector(R.color.transparent);
		listView.setOnItemClickListener(new BarMemberListItemClickListener(this));
		loadMembers(true);
	}
	
	private void loadMembers(boolean refresh) {
		if (refresh) {
			showGifLoadingByUi(rootLayout, -1);
		}
		sendRequest(new QueryBarMemberRequest(barId, page, handler));
	}

	@Override
	public void onSuccess(Message message) {
		RequestResult requestResult = (RequestResult) message.obj;
		@SuppressWarnings("unchecked")
		ArrayList<BarMemberItem> members = (ArrayList<BarMemberItem>) requestResult.getResult();
		// Unlike the book list, this hides the indicator without passing rootLayout.
		hideGifLoadingByUi();
		// For example, after a first reply of 20 members, a second reply of 20 without the flag
		// gives 40; with the flag set, only the new 20 remain.
		if (isRefreshing) {
			memberList.clear();
		}
		memberList.addAll(members);
		adapter.notifyDataSetChanged();
		refreshListView.onRefreshComplete();
		
		if (memberList.size() == 0) {
    		showEmptyView(rootLayout, R.drawable.icon_empty, R.string.no_bar_member, R.string.refresh);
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
		// Reloads the current page, which is not necessarily page 1.
		loadMembers(true);
	}

}
