/*
 * Lists the user's read plans in a pull-to-refresh list so that one can be picked and returned, or
 * a new one started. onCreateImpl builds the views, reads barId and isFromBar from the launch
 * intent and loads the first page. loadPlans sends the request, and onSuccess or onFail handle the
 * reply. The pull handlers and reply handlers share the isLoading, isRefreshing and isListEnd
 * flags. A pull-down makes the next reply replace the list, a pull-up appends, and once the end is
 * marked further pull-ups close at once.
 */
package com.dangdang.reader.readactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.readactivity.adapter.ReadPlanAdapter;
import com.dangdang.reader.readerplan.ChooseInterestActivity;
import com.dangdang.reader.readerplan.ReadPlanManager;
import com.dangdang.reader.readerplan.domain.ReaderPlan;
import com.dangdang.reader.request.GetReadPlanListRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.zframework.utils.ClickUtil;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.DDEditText;
import com.dangdang.zframework.view.DDImageView;
import com.dangdang.zframework.view.DDTextView;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择读书计划
 */
public class SelectReadPlanActivity extends BaseReaderActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener {
	private MyPullToRefreshListView refreshListView;
	private ListView listView;

	private ReadPlanAdapter adapter;
	/**
	 * This is the adapter's backing list, so it is changed in place and followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<ReaderPlan> planList = new ArrayList<ReaderPlan>();
	/**
	 * Set when a reply comes back empty while plans are already shown. A refresh reply clears it.
	 */
	private boolean isListEnd = false;
	/** a list request is in flight */
	private boolean isLoading;
	/** set by a pull-down refresh: the next reply replaces the list */
	private boolean isRefreshing;

	private DDImageView backButton;
	private DDImageView searchIconView;
	private DDImageView searchClearIcon;
	private DDEditText searchEditText;
	private DDTextView titleView;
	private DDTextView searchConfirmView;
	private RelativeLayout rootLayout;

	private String barId;
	private boolean isFromBar;

	/**
	 * The caller gets the chosen plan back in onActivityResult under the request code it passes
	 * here.
	 */
	public static void launchSelectReadPlanActivity(Activity activity,
			int requestCode, String barId, boolean isFromBar) {
		Intent intent = new Intent(activity, SelectReadPlanActivity.class);
		intent.putExtra("barId", barId);
		intent.putExtra("isFromBar", isFromBar);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		setContentView(R.layout.activity_select_readplan);

		findViewById(R.id.add_tv).setOnClickListener(this);

		titleView = (DDTextView) findViewById(R.id.common_title);
		titleView.setText("\u9009\u62e9\u8bfb\u4e66\u8ba1\u5212");
		backButton = (DDImageView) findViewById(R.id.common_back);
		backButton.setOnClickListener(this);
		searchConfirmView = (DDTextView) findViewById(R.id.search_confirm);
		searchIconView = (DDImageView) findViewById(R.id.search_icon);
		searchClearIcon = (DDImageView) findViewById(R.id.search_clear);
		searchEditText = (DDEditText) findViewById(R.id.search_et);

		rootLayout = (RelativeLayout) findViewById(R.id.root);
		initTitleBar(R.id.top);

		refreshListView = (MyPullToRefreshListView) findViewById(R.id.list);
		refreshListView.setRefreshMode(3);
		listView = refreshListView.getRefreshableView();
		adapter = new ReadPlanAdapter(this, false);
		adapter.setDataList(planList);
		listView.setAdapter(adapter);
		listView.setDivider(getResources().getDrawable(R.color.transparent));
		listView.setDividerHeight(UiUtil.dip2px(context, 5));
		refreshListView.init(this);
		listView.setOnItemClickListener(new PlanItemClickListener(this));

		barId = getIntent().getStringExtra("barId");
		// The field's current value, false, is the default when the extra is absent.
		isFromBar = getIntent().getBooleanExtra("isFromBar", isFromBar);

		loadPlans(true);
	}

