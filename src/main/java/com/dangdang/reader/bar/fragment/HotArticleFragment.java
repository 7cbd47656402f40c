/*
 * Shows a pull-to-refresh list of hot articles, filled by a single "hotArticle" square request
 * whose replies arrive through a handler that holds the fragment only weakly. onStart and the
 * retry button both go through loadArticles. On success the handler clears the shared articleItems
 * list only when isRefresh is set, appends the first result's article content, and refreshes the
 * adapter that reads that same list. A like click updates the item and its views at once and sends
 * a praise request, whose reply at most shows a toast. An OK result for request code 100 copies
 * counts and flags back into the matching list item.
 */
package com.dangdang.reader.bar.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.adapter.ArticleListAdapter;
import com.dangdang.reader.bar.domain.ArticleInfo;
import com.dangdang.reader.bar.domain.ArticleListItem;
import com.dangdang.reader.bar.domain.ArticleListResult;
import com.dangdang.reader.bar.view.JazzyPullToRefreshListView;
import com.dangdang.reader.base.BaseReaderFragment;
import com.dangdang.reader.domain.VoteInfo;
import com.dangdang.reader.personal.DangLoginActivity;
import com.dangdang.reader.request.PraiseCommentRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.SquareRequest;
import com.dangdang.reader.utils.LaunchUtils;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.MoreJazzyListView;
import com.dangdang.zframework.view.jazzylistview.JazzyListView;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class HotArticleFragment extends BaseReaderFragment {
	private RelativeLayout rootLayout;
	private JazzyPullToRefreshListView refreshListView;
	private JazzyListView listView;
	private ArticleListAdapter adapter;
	/**
	 * The adapter reads this exact list, which is handed to it in onCreateViewImpl. It must be
	 * changed in place with clear and addAll, followed by notifyDataSetChanged, and never
	 * reassigned.
	 */
	private ArrayList<ArticleListItem> articleItems;
	/**
	 * Receives the replies to every request this fragment sends. A reply that lands after the
	 * fragment is gone finds no fragment and is dropped.
	 */
	HotArticleHandler messageHandler;
	/** set for a reload from the top: the next reply replaces the list */
	boolean isRefresh;
	/** page of the pull-up load; the hot list comes in one page */
	int pageNo;
	
	public HotArticleFragment() {
	}

	@Override
	public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Created before the adapter so that setData below binds to this list instance.
		articleItems = new ArrayList<ArticleListItem>();
		rootView = (ViewGroup) inflater.inflate(R.layout.fragment_hot_article, null);
		rootLayout = (RelativeLayout) rootView.findViewById(R.id.root_rl);
		refreshListView = (JazzyPullToRefreshListView) rootView.findViewById(R.id.hot_article_list);
		refreshListView.setCurrentMode(2);
		refreshListView.init(refreshListener);
		listView = (MoreJazzyListView) refreshListView.getRefreshableView();
		adapter = new ArticleListAdapter(getActivity(), 2);
		adapter.setData(articleItems, clickListener);
		listView.setAdapter(adapter);
		listView.setTransitionEffect(1);
		listView.setOnItemClickListener(itemClickListener);
		messageHandler = new HotArticleHandler(this);
		return rootView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Skips a second load while a pull refresh is still running. Otherwise every start reloads
		// from the top, and isRefresh tells the handler to replace the list.
		if (!refreshListView.isRefreshing()) {
			isRefresh = true;
			loadArticles(true);
		}
	}
	
	/**
	 * The reply arrives on messageHandler, whose success and failure branches both hide the
	 * loading animation. showLoading only decides whether that animation is shown first.
	 */
	void loadArticles(boolean showLoading) {
		if (showLoading) {
			showGifLoadingByUi(rootView, -1);
		}
		sendRequest(new SquareRequest("hotArticle", messageHandler));
	}

	@Override
	public void onDestroyImpl() {
	}

	@Override
	public void onReady() {
	}
	
	/**
	 * Field initialisers run when the fragment is constructed, so this and the two listeners below
	 * exist before onCreateViewImpl passes them on.
	 */
	private PullToRefreshBase.OnRefreshListener refreshListener = new HotArticlePullRefreshListener(this);
	
	@Override
	public void onRetryClick() {
		loadArticles(true);
	}
	
	private View.OnClickListener clickListener = new HotArticleClickListener(this);
	
	private AdapterView.OnItemClickListener itemClickListener = new HotArticleItemClickListener(this);

	// Opens the image viewer, animating from the clicked view's on-screen bounds
	void showImages(View view, String[] imageUrls, String currentUrl) {
		Rect rect = new Rect();
		view.getGlobalVisibleRect(rect);
		LaunchUtils.launchImageSwitchActivity(getActivity(), imageUrls, currentUrl, rect);
	}

	// The click may come from either the like icon or the like count; each holds the other as tag_1
	void onPraiseClick(View view) {
		TextView praiseNumView;
		ImageView praiseIconView;
		if (view.getId() == R.id.article_item_like_iv) {
			praiseIconView = (ImageView) view;
			praiseNumView = (TextView) view.getTag(R.id.tag_1);
		} else {
			praiseNumView = (TextView) view;
			praiseIconView = (ImageView) view.getTag(R.id.tag_1);
		}
		if (!accountManager.isLogin()) {
			DangLoginActivity.gotoLogin(getActivity());
		} else if (!praiseIconView.isSelected()) {
			ArticleListItem item = (ArticleListItem) praiseNumView.getTag();
			String mediaDigestId = item.getMediaDigestId();
			// The update does not wait for the reply, and a failure reply (102) leaves it in
			// place. For example, praiseNum 9 becomes 10 in both the text and the item.
			sendRequest(new PraiseCommentRequest(mediaDigestId, 1, 1000, 0, messageHandler));
			praiseIconView.setSelected(true);
			int praiseNum = item.getPraiseNum() + 1;
			praiseNumView.setText(Utils.getNewNumber(praiseNum, true));
			item.setIsPraise(true);
			item.setPraiseNum(praiseNum);
			praiseIconView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.find_like_right));
		} else {
			showToast(R.string.has_liked);
		}
	}

	private final static class HotArticleHandler extends Handler {
		
		private final WeakReference<HotArticleFragment> fragmentRef;
		
		HotArticleHandler(HotArticleFragment fragment) {
			fragmentRef = new WeakReference<HotArticleFragment>(fragment);
		}
		
		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Null once the fragment has been collected, and the message is then ignored.
			HotArticleFragment fragment = fragmentRef.get();
			if (fragment != null) {
				try {
					// Both result codes carry a RequestResult in obj.
					RequestResult requestResult = (RequestResult) msg.obj;
					switch (msg.what) {
					case 101:
						String action = requestResult.getAction();
						if ("squareV2".equals(action)) {
							ArrayList<ArticleListResult> articles = (ArrayList<ArticleListResult>) requestResult.getResult();
							fragment.hideGifLoadingByUi();
							fragment.refreshListView.onRefreshComplete();
							// Without a refresh, the new items are appended to those already
							// shown.
							if (fragment.isRefresh) {
								fragment.articleItems.clear();
							}
							// Only the first element of the result list is used. An empty result
							// adds nothing, so after a refresh the list stays empty and the empty
							// view appears.
							if (articles.size() > 0) {
								fragment.articleItems.addAll(Arrays.asList(articles.get(0).getArticleContent()));
							}
							fragment.adapter.notifyDataSetChanged();
							if (fragment.articleItems.size() == 0) {
								fragment.showEmptyView(fragment.rootLayout, R.drawable.icon_empty, R.string.no_data, R.string.refresh);
							}
						} else if (action.equals("praiseComment")) {
							Bundle bundle = (Bundle) requestResult.getResult();
							int experience = bundle.getInt("experience");
							int integral = bundle.getInt("integral");
							// The toast shows only when the two bundle values are not both zero.
							// For example, 0 and 0 shows nothing, while 5 and 0 shows the toast.
							if (experience + integral != 0) {
								fragment.showToast(fragment.getString(R.string.praise_comment_success, experience, integral));
							}
						}
						break;
					case 102:
						fragment.hideGifLoadingByUi();
						fragment.refreshListView.onRefreshComplete();
						// Only a failed article list request empties the list and shows the error
						// view; a failed like leaves the list as it is.
						if (requestResult.getAction().equals("squareV2")) {
							fragment.articleItems.clear();
							fragment.adapter.notifyDataSetChanged();
							fragment.showErrorView(fragment.rootLayout, requestResult);
						}
						break;
					}
				} catch (Exception e) {
				}
			}
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only request code 100 is handled, and its extras are read only when the result is
		// RESULT_OK.
		case 100:
			if (resultCode == Activity.RESULT_OK) {
				ArticleInfo updatedArticle = (ArticleInfo) data.getSerializableExtra("articleInfo");
				// The loop stops at the first item with the same media digest id. No match leaves
				// every item unchanged.
				for (ArticleListItem item : articleItems) {
					if (item.getMediaDigestId().equals(updatedArticle.getMediaDigestId())) {
						item.setCommentNum(updatedArticle.getCommentNum());
						item.setIsTop(updatedArticle.isTop());
						item.setIsWonderful(updatedArticle.isWonderful());
						item.setIsPraise(updatedArticle.isPraise());
						item.setPraiseNum(updatedArticle.getPraiseNum());
						// For types 31 and 32 the vote info is rebuilt from the updated article.
						// For example, five sorted items keep the first three, while two items are
						// kept as they are.
						if (updatedArticle.getType() == 31 || updatedArticle.getType() == 32) {
							// Keep only the first three vote items after sorting
							List itemList = new ArrayList();
							itemList.addAll(updatedArticle.getVoteInfo().getItems());
							Collections.sort(itemList, new VoteItemComparator(this));
							VoteInfo voteInfo = new VoteInfo();
							if (itemList.size() > 3) {
								voteInfo.setItems(itemList.subList(0, 3));
							} else {
								voteInfo.setItems(itemList);
							}
							item.setVoteInfo(voteInfo);
							// The count comes from the updated article's full vote info, not from
							// the trimmed list.
							item.getVoteInfo().setVoteCount(updatedArticle.getVoteInfo().getVoteCount());
						}
						break;
					}
				}
				// Runs even when no item matched.
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

}
