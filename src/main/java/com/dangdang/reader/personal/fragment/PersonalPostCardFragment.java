/*
 * Shows the user's published post cards in a pull-to-refresh list, paged by each card's
 * storeDateLong. loadPosts guards with isLoading and requests the POST list after the last loaded
 * card. onSuccess appends the page to postListState.cards, which the adapter displays, and reports
 * totalCount to PersonalPostActivity in slot 2. onFail shows a toast if cards exist, otherwise an
 * error view. A row tap opens the post, and a tap on its source opens that bar's article list. A
 * receiver for vote-change broadcasts lives from view creation to onDestroyImpl.
 */
package com.dangdang.reader.personal.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dangdang.reader.DDApplication;
import com.dangdang.reader.R;
import com.dangdang.reader.bar.BarArticleListActivity;
import com.dangdang.reader.bar.ViewArticleActivity;
import com.dangdang.reader.domain.CardItem;
import com.dangdang.reader.personal.PersonalPostActivity;
import com.dangdang.reader.personal.adapter.PostCardAdapter;
import com.dangdang.reader.personal.list.CardPageState;
import com.dangdang.reader.request.GetPostListRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.zframework.utils.ClickUtil;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.util.List;

public class PersonalPostCardFragment extends BasePersonalFragment implements
											View.OnClickListener, 
											AdapterView.OnItemClickListener, 
											PullToRefreshBase.OnRefreshListener {
	private MyPullToRefreshListView pullListView;
	private ListView listView;
	private View contentView;
	/**
	 * Hosts the loading, prompt and error views.
	 */
	private RelativeLayout rootLayout;
	PostCardAdapter postAdapter;
	/**
	 * Cards plus a loading flag that turns true once a page comes back empty while cards exist; it
	 * then ends pull-up paging.
	 */
	CardPageState  postListState;
	
	/**
	 * Pull-down in progress. It makes loadPosts send cursor 0 and onSuccess replace the cards
	 * instead of appending.
	 */
	private boolean isRefreshing = false;
	/**
	 * Stops overlapping requests; cleared in onSuccess (for the list action) and in onFail.
	 */
	private boolean isLoading = false;
	private boolean shouldUpdateTotal = true;// 是否应当更新卡片的总数
	/**
	 * Reported to the activity after each success; readable through getTotal.
	 */
	private int totalCount;
	
	private BroadcastReceiver refreshReceiver = new PersonalPostCardVoteReceiver(this);	
	@Override
	public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Page state is kept outside the view, so it survives the view being rebuilt.
		if (postListState == null) {
			postListState = new CardPageState();
		}

		// The view is built once; later calls detach the cached view from its old parent and
		// return it.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_personal_post, null);
			rootLayout = (RelativeLayout) contentView.findViewById(R.id.root);
			pullListView = (MyPullToRefreshListView) contentView.findViewById(R.id.list_view);
			pullListView.setRefreshMode(3);
			pullListView.init(this);
			listView = pullListView.getRefreshableView();
			listView.setSelector(new ColorDrawable(0));
			listView.setDividerHeight(Utils.dip2px(getActivity(), 5));
			listView.setOnItemClickListener(this);

			// This fragment is passed as the adapter's click listener, which is how onClick
			// receives taps on a card's source.
			postAdapter = new PostCardAdapter(getActivity(),logTag,this);
			postAdapter.setmList(postListState.cards);
			listView.setAdapter(postAdapter);

			loadPosts(true);
			// Listens for vote-change broadcasts; the receiver is unregistered in onDestroyImpl.
			IntentFilter filter = new IntentFilter();
			filter.addAction("ACTION_VOTE_INFO_CHANGE");
			getActivity().registerReceiver(refreshReceiver, filter);
			getActivity().registerReceiver(refreshReceiver, new IntentFilter("ACTION_VOTE_INFO_CHANGE"));
		} else {
			if(contentView.getParent() != null){
				((ViewGroup) contentView.getParent()).removeView(contentView);
			}
		}
		return contentView;
	}

	@Override
	public void onReady() {

	}

	private void loadPosts(boolean loading){
		// A call while a request is in flight is dropped.
		if(isLoading){
			return;
		}
		isLoading = true;
		if (loading) {
			showGifLoadingByUi(rootLayout, -1);
		}
		long storeDate = 0;
		// The cursor is the last card's storeDateLong, or 0 when the list is empty or refreshing.
		if(!postListState.cards.isEmpty() && !isRefreshing){
			int size = postListState.cards.size();
			storeDate = postListState.cards.get(size-1).storeDateLong;
		}

		sendRequest(new GetPostListRequest(handler, null, storeDate,GetPostListRequest.POST));
	}

	@Override
	public void onSuccess(Message msg) {
		super.onSuccess(msg);
		hideGifLoadingByUi(rootLayout);
		hidePromptView(rootLayout);

		pullListView.onRefreshComplete();

		RequestResult requestResult = (RequestResult) msg.obj;
		
		// An empty page after earlier cards marks the end of the list for onPullUpRefresh.
		if (requestResult.getResult()!=null&&((List<CardItem>)requestResult.getResult()).isEmpty() && !postListState.cards.isEmpty()) {
			postListState.loading = true;
		}

		// Only list responses change the cards; other actions still reach the count update below.
		if (requestResult.getAction().equals(GetPostListRequest.ACTION)) {
			if (isRefreshing) {
				// Old cards stay on screen until the refreshed page arrives, then they are
				// replaced.
				postListState.cards.clear();
				isRefreshing = false;
			}

			isLoading = false;

			hideGifLoadingByUi(rootLayout);

			postListState.cards.addAll((List<CardItem>) requestResult.getResult());
			postAdapter.notifyDataSetChanged();

			if (postListState.cards.isEmpty()) {
				showPromptView(rootLayout, R.drawable.icon_empty_card, R.string.card_empty3, -1);
			}
			if (shouldUpdateTotal) {
				totalCount = msg.getData().getInt("totalCount");
			}
		}
		// Slot 2 in the activity's counters belongs to this post list.
		if(getActivity() instanceof PersonalPostActivity ){
			((PersonalPostActivity)getActivity()).setNum(2, totalCount);
		}
		
	}
	
	public int getTotal(){
		return totalCount;
	}


	@Override
	public void onFail(Message msg) {

		hideGifLoadingByUi(rootLayout);
		isLoading = false;

		pullListView.onRefreshComplete();

		RequestResult requestResult = (RequestResult) msg.obj;

		// With cards already shown, a failure is only a toast, so the list stays visible.
		if (postListState.cards != null && postListState.cards.size() > 0) {
			showToast(requestResult.getExpCode().errorMessage);
		} else {
			showErrorView(rootLayout, requestResult);
		}

	}





	@Override
	public void onDestroyImpl() {
		// 取消订阅广播
		if(refreshReceiver != null){
			getActivity().unregisterReceiver(refreshReceiver);
		}
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps in quick succession are ignored.
		if (ClickUtil.checkFastClick()) {
			return;
		}
		CardItem postCard = (CardItem) view.getTag(R.id.tag_1);
		// Opens the tapped card's post by its postId.
		ViewArticleActivity.launch(getActivity(), postCard.postId, "", -1, null);
	}


	@Override
	public void onPullDownRefresh() {
		// While a request is in flight, the pull gesture is closed without starting a refresh.
		if (isLoading) {
			pullListView.onRefreshComplete();
			return;
		}
		isRefreshing = true;
		postListState.loading = false;
		shouldUpdateTotal = true;
		loadPosts(false);
	}

	@Override
	public void onPullUpRefresh() {
		// Once the end is reached, show the finished footer instead of requesting.
		if (postListState.loading) {
			pullListView.onRefreshComplete();
			pullListView.showFinish();
			isRefreshing = false;
		} else {
			shouldUpdateTotal = false;
			loadPosts(false);
		}
	}
	

	@Override
	public void onRetryClick() {
		loadPosts(true); // 错误页面重试按钮
		super.onRetryClick();
	}


	@Override
	public void onClick(View v) {
		// Taps in quick succession are ignored.
		if (ClickUtil.checkFastClick()) {
			return;
		}

		// The clicked view's tag holds the card it belongs to.
		CardItem card = (CardItem) v.getTag();
		switch (v.getId()) {
		case R.id.from:
		case R.id.from_tv:			// 进圈子
			String barId = card.barId;
			BarArticleListActivity.launch(getActivity(), barId, null, false);
			break;
		}
	}
	@Override
	public void onResume() {
		// Consumes the app-wide refresh flag: reload from the start, then reset it. Whichever
		// fragment resumes first with the flag set does the reload.
		if(DDApplication.getApplication().isRefreshMain()){
			postListState.loading = false;
			postListState.cards.clear();
			shouldUpdateTotal = true;
			loadPosts(true);
			DDApplication.getApplication().setRefreshMain(false);
		}
		super.onResume();
	}
}
