/*
 * Shows the user's published article cards in a pull-to-refresh list, paged by each card's
 * storeDateLong. loadPosts guards with isLoading and requests the ARTICLE list after the last
 * loaded card. onSuccess appends the page to postListState.cards, which the adapter displays, and
 * reports totalCount to PersonalPostActivity in slot 0. onFail shows a toast if cards exist,
 * otherwise an error view. A broadcast receiver is registered when the view is built and
 * unregistered in onDestroyImpl. Pull-down, the retry button and the app-wide refresh flag in
 * onResume all reload the list.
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
import com.dangdang.reader.domain.CardItem;
import com.dangdang.reader.personal.PersonalPostActivity;
import com.dangdang.reader.personal.adapter.PicCardAdapter;
import com.dangdang.reader.personal.list.CardPageState;
import com.dangdang.reader.request.GetPostListRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.utils.LaunchUtils;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.zframework.utils.ClickUtil;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.util.List;

public class PersonalPostArticleFragment extends BasePersonalFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener{
	private MyPullToRefreshListView pullListView;
	private ListView listView;
	private View contentView;
	/**
	 * Hosts the loading, prompt and error views.
	 */
	RelativeLayout rootLayout;
	PicCardAdapter postAdapter;
	/**
	 * Holds the cards and a loading flag. The flag turns true once a page comes back empty while
	 * cards exist, and it then ends pull-up paging.
	 */
	CardPageState  postListState;
	/**
	 * Last tapped card, set in onItemClick and cleared by clearSelectedCard and onDestroyImpl.
	 */
	CardItem selectedCard; // 上一次点击的卡片
	
	/**
	 * Pull-down in progress. It makes loadPosts send cursor 0 and onSuccess clear cards before
	 * appending.
	 */
	private boolean isRefreshing = false;
	/**
	 * Stops overlapping requests; cleared in onSuccess (for the list action) and in onFail.
	 */
	private boolean isLoading = false;
	int totalCount = 0;
	/**
	 * True for full reloads and false for pull-up pages, so totalCount is read only on a reload.
	 */
	private boolean shouldUpdateTotal = true;
	
	private BroadcastReceiver refreshReceiver = new PersonalPostArticleDeleteReceiver(this);	

	/**
	 * Shows the same empty-list prompt that onSuccess uses.
	 */
	static void showEmptyPrompt(PersonalPostArticleFragment fragment, RelativeLayout layout) {
		fragment.showPromptView(layout, R.drawable.icon_empty_card, R.string.card_empty3, -1);
	}

	/**
	 * Always returns null.
	 */
	static CardItem clearSelectedCard(PersonalPostArticleFragment fragment) {
		fragment.selectedCard = null;
		return null;
	}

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
			listView.setDividerHeight(Utils.dip2px(context, 5));
			listView.setOnItemClickListener(this);

			postAdapter = new PicCardAdapter(getActivity(),logTag);
			postAdapter.setmList(postListState.cards);
			listView.setAdapter(postAdapter);

			loadPosts(true);
			// Listens for the article-deleted broadcast; the receiver is unregistered in
			// onDestroyImpl.
			getActivity().registerReceiver(refreshReceiver, new IntentFilter("android.dangdang.reader.action.channel.delete.article.success"));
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
		// With 10 cards loaded, a pull-up sends the 10th card's storeDateLong.
		if(!postListState.cards.isEmpty() && !isRefreshing){
			int size = postListState.cards.size();
			storeDate = postListState.cards.get(size-1).storeDateLong;
		}

		sendRequest(new GetPostListRequest(handler, null, storeDate,GetPostListRequest.ARTICLE));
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
			// Pull-up pages keep the total read from the last full load.
			if (shouldUpdateTotal) {
				totalCount = msg.getData().getInt("totalCount");
			}
		}
		// Slot 0 in the activity's counters belongs to this article list.
		if(getActivity() instanceof PersonalPostActivity ){
			((PersonalPostActivity)getActivity()).setNum(0, totalCount);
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
		if(refreshReceiver != null &&getActivity() != null){
			getActivity().unregisterReceiver(refreshReceiver);
		}
		selectedCard = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps in quick succession are ignored.
		if (ClickUtil.checkFastClick()) {
			return;
		}
		int licenseType = 1000;
		CardItem postCard = (CardItem) view.getTag(R.id.tag_1);
		selectedCard = postCard;
		// Maps newType to a license type: 1→2000, 2→3000, 3→4000, 5→7000, anything else 1000.
		switch (postCard.newType) {
		case 1:
			licenseType = 2000;
			break;
		case 2:
			licenseType = 3000;
			break;
		case 3:
			licenseType = 4000;
			break;
		case 5:
			licenseType = 7000;
			break;
		}
		String channelId = postCard.channelId;
		if(channelId == null){
			channelId = "";
		}
		// Only cards with at least one image open a detail page.
		if (postCard.imgList != null && postCard.imgList.size() > 0) {
			LaunchUtils.launchPluginDetail(getActivity(), postCard.articleId, licenseType, "", channelId, "mine");
		}
	}


	@Override
	public void onPullDownRefresh() {
		isRefreshing = true;
		postListState.loading = false;
		// Cards are cleared at once, so the list empties before the reload arrives.
		postListState.cards.clear();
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
	

	@Override
	public void onRetryClick() {
		loadPosts(true); // 错误页面重试按钮
		super.onRetryClick();
	}
	
}
