/*
 * Shows another user's profile page: a list header with their info, follow relation, shelf book,
 * channel and reading plans, above a paged list of their post cards. onCreateImpl builds the views
 * and sends one combined request; PersonalMessageHandler fills the header and list from the
 * result, keyed on the result's action string. Pulling up fetches further pages, using the last
 * card's store date as the cursor. Like, follow and unfollow results come back through the same
 * handler and update currentCard or roster. The isLoading flag keeps requests from overlapping,
 * and noMoreData stops paging. On finish, the roster is returned to the caller.
 */
package com.dangdang.reader.personal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.statistics.agent.StatisticsAgent;
import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.R;
import com.dangdang.reader.bar.BarArticleListActivity;
import com.dangdang.reader.bar.ViewArticleActivity;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.domain.CardItem;
import com.dangdang.reader.domain.DDReaderRoster;
import com.dangdang.reader.find.util.FindPluginUtils;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.reader.personal.adapter.CommunityCardAdapter;
import com.dangdang.reader.personal.domain.OtherPersonalHolder;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.personal.list.OtherPersonalHeaderView;
import com.dangdang.reader.readerplan.domain.ReaderPlan;
import com.dangdang.reader.request.AddBookFriendRequest;
import com.dangdang.reader.request.GetPostListRequest;
import com.dangdang.reader.request.MultiOtherPersonalRequest;
import com.dangdang.reader.request.PraiseCommentRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.ResultExpCode;
import com.dangdang.reader.store.ChannelDetailActivity;
import com.dangdang.reader.store.domain.ChannelInfo;
import com.dangdang.reader.utils.CustomDialogHelper;
import com.dangdang.reader.utils.LaunchUtils;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.ClickUtil;
import com.dangdang.zframework.utils.DeviceUtil;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class OtherPersonalActivity extends BaseReaderActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {
	/**
	 * Holds the activity only weakly, so pending request messages don't keep a closed page in
	 * memory; messages arriving after the activity is collected are dropped.
	 */
	private static final class PersonalMessageHandler extends Handler {

		private final WeakReference<OtherPersonalActivity> activityWeakReference;

		PersonalMessageHandler(final OtherPersonalActivity activity) {
			activityWeakReference = new WeakReference<OtherPersonalActivity>(activity);
		}

		@Override
		public final void handleMessage(final Message msg) {
			final OtherPersonalActivity activity = activityWeakReference.get();
			if (activity == null) {
				return;
			}
			super.handleMessage(msg);
			// Any failure inside a branch, such as a bad cast or a missing roster, is caught below
			// and only logged, so one bad message cannot crash the page.
			try {
				switch (msg.what) {
				// The action string tells the paged post list apart from the
				// combined first load and from a like.
				case MSG_REQUEST_SUCCESS:
					RequestResult requestResult = (RequestResult) msg.obj;
					if (requestResult.getAction().equals(GetPostListRequest.ACTION)) {
						List<CardItem> result = (List<CardItem>) requestResult.getResult();
						activity.appendCards(result);
					} else if (requestResult.getAction().equals("multiAction")) {
						activity.hideGifLoadingByUi(activity.rootLayout);
						OtherPersonalHolder holder = (OtherPersonalHolder) requestResult.getResult();
						DangUserInfo dangUserInfo = holder.getDangUserInfo();
						DDReaderRoster ddReaderRoster = holder.getDdReaderRoster();

						// The owner fields are copied onto the roster below, so the relation view
						// and the chat screen see them.
						activity.headUrl = dangUserInfo.head;
						activity.channelOwner = dangUserInfo.channelOwner;
						activity.barOwnerLevel = dangUserInfo.barOwnerLevel;

						activity.header.updateHeader(dangUserInfo);

						activity.roster = ddReaderRoster;
						if (activity.roster != null) {
							activity.roster.setChannelOwner(activity.channelOwner);
							activity.roster.setBarOwnerLevel(activity.barOwnerLevel);
							activity.header.showRelation(activity.roster);
						}

						// An empty first page shows no post section and sets noMoreData, so
						// pull-up never asks for a second page.
						if (holder.getPostList().size() != 0) {
							activity.header.postLayout.setVisibility(View.VISIBLE);
						}
						if (holder.getPostList().size() == 0) {
							activity.noMoreData = true;
						}
						// The empty-page mask is used only when all four parts are empty; if any
						// one exists, everything that was returned is shown instead.
						if (holder.getPostList().size() == 0 && holder.getChannelInfo() == null
								&& holder.getShelfBook() == null && holder.getReaderPlanList().size() == 0) {

							RelativeLayout rootView = activity.rootLayout;
							View maskView = activity.createEmptyView(rootView, R.drawable.icon_empty_favor,
									R.string.other_personal_empty, 0, null);
							if (maskView != null) {
								maskView.setBackgroundColor(Color.TRANSPARENT);
								maskView.setOnTouchListener(new OtherPersonalTouchListener(activity));
								// Worked example: a 1920px display at 3x density gives 1920 - 1020
								// = 900, so the mask sits 450px above the bottom; a screen shorter
								// than 340dp gives a margin of 0.
								int viewHeight = DeviceUtil.getInstance(activity) // 显示空页面高度
										.getDisplayHeight() - UiUtil.dip2px(activity, 340);
								int marginHeight = viewHeight > 0 ? (viewHeight / 2) : 0;
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
								params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
								params.setMargins(0, 0, 0, marginHeight);
								rootView.addView(maskView, params);
							}
						} else {
							activity.appendCards(holder.getPostList());
							activity.shelfBook = holder.getShelfBook();
							activity.header.showBook(activity.shelfBook);
							activity.channelInfo = holder.getChannelInfo();
							activity.header.showChannel(activity.channelInfo);
							activity.readerPlans = holder.getReaderPlanList();
							activity.header.showReadPlan(activity.readerPlans);
						}

					} else if (requestResult.getAction().equals("praiseComment")) {
						// The like was already shown on the view when it was sent; this brings the
						// card data into line, so later redraws keep it.
						activity.currentCard.isPraise = 1;
						activity.currentCard.praiseCount += 1;
						Bundle result = (Bundle) requestResult.getResult();
						int experience = result.getInt("experience");
						int integral = result.getInt("integral"); // 获取经验/积分值
						// A toast appears only when the like earned some experience or points; a
						// zero total stays silent.
						if (experience + integral != 0) {
							activity.showToast(activity.getString(R.string.praise_comment_success, experience,
									integral));
						}
					}
					break;
				case MSG_REQUEST_FAIL:

					requestResult = (RequestResult) msg.obj;
					if (requestResult.getAction().equals(GetPostListRequest.ACTION)
							|| requestResult.getAction().equals("multiAction")) {
						activity.hideGifLoadingByUi(activity.rootLayout);
						activity.isLoading = false;
						activity.pullToRefreshListView.onRefreshComplete();

						// If cards are already listed, the failure is only a toast and the list
						// stays; with nothing to show, the full error view appears, and its retry
						// calls loadData again.
						if (activity.cards != null && activity.cards.size() > 0) {
							ResultExpCode exp = requestResult.getExpCode();
							activity.showToast(exp.errorMessage);
						} else {
							activity.showErrorView(activity.rootLayout, requestResult);
						}
					} else if (requestResult.getAction().equals("praiseComment")) {
						// Falls back to a fixed message when the server gave none; the redraw
						// below lets the adapter repaint the liked view from the card, which a
						// failed like leaves unchanged.
						ResultExpCode exp = requestResult.getExpCode();
						String errorMsg;
						if (null != exp && !TextUtils.isEmpty(exp.errorMessage))
							errorMsg = exp.errorMessage;
						else
							errorMsg = "点赞失败";
						activity.showToast(errorMsg);
						activity.adapter.notifyDataSetChanged();
					}
					break;
				// Follow succeeded: a user who already followed us (Fans) becomes mutual (Both);
				// any other state becomes Attention.
				case 503:
					activity.showToast("添加关注成功");
					Object chatWindow = msg.obj;
					if ("Fans".equals(activity.roster.getType())) {
						activity.roster.setType("Both");
					} else {
						activity.roster.setType("Attention");
					}
					activity.roster.setTime(Utils.serverTime + "");
					activity.header.showRelation(activity.roster);
					break;
				case 504:
					requestResult = (RequestResult) msg.obj;
					// For this one error code the roster is still set to Attention and redrawn; in
					// every case the server message is shown.
					if ("60065".equals(requestResult.getExpCode().errorCode)) {
						activity.roster.setType("Attention");
						activity.header.showRelation(activity.roster);
					}
					activity.showToast(requestResult.getExpCode().getErrorMessage());
					break;
				// Unfollow succeeded: Attention drops to None, and any other state (Both) drops
				// back to Fans.
				case 505:
					activity.showToast("取消关注成功");
					Object mUiFriendMessage = msg.obj;
					if ("Attention".equals(activity.roster.getType())) {
						activity.roster.setType("None");
					} else {
						activity.roster.setType("Fans");
					}
					activity.roster.setTime(Utils.serverTime + "");
					activity.header.showRelation(activity.roster);
					break;
				case 506:
					requestResult = (RequestResult) msg.obj;
					activity.showToast(requestResult.getExpCode().getErrorMessage());
					break;
				default:
					break;
				}
			} catch (Exception e) {
				LogM.e(activity.logTag, e.toString());
			}

		}

	}

	OtherPersonalHeaderView header;
	String userId;
	private String userName;
	private RelativeLayout rootLayout;
	private String headUrl = "";
	TextView alphaTitleView;
	private DDReaderRoster roster;
	private ChannelInfo channelInfo;
	private ShelfBook shelfBook;
	private List<ReaderPlan> readerPlans;
	private CustomDialogHelper imBottomDialog;
	private int channelOwner = 0;
	private int barOwnerLevel = 0;

	/**
	 * A request code of -1 means a plain start with no result expected.
	 */
	public static void launch(Activity activity, String userId, String userName) {
		launchForResult(activity, userId, userName, -1);
	}

	/**
	 * Does nothing if userId is empty or is the logged-in user's own id, so a user never opens
	 * their own page here.
	 */
	public static void launchForResult(Activity activity, String userId, String userName, int requestCode) {
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		DangUserInfo dangUserInfo = ShelfManager.getInstance(activity).getCurrentUser();
		// 如果是自己不让点进来
		if (dangUserInfo != null && userId.equals(dangUserInfo.id)) {
			return;
		}
		Intent intent = new Intent(activity, OtherPersonalActivity.class);
		intent.putExtra("userId", userId);
		intent.putExtra("userName", userName);
		if (requestCode < 0) {
			activity.startActivity(intent);
		} else {
			activity.startActivityForResult(intent, requestCode);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		setContentView(R.layout.activity_other_personal);
		header = new OtherPersonalHeaderView(this, this);
		Intent intent = getIntent();
		userId = intent.getStringExtra("userId");
		userName = intent.getStringExtra("userName");
		alphaTitleView = (TextView) findViewById(R.id.alpha_tv);
		alphaTitleView.setBackgroundColor(Color.parseColor("#282C33"));
		// The title bar starts with its dark background fully transparent.
		alphaTitleView.getBackground().setAlpha(0);
		ImageView backButton = (ImageView) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		findViewById(R.id.btn_chat).setOnClickListener(this);
		handler = new PersonalMessageHandler(this);
		rootLayout = (RelativeLayout) findViewById(R.id.root);
		pullToRefreshListView = (MyPullToRefreshListView) findViewById(R.id.list_view);
		pullToRefreshListView.setRefreshMode(2);
		pullToRefreshListView.init(this);
		listView = pullToRefreshListView.getRefreshableView();
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		listView.setDivider(mContext.getResources().getDrawable(R.color.gray_f5f5f5));
		listView.setDividerHeight(Utils.dip2px(this, 10.0f));
		listView.setOnItemClickListener(this);
		listView.setVerticalFadingEdgeEnabled(false);
		listView.setVerticalScrollBarEnabled(false);
		listView.setHorizontalScrollBarEnabled(false);
		if (null != header) {
			// The header is added as a non-selectable row, so list positions shift by one and
			// clicks on it don't reach onItemClick.
			listView.addHeaderView(header, null, false);
		}
		pullToRefreshListView.setScrollListener(new OtherPersonalScrollListener(this));
		// The adapter shares the cards list itself, so appendCards only has to add to the list and
		// notify.
		adapter = new CommunityCardAdapter(this, logTag, cards, this);
		listView.setAdapter(adapter);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_dd_praise_num");
		intentFilter.addAction("action_dd_comment_num");
		intentFilter.addAction("action_dd_reduce_comment_num");
		intentFilter.addAction("ACTION_VOTE_INFO_CHANGE");
		intentFilter.addAction("ACTION_CHANNEL_DETAIL_PRAISE_NUM"); // 蜂巢赞数据改变
		intentFilter.addAction("ACTION_BAR_UPDATE_COMMENT_PRAISE");
		intentFilter.addAction("ACTION_READ_ACTIVITY_INFO_CHANGE");
		// The receiver is unregistered in onDestroyImpl; each register must be paired with that
		// call.
		registerReceiver(receiver, intentFilter);
		loadData();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * The loading animation shows even when a load is already running; only the request is guarded
	 * by isLoading.
	 */
	private void loadData() {
		showGifLoadingByUi(rootLayout, -1);
		if (!isLoading) {
			isLoading = true;
			sendRequest(new MultiOtherPersonalRequest(handler, 1, userId));// 获取个人数据
		}
	}

	@Override
	public void onClick(View view) {
		// Fast repeat taps are dropped before any branch runs, so one tap cannot launch a screen
		// or send a like twice.
		if (ImMessageHelper.isFastDoubleClick()) {
			return;
		}
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_chat:
			startChat();
			break;
		case R.id.from:
			CardItem cardItem = (CardItem) view.getTag();
			// Card types 3 and 5 open a channel and type 4 opens a bar's article list; every other
			// type opens the plugin list for that type.
			if (cardItem.type == 3
					|| cardItem.type == 5) {
				LaunchUtils.launchChannel((Activity) mContext, cardItem.channelId, "mine");
			} else if (cardItem.type == 4) {

				BarArticleListActivity.launch((Activity) mContext, cardItem.barId, null, false);

			} else {
				LaunchUtils.launchPluginList(mContext, cardItem.type);
			}
			break;
		case R.id.article_item_reply_tv:
			cardItem = (CardItem) view.getTag();
			currentCard = cardItem;
			// Only newType 4, 5 and 3 open anything; any other type does nothing.
			if (cardItem.newType == 4) {
				ViewArticleActivity.launch(this, cardItem.postId, "", -1, null);
			} else if (cardItem.newType == 5) {
				FindPluginUtils.JumpToPluginDetail(this, cardItem.articleId, 7000,
						null, cardItem.channelId, "", true);
			} else if (cardItem.newType == 3) {
				FindPluginUtils.JumpToPluginDetail(this, cardItem.articleId, 4000,
						null, cardItem.channelId, "", true);
			}

			break;
		case R.id.article_item_like_iv:
		case R.id.article_item_like_tv:

			// Not logged in: go to login and send no like.
			if (!isLogin()) {
				DangLoginActivity.gotoLogin(this);
				break;
			}
			ImageView likeView;
			TextView likeTv;
			if (view.getId() == R.id.article_item_like_iv) {
				likeView = (ImageView) view;
				likeTv = (TextView) view.getTag(R.id.tag_1);
			} else {
				likeTv = (TextView) view;
				likeView = (ImageView) view.getTag(R.id.tag_1);
			}
			cardItem = (CardItem) likeTv.getTag();
			currentCard = cardItem;
			// A selected like view means already liked, so no second request is sent. Otherwise
			// the view is updated at once: selected, count from tag_2 plus one, animated.
			if (!likeView.isSelected()) {
				String tagId = cardItem.articleId + "";
				// Object type and id are chosen by newType: 4 gives 1000 with postId, 5 gives
				// 7000, and anything else 4000, with articleId as the id.
				int objectType = 4000;
				if (cardItem.newType == 4) {
					objectType = 1000;
					tagId = cardItem.postId;
				} else if (cardItem.newType == 5) {
					objectType = 7000;
				}
				sendRequest(new PraiseCommentRequest(tagId, 1, objectType,
						0, handler));
				likeView.setSelected(true);
				likeTv.setText(Utils.getNewNumber((Integer) likeTv.getTag(R.id.tag_2) + 1, true));
				likeView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.find_like_right));
			} else {
				showToast(R.string.has_liked);
			}
			break;
		case R.id.friend:
			if (!ShelfManager.getInstance(this).isLogin()) {
				DangLoginActivity.gotoLogin(this);
				return;
			}
			// Following or mutual opens the unfollow/message dialog; None or Fans sends a follow
			// request. With no roster loaded, the tap does nothing.
			if (roster != null) {
				if ("Attention".equals(roster.getType())) { // 已关注
					// 弹出取关／发消息对话框
					showChatDialog();
				} else if ("Both".equals(roster.getType())) { // 互粉
					// 弹出取关／发消息对话框
					showChatDialog();
				} else {
					if (roster != null) {
						sendRequest(new AddBookFriendRequest(handler, userId));
					}
				}
			}
			break;
		case R.id.book_layout:
			try {
				// shelfBook may still be null here if the profile had no book; OtherStealActivity
				// then finishes at once.
				Intent intent = new Intent(OtherPersonalActivity.this, OtherStealActivity.class);
				intent.putExtra("book", shelfBook);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.channel_layout:
			ChannelDetailActivity.launcherChannelDetailActivity(mContext, channelInfo.getChannelId(),
					"");
			break;
		default:
			break;
		}
	}

	/**
	 * The dialog helper is made once and reused; onDestroyImpl dismisses it and clears it.
	 */
	private void showChatDialog() {
		if (roster != null) {
			if (imBottomDialog == null) {
				imBottomDialog = new CustomDialogHelper(this);
			}
			imBottomDialog.showImBottomDialog(new OtherPersonalClickListener(this));
		}
	}

	/**
	 * Chat needs both a login and a loaded roster, since the chat screen is opened from the
	 * roster.
	 */
	final void startChat() {
		if (!ShelfManager.getInstance(this).isLogin()) {
			DangLoginActivity.gotoLogin(this);
			return;
		}
		if (roster == null) {
			UiUtil.showToast(this, getString(R.string.huanxin_login_error));
			return;
		}
		ImMessageHelper.startChatActivity(this, roster);

	}

	/**
	 * 添加列表数据
	 */
	private void appendCards(List<CardItem> cardSrc) {
		hideGifLoadingByUi(rootLayout);
		hideErrorView(rootLayout);
		pullToRefreshListView.onRefreshComplete();
		isLoading = false;
		// noMoreData is set only when an empty page arrives after cards already exist; an empty
		// first load is handled in the handler.
		if (cardSrc.isEmpty() && !cards.isEmpty()) {
			noMoreData = true;
			pullToRefreshListView.showFinish();
		}
		cards.addAll(cardSrc);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPullDownRefresh() {

	}

	@Override
	public void onPullUpRefresh() {
		// Once the end is reached, the pull is closed at once and no request is sent.
		if (noMoreData) {
			pullToRefreshListView.onRefreshComplete();
			return;
		}
		if (!isLoading) {
			isLoading = true;
			// Paging cursor: the store date of the last listed card, or 0 when the list is empty,
			// which asks for the first page.
			long lastDate = 0;
			if (!cards.isEmpty()) {
				lastDate = cards.get(cards.size() - 1).storeDateLong;
			}
			sendRequest(new GetPostListRequest(handler, userId, lastDate, ""));// 获取个人数据
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tag holds the card for this row; the header row never gets here because it was added
		// as non-selectable.
		if (!ClickUtil.checkFastClick()) {
			CardItem cardItem = (CardItem) view.getTag(R.id.tag_1);
			currentCard = cardItem;
			// Cards with a postId open as articles; otherwise a nonzero articleId picks a detail
			// type from newType: 1 gives 2000, 2 gives 3000, 3 gives 4000, 5 gives 7000, and any
			// other value 1000. A card with neither does nothing.
			if (!Utils.isStringEmpty(cardItem.postId)) {
				ViewArticleActivity.launch((Activity) mContext, cardItem.postId, cardItem.title, -1,
						null);

			} else if (cardItem.articleId != 0) {
				int type = 1000;
				switch (cardItem.newType) {
				case 1:
					type = 2000;
					break;
				case 2:
					type = 3000;
					break;
				case 3:
					type = 4000;
					break;
				case 5:
					type = 7000;
					break;
				default:
					break;
				}
				String channelId = cardItem.channelId;
				if (channelId == null) {
					channelId = "";
				}
				LaunchUtils.launchPluginDetail(mContext, cardItem.articleId, type, "", channelId,
						"mine");
			}
		}
	}

	@Override
	public void finish() {
		// The caller gets the latest roster, including follow changes made here; if the profile
		// never loaded, no result is set.
		if (roster != null) {
			Intent intent = new Intent();
			intent.putExtra("intent_key_contact", roster);
			setResult(Activity.RESULT_OK, intent);
		}
		super.finish();
	}

	@Override
	protected void onRetryClick() {
		// Retry goes through loadData, so isLoading must already be false, which the failure
		// branch ensures.
		super.onRetryClick();
		loadData();
	}

	Handler handler;

	CommunityCardAdapter adapter;

	/**
	 * Shared with the adapter; it is only appended to and never cleared, so a full reload would
	 * duplicate cards.
	 */
	List<CardItem> cards = new LinkedList<CardItem>();

	private boolean noMoreData = false;// 没有更多数据
	/**
	 * True while a first load or page request is running; cleared by appendCards and by the
	 * failure branch.
	 */
	boolean isLoading;

	private MyPullToRefreshListView pullToRefreshListView;

	ListView listView;

	@Override
	protected void onDestroyImpl() {
		if (null != imBottomDialog) {
			imBottomDialog.dismiss();
		}
		imBottomDialog = null;
		currentCard = null;
		// Pairs with the registerReceiver call in onCreateImpl.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * The card last tapped for reply or like; the like-success branch changes its counters.
	 */
	CardItem currentCard;
	/** 评论、点赞、删除评论的receiver **/
	private BroadcastReceiver receiver = new OtherPersonalReceiver(this);

	@Override
	protected void onStatisticsResume() {
		StatisticsAgent.onResume(this);
	}

	@Override
	protected void onStatisticsPause() {
		StatisticsAgent.onPause(this);
	}


}