	@Override
	protected void onDestroyImpl() {

	}

	@Override
	public void onClick(View v) {
		if (ClickUtil.checkFastClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.common_back:
			finish();
			break;
		case R.id.add_tv:
			List<ReaderPlan> shelves = ReadPlanManager.getInstance(this).getShelfPlanList();
			// With ten or more plans on the shelf, a toast is shown instead of opening
			// ChooseInterestActivity.
			if (null != shelves && shelves.size() >= 10) {
				UiUtil.showToast(this,
						getString(R.string.str_plan_too_more));
			} else {
				ChooseInterestActivity.launch(this, -1, true, barId,
						isFromBar);
			}
			break;
		default:
			break;
		}
	}

	private void loadPlans(boolean isShowLoading) {
		// Only one request runs at a time; a call made during loading is dropped.
		if (isLoading) {
			return;
		}
		if (isShowLoading) {
			showGifLoadingByUi(rootLayout, -1);
		}

		long beforeTime = 0;
		// When appending, the request carries the last shown plan's join date. A first load or a
		// refresh sends 0.
		if (!planList.isEmpty() && !isRefreshing) {
			beforeTime = planList.get(planList.size() - 1).getJoinPlanDate();
		}
		GetReadPlanListRequest request = new GetReadPlanListRequest("0,1", beforeTime, 10, accountManager.getUserId(), 1);
		// The flag is set before sending so that any pull during the request is dropped.
		isLoading = true;
		sendRequest(request);
	}

	@Override
	public void onSuccess(Message msg) {
		super.onSuccess(msg);
		hideErrorView(rootLayout);
		hideGifLoadingByUi(rootLayout);
		refreshListView.onRefreshComplete();
		RequestResult requestResult = (RequestResult) msg.obj;
		// An empty page marks the end only when plans are already shown, so an empty first load
		// does not block later pulls.
		if (requestResult.getResult() != null
				&& ((List<?>) requestResult.getResult()).isEmpty()
				&& !planList.isEmpty()) {
			isListEnd = true;
		}

		// A refresh reply replaces the old list and reopens paging.
		if (isRefreshing) {
			planList.clear();
			isRefreshing = false;
			isListEnd = false;
		}
		isLoading = false;
		planList.addAll((List<ReaderPlan>) requestResult.getResult());
		// With nothing to show, the empty view appears and add_tv is brought to the front so that
		// it is drawn above it.
		if (planList.isEmpty()) {
			showEmptyView(rootLayout, R.drawable.icon_empty, R.string.plan_activity_empty, -1);
			findViewById(R.id.add_tv).bringToFront();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onFail(Message msg) {
		hideGifLoadingByUi(rootLayout);
		isLoading = false;
		isRefreshing = false;
		refreshListView.onRefreshComplete();

		RequestResult requestResult = (RequestResult) msg.obj;

		// If plans are already shown, a failure only shows the server message as a toast. With no
		// plans, the error view replaces the list and offers retry.
		if (planList != null && planList.size() > 0) {
			showToast(requestResult.getExpCode().errorMessage);
		} else {
			showErrorView(rootLayout, requestResult);
		}
	}

	@Override
	public void onPullDownRefresh() {
		// The flag only changes while idle, so a pull during a request cannot alter how that
		// request's reply is applied.
		if (!isLoading) {
			isRefreshing = true;
		}
		loadPlans(false);
	}

	@Override
	public void onPullUpRefresh() {
		if (!isLoading) {
			isRefreshing = false;
		}
		// Once the end is reached, the pull-up spinner closes at once and no request is sent.
		if (isListEnd) {
			refreshListView.onRefreshComplete();
		} else {
			loadPlans(false);
		}
	}

	@Override
	protected void onRetryClick() {
		super.onRetryClick();
		// Retry reloads from the error view with the loading animation shown.
		loadPlans(true);
	}

}
