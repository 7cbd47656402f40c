/*
 * Shows the user's points history in a pull-to-refresh list placed under a header that shows the
 * points total, loading one page per request. onCreateImpl builds the list and its adapter around
 * the shared integralList and calls loadData(true). loadData sends the request and uses the last
 * loaded item's id as the paging position. onSuccess appends each returned page to integralList,
 * updates the total and decides whether further pages exist. onPullUpRefresh asks for the next
 * page until noMoreData is set, and onFail either toasts or shows the error view, whose retry
 * reloads.
 */
package com.dangdang.reader.personal;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.personal.adapter.IntegralAdapter;
import com.dangdang.reader.personal.domain.PersonalIntegralHolder;
import com.dangdang.reader.request.GetIntegralItemListRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.ResultExpCode;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 积分Activity
 */
public class PersonalRetutationActivity extends BaseReaderActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {

	private TextView totalNumText;
	private ListView listView;
	private MyPullToRefreshListView pullRefreshList;
	private ViewGroup rootView;
	private IntegralAdapter adapter = null;
	/**
	 * Total reported by the server; it is shown only when positive and is compared with the
	 * adapter's count to decide whether to keep paging.
	 */
	private int total = 0;
	/**
	 * Accumulates every loaded page in order. Its last element supplies the paging id for the next
	 * request, and the adapter is handed this same list.
	 */
	private List<PersonalIntegralHolder.PersonalIntegral> integralList = null;
	/**
	 * Once set, pull-up only ends the refresh animation and sends no further request.
	 */
	private boolean noMoreData;
	/**
	 * Blocks overlapping requests, for example a pull-up while a page is still loading. It is
	 * cleared in both onSuccess and onFail.
	 */
	private boolean loading;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		setContentView(R.layout.activity_personal_reputation);
		
		findViewById(R.id.common_back).setOnClickListener(this);
		((TextView) findViewById(R.id.common_title)).setText(R.string.personal_reputation_title); //默认显示积分
		setTopViewId(R.id.personal_reputation_detail);
		
		totalNumText = (TextView) findViewById(R.id.total_num);
		totalNumText.getPaint().setFakeBoldText(true);
		rootView = (ViewGroup) findViewById(R.id.root);
		
		// The BELOW rule keeps the list under the detail header inside the root RelativeLayout.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.personal_reputation_detail);
        pullRefreshList = new MyPullToRefreshListView(this);
        pullRefreshList.changeMode(2); // 设置刷新方式
        pullRefreshList.setOnRefreshListener(this);
        listView = pullRefreshList.getRefreshableView();
        rootView.addView(pullRefreshList, params);
        
        findViewById(R.id.top).setBackgroundColor(Utils.getColorResource(mContext, R.color.title_bg));
        
        integralList = new ArrayList<PersonalIntegralHolder.PersonalIntegral>();
        adapter = new IntegralAdapter(this, getClass().getName(), integralList);
        listView.setAdapter(adapter);
        
        listView.setVerticalScrollBarEnabled(false);  // 隐藏滚动条
        listView.setCacheColorHint(Utils.getColorResource(mContext, R.color.transparent)); // 设置拖动列表的时候背景为透明色
        listView.setSelector(new ColorDrawable(0)); //去除黄色选中
        
        // The first page shows the full-screen loading animation. Later pages come from pull-up
        // and rely on the list's own footer instead.
        loadData(true);
	}
	
	@Override
	protected void onDestroyImpl() {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back:
			finish();
			break;
		}
	}
	
	private void loadData(boolean showLoading) {
		if (loading) {
			return;
		}
		loading = true;
		
		if (showLoading) {
			showGifLoadingByUi(rootView, -1);
		}
		
		// Zero is sent for the first page. After that the id of the last loaded item is sent, so
		// each request continues from the end of what is already shown.
		long itemId = 0;
		if (integralList != null && integralList.size() > 0) {
			itemId = integralList.get(integralList.size() - 1).integralItemsId;
		}
		GetIntegralItemListRequest request = new GetIntegralItemListRequest(handler, itemId, "personal");
		sendRequest(request);
	}
	
	@Override
	public void onSuccess(Message msg) {
		// The loading flag and the error view are reset before the result is examined, so a later
		// pull-up can always send again.
		hideGifLoadingByUi(rootView);
		loading = false;
		Object result = msg.obj;
		rootView.setVisibility(View.VISIBLE);
		hideErrorView((RelativeLayout) rootView);
		
		RequestResult requestResult = (RequestResult) msg.obj;
		// Only a PersonalIntegralHolder result is handled. Any other result still clears the
		// loading state and goes on to super.onSuccess.
		if (requestResult.getResult() instanceof PersonalIntegralHolder) {
			PersonalIntegralHolder personalIntegral = (PersonalIntegralHolder) requestResult.getResult();
			pullRefreshList.onRefreshComplete();
			if (personalIntegral != null) {
				List<PersonalIntegralHolder.PersonalIntegral> integralItemsList = null;
				integralItemsList = personalIntegral.accountIntegralList;
				if (integralItemsList != null) {
					total = personalIntegral.accountIntegralTotal;
					// A zero total leaves the header text as it was laid out instead of writing
					// "0".
					if (total > 0) {
						totalNumText.setText(""+total);
					}
					
					if (integralList == null) {
					    showEmptyView((RelativeLayout) rootView, R.drawable.icon_empty_wallet, R.string.reputation_empty, 0);
					} else {
						// New items are appended rather than replacing the list, because each page
						// continues from the previous one.
						integralList.addAll(integralItemsList);
						
						// An empty list after the append means even the first page had no items,
						// so the empty-wallet placeholder replaces the list.
						if (integralList.size() == 0) {
						    showEmptyView((RelativeLayout) rootView, R.drawable.icon_empty_wallet, R.string.reputation_empty, 0);
						} else {
							// Paging continues only while the total exceeds 10 and fewer items
							// than that are in the adapter. For example, a total of 25 with 10
							// items loaded keeps paging; a total of 8 marks the end at once and
							// shows the finish footer.
							if (total > 10 && adapter.getCount() < total) {
								loading = false;
							} else {
								noMoreData = true;
								pullRefreshList.showFinish();
							}
							adapter.setmList(integralList);
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
		
		super.onSuccess(msg);
	}
	
	@Override
	public void onFail(Message msg) {
		hideGifLoadingByUi(rootView);
		loading = false;
		pullRefreshList.onRefreshComplete();
		
		if (msg != null) {
			RequestResult requestResult = (RequestResult) msg.obj;
			ResultExpCode resultExpCode = requestResult.getExpCode();
			// When items are already on screen, a failed page only shows a toast. With nothing
			// loaded, the full error view is shown, and its retry calls loadData(true).
			if (integralList != null && integralList.size() > 0) {
				showToast(resultExpCode.errorMessage);
			} else {
				showErrorView((RelativeLayout) rootView, requestResult);
			}
		}
		
		super.onFail(msg);
	}
	
	@Override
	public void onRetryClick() {
		loadData(true);
		super.onRetryClick();
	}
	
	@Override
	public void onPullDownRefresh() {
	}
	
	@Override
	public void onPullUpRefresh() {
		// Once the end has been reached, the pull gesture is only closed so the footer does not
		// stay in its refreshing state.
		if(noMoreData){
			pullRefreshList.onRefreshComplete();
		}else{
			loadData(false);
		}
	}
	
}
