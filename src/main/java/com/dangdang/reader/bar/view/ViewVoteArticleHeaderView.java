/*
 * Adds voting to the article header. setData reads the ArticleInfo's vote data and fills either an
 * image grid (display type 31) or a text list, the text list in ordinary or non-ordinary mode. It
 * then sets the countdown, button text, selection limit, total votes and voter avatars.
 * notifyVoteChanged, a static helper that takes the view, enables the vote button only while some
 * item is selected. After a vote succeeds, updateAfterVoteState either asks the activity to reload
 * the article or patches counts and rows in place. onFinishInflate must run before setData, and
 * the check methods read fields that setData fills.
 */
package com.dangdang.reader.bar.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.R;
import com.dangdang.reader.bar.ViewArticleActivity;
import com.dangdang.reader.bar.adapter.VoteImageAdapter;
import com.dangdang.reader.bar.adapter.VoteTextAdapter;
import com.dangdang.reader.bar.domain.ArticleInfo;
import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.reader.domain.VoteInfo;
import com.dangdang.reader.domain.VoteInfo.VoteItem;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.HeaderView;
import com.dangdang.reader.view.VoteProgressView;
import com.dangdang.zframework.utils.DeviceUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票文章HeaderView
 */
public class ViewVoteArticleHeaderView extends ViewArticleHeaderView {
	/**
	 * The vote's end time, compared with Utils.getServerTime() by subtraction, so both must use
	 * the same unit.
	 */
	private long deadline;
	/**
	 * isAnonymous 0 means the vote is public; maxSelectionCount 1 means single choice; displayType
	 * holds the article type, where 31 selects the image grid.
	 */
	private int displayType, isAnonymous, maxSelectionCount;
	/**
	 * Package-visible, like the views below, so other classes in this package can read and update
	 * it.
	 */
	VoteInfo voteInfo;

	/** 普通投票 */
	private int voteArticleType = 0;
	/**
	 * Set in setData by comparing the logged-in user with the article author; it lets the owner
	 * see the voters of a non-public vote.
	 */
	private boolean isOwner;
	TextView voteButton, deadlineView;

	private TextView maxSelectionView, voteCountView;

	private RelativeLayout memberLayout;
	private LinearLayout   memberRootLayout;

	/** 文字投票元素 */
	VoteTextAdapter listAdapter;
	ListView listView;
	VoteImageAdapter gridAdapter;
	GridView gridView;

	/**
	 * Upper bound on avatars in the voter row, recomputed from the screen width in showMembers;
	 * the value 7 applies only before that runs.
	 */
	private int maxAvatarCount = 7;
	/**
	 * Replaced on every setData after the old timer is cancelled, and cancelled again in clear.
	 */
	private CountDownTimer countDownTimer;

	/**
	 * 根据是否有选中的投票项更新投票按钮状态
	 */
	static void notifyVoteChanged(ViewVoteArticleHeaderView view) {
		// With no vote info or no items the button is left untouched; otherwise one selected item
		// is enough to enable it, and none disables it.
		if (view.voteInfo != null && view.voteInfo.getItems() != null && view.voteInfo.getItems().size() != 0) {
			boolean hasSelected = false;
			for (VoteItem item : view.voteInfo.getItems()) {
				if (item.isSelected()) {
					hasSelected = true;
					break;
				}
			}
			view.voteButton.setEnabled(hasSelected);
		}
	}

	public ViewVoteArticleHeaderView(Context context) {
		super(context);
	}

	public ViewVoteArticleHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewVoteArticleHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are looked up once here, so setData and updateAfterVoteState must run only after
        // inflation.
        voteButton = (TextView) findViewById(R.id.vote_btn);
        voteCountView = (TextView) findViewById(R.id.vote_count);
        deadlineView = (TextView) findViewById(R.id.vote_deadline);
        maxSelectionView = (TextView) findViewById(R.id.max_selection_count);
        memberLayout = (RelativeLayout) findViewById(R.id.vote_member_layout);
        memberRootLayout = (LinearLayout) findViewById(R.id.vote_member_root);
        // 文字投票
		listView = (ListView) findViewById(R.id.list_view);
		listAdapter = new VoteTextAdapter(getContext());
		listView.setAdapter(listAdapter);
		// Both containers get adapters and click listeners up front; setData later decides which
		// one is visible.
		listView.setOnItemClickListener(new VoteItemClickListener(this));
		// 图片投票
		gridView = (GridView) findViewById(R.id.grid_view);
		gridAdapter = new VoteImageAdapter(getContext());
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new PicVoteItemClickListener(this));
    }

	/**
	 * 获得所有选中的投票Id
	 */
	public List<String> getVoteItemsId() {
		// Ids come back in item order; voteInfo and its item list must be non-null, or the loop
		// throws NullPointerException.
		List<String> ids = new ArrayList<String>();
		List<VoteItem> items = voteInfo.getItems();
		for (VoteItem item : items) {
			if (item.isSelected()) {
				ids.add(item.getArticleItemsId());
			}
		}
		return ids;
	}

	public VoteInfo getVoteInfo() {
		return voteInfo;
	}

	@Override
	public void setData(ArticleInfo info, OnClickListener listener,
						boolean isLoadImage) {
		// The base header is filled first; the title view it provides is then shown with a vote
		// icon and a 【投票】 prefix.
		super.setData(info, listener, isLoadImage);
		TextView view = getTitleView();
		view.setVisibility(View.VISIBLE);
		Drawable voteZs = getResources().getDrawable(R.drawable.vote_zs);
		voteZs.setBounds(0, 0, voteZs.getIntrinsicWidth(), voteZs.getIntrinsicHeight());
		view.setCompoundDrawables(voteZs, null, null, null);
		if(TextUtils.isEmpty(info.getTitle())){
			view.setText("【投票】");
		}else{
			view.setText("【投票】" + info.getTitle());
		}
		// The timer from an earlier setData is cancelled so it stops writing into deadlineView for
		// old data.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		voteInfo = info.getVoteInfo();
		// Without vote info none of the vote widgets below are touched, so they keep what they
		// showed before.
		if (voteInfo != null) {
			deadline = info.getDeadline();
			isAnonymous = info.getIsAnonymous();
			voteArticleType = info.getVoteArticleType();
			isOwner = checkIsArticleOwner(info);
			// The caller's listener handles both the vote button and the avatar row.
			voteButton.setOnClickListener(listener);
			memberLayout.setOnClickListener(listener);
			displayType = info.getType();
			maxSelectionCount = info.getMaxSelectionCount();
			if (checkPicVote()) { // 图片投票
				listView.setVisibility(View.GONE);
				if (gridView.getVisibility() != View.VISIBLE) {
					gridView.setVisibility(View.VISIBLE);
				}
				gridAdapter.clearData();
				// Results are shown as soon as the user has voted or the vote has closed.
				gridAdapter.setIsShowResult(checkHasVote() || checkOver());
				gridAdapter.addData(voteInfo.getItems());
			} else if (checkOrdinaryVoteType()) { // 文字普通投票
				gridView.setVisibility(View.GONE);
				if (listView.getVisibility() != View.VISIBLE) {
					listView.setVisibility(View.VISIBLE);
				}
				listAdapter.clearData();
				listAdapter.setIsOrdinaryVoteType(true);
				listAdapter.setIsShowResult(checkHasVote() || checkOver());
				listAdapter.setTotalCount(voteInfo.getVoteCount());
				listAdapter.addData(voteInfo.getItems());
			} else { // 文字非普通投票
				gridView.setVisibility(View.GONE);
				if (listView.getVisibility() != View.VISIBLE) {
					listView.setVisibility(View.VISIBLE);
				}
				listAdapter.clearData();
				listAdapter.setIsOrdinaryVoteType(false);
				// Non-ordinary text votes use a can-vote flag instead of a show-result flag:
				// voting is allowed only when the user hasn't voted and time remains.
				listAdapter.setIsCanVote(!checkHasVote() && !checkOver());
				listAdapter.setTotalCount(voteInfo.getVoteCount());
				listAdapter.addData(voteInfo.getItems());
			}
			// 判断是否结束
			if (checkOver()) {
				// 投票已经结束
				voteButton.setText("结束");
				deadlineView.setText("投票已结束");
				deadlineView.setTextColor(getResources().getColor(R.color.red_de393d));
			} else {
				// checkOver was false here, so the remaining time is positive; for example, a
				// deadline 60000 ahead of server time starts a 60000 countdown.
				countDownTimer = new VoteCountDownTimer(this, deadline - Utils.getServerTime());
				countDownTimer.start();
				// 是否已经投过票
				if (checkHasVote()) {
					voteButton.setText("已投");
				} else {
					voteButton.setText("投票");
				}
			}
			// The button always starts disabled here; only a later selection through
			// notifyVoteChanged enables it.
			voteButton.setEnabled(false);
			// 单选还是多选
			if (checkSingleChoose()) {
				maxSelectionView.setText("单选");
			} else {
				// Multi-choice votes show the allowed count; for example, maxSelectionCount 3 is
				// formatted into str_max_selection_count.
				maxSelectionView.setText(getContext().getString(R.string.str_max_selection_count, maxSelectionCount));
			}
			// 票数
			voteCountView.setText(getContext().getString(R.string.str_vote_count, voteInfo.getVoteCount()));
			// 显示头像
			List<UserBaseInfo> users = voteInfo.getUsers();
			// A null or empty voter list hides the avatar row.
			if (users == null || users.size() == 0) {
				memberLayout.setVisibility(View.GONE);
			} else {
				showMembers(users);
				// 投过票，公开投票就显示，非公开投票仅自己显示
				if (checkHasVote()) {
					// Voters are shown only after the current user has voted, and then only for a
					// public vote or to the article owner.
					if (checkIsPublic()) {
						memberLayout.setVisibility(View.VISIBLE);
					} else {
						if (isOwner) {
							memberLayout.setVisibility(View.VISIBLE);
						} else {
							memberLayout.setVisibility(View.GONE);
						}
					}
				} else {
					memberLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	private void showMembers(List<UserBaseInfo> users) {
		int margin = UiUtil.dip2px(getContext(), 15);
		int avatarSize = UiUtil.dip2px(getContext(), 35);
		int deviceWidth = DeviceUtil.getInstance(getContext()).getDisplayWidth();
		// Fits as many 35dp avatars with 15dp right margins as the width minus a 15dp inset
		// allows; if those convert to 70, 30 and 30 px on a 720 px screen, (720 − 30) / (30 + 70)
		// = 6.
		maxAvatarCount = (deviceWidth - UiUtil.dip2px(getContext(), 15)) / (margin + avatarSize);
		LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
		avatarParams.setMargins(0, 0, margin, 0);
		// Old avatars are removed so repeated setData calls don't stack rows.
		memberRootLayout.removeAllViews();
		// index also advances for null users, so a null entry uses up a slot without adding a
		// view.
		int index = 1;
		for (UserBaseInfo user : users) {
			if (index > maxAvatarCount) {
				break;
			}
			if (user != null) {
				HeaderView headerView = new HeaderView(getContext());
				headerView.setLayoutParams(avatarParams);
				headerView.setHeader(user);
				headerView.setTag(user.getPubCustId());
				memberRootLayout.addView(headerView);
			}
			index++;
		}
	}

	/**
	 * 投票成功后更新界面
	 */
	public void updateAfterVoteState(boolean hideResult) {
		// Non-ordinary votes reload the whole article through the hosting ViewArticleActivity,
		// which this cast requires; ordinary votes are patched in place below.
		if(!checkOrdinaryVoteType()){
			// 非普通投票采取重新获取投票数据重新刷新界面
			((ViewArticleActivity) getActivity()).sendGetArticleInfoRequest(true);
		}else{
			// 如果是普通投票采取更新显示头像
			if(checkOrdinaryVoteType()&&(checkIsPublic() || isOwner)){
				// The current user's avatar is built from the shelf's user data and placed first
				// in the row.
				DangUserInfo userInfo = ShelfManager.getInstance(getContext()).getCurrentUser();
				int margin = UiUtil.dip2px(getContext(), 15);
				int avatarSize = UiUtil.dip2px(getContext(), 35);
				LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
				avatarParams.setMargins(0, 0, margin, 0);
				UserBaseInfo baseInfo = new UserBaseInfo();
				baseInfo.setChannelOwner(userInfo.channelOwner);
				baseInfo.setCustImg(userInfo.head);
				HeaderView headerView = new HeaderView(getContext());
				headerView.setHeader(baseInfo);
				headerView.setTag(userInfo.id);
				headerView.setLayoutParams(avatarParams);
				memberRootLayout.addView(headerView, 0);
				// Keeps the row at maxAvatarCount: with a limit of 6 and six avatars already
				// shown, the insert makes 7, which is ≥ 7, so the last one is dropped.
				if(memberRootLayout.getChildCount() >= maxAvatarCount+1){
					memberRootLayout.removeViewAt(memberRootLayout.getChildCount()-1);
				}
				if(memberLayout.getVisibility()!= View.VISIBLE){
					memberLayout.setVisibility(View.VISIBLE);
				}
			}

			if (checkPicVote()) { // 图片投票
				// The total grows by the number of selected items, counted before the loop below
				// clears the selections; for example, 10 votes with 2 items picked become 12.
				voteInfo.setVoteCount(voteInfo.getVoteCount() + getVoteItemsId().size());
				if (!hideResult) {
					// 显示投票结果
					gridAdapter.setIsShowResult(true);
					// Only the row views currently attached to the grid are walked; each row
					// carries its VoteItem under tag_1.
					for (int i = 0; i < gridView.getChildCount(); i++) {
						View view = gridView.getChildAt(i);
						VoteItem item = (VoteItem) view.getTag(R.id.tag_1);
						// 没显示成绩时图片选中装样覆盖着的CheckBox
						CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);
						checkBox.setVisibility(View.GONE);
						// 票数
						TextView countView = (TextView) view.findViewById(R.id.count);
						countView.setVisibility(View.VISIBLE);
						// Each selected item is marked voted, gains one vote and has its count
						// highlighted; counts of unselected items are shown without the highlight.
						if (item.isSelected()) {
							item.setIsSelected(false);
							item.setHasVote(1);
							item.setVoteCount(item.getVoteCount() + 1);
							countView.setText(getContext().getString(R.string.str_vote_number, Utils.getNewNumber(item.getVoteCount(), true)));
							countView.setSelected(true);
						} else {
							countView.setSelected(false);
						}
					}
					voteButton.setText("已投");
					voteButton.setEnabled(false);
					// Recording hasVote here makes checkHasVote return true from now on.
					voteInfo.setHasVote(1);
					voteCountView.setText(getContext().getString(R.string.str_vote_count, voteInfo.getVoteCount()));
				} else {
					// With hideResult, counts are still raised and selections cleared, but no
					// per-item numbers are revealed.
					for (int i = 0; i < gridView.getChildCount(); i++) {
						View view = gridView.getChildAt(i);
						VoteItem item = (VoteItem) view.getTag(R.id.tag_1);
						CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);
						RelativeLayout grid_item_layout = (RelativeLayout) view.findViewById(R.id.image_layout);
						if (item.isSelected()) {
							item.setVoteCount(item.getVoteCount() + 1);
							item.setIsSelected(false);
							checkBox.setChecked(false);
							grid_item_layout.setSelected(false);
						}
					}
					voteButton.setEnabled(false);
					voteCountView.setText(getContext().getString(R.string.str_vote_count, voteInfo.getVoteCount()));
				}
			} else {
				voteInfo.setVoteCount(voteInfo.getVoteCount() + getVoteItemsId().size());
				// The adapter gets the new total before the rows are redrawn against it.
				listAdapter.setTotalCount(voteInfo.getVoteCount());
				// 文字投票
				if (!hideResult) { // 显示投票结果
					listAdapter.setIsShowResult(true);
					for (int i = 0; i < listView.getChildCount(); i++) {
						View view = listView.getChildAt(i);
						VoteItem item = (VoteItem) view.getTag(R.id.tag_1);
						// 没显示成绩时图片选中装样覆盖着的CheckBox
						CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);
						checkBox.setVisibility(View.GONE);
						// 票数
						RelativeLayout progressViewContainer = (RelativeLayout) view.findViewById(R.id.vote_progress_view_container);
						progressViewContainer.setSelected(false);
						VoteProgressView progressView = (VoteProgressView) view.findViewById(R.id.vote_progress_view);
						progressView.setIfDrawCount(true);
						// Each bar's maximum is the new total and its progress the item's count,
						// so an item with 5 of 12 votes fills 5/12; picked items turn green and
						// the rest blue.
						if (item.isSelected()) {
							item.setIsSelected(false);
							item.setHasVote(1);
							item.setVoteCount(item.getVoteCount() + 1);
							progressView.setReachedBarColor(getResources().getColor(R.color.green_79c61f));
							progressView.setTextColor(getResources().getColor(R.color.green_3b6b03));
							progressView.setMax(voteInfo.getVoteCount());
							progressView.setProgress(item.getVoteCount());
						} else {
							progressView.setReachedBarColor(getResources().getColor(R.color.blue_a1d5fc));
							progressView.setTextColor(getResources().getColor(R.color.blue_0d72bf));
							progressView.setMax(voteInfo.getVoteCount());
							progressView.setProgress(item.getVoteCount());
						}
					}
					voteButton.setText("已投");
					voteButton.setEnabled(false);
					voteInfo.setHasVote(1);
					voteCountView.setText(getContext().getString(R.string.str_vote_count, voteInfo.getVoteCount()));
				} else {
					// In the hidden-result text path, selected items gain a vote and lose their
					// check mark.
					for (int i = 0; i < listView.getChildCount(); i++) {
						View view = listView.getChildAt(i);
						VoteItem item = (VoteItem) view.getTag(R.id.tag_1);
						CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);
						RelativeLayout progressViewContainer = (RelativeLayout) view.findViewById(R.id.vote_progress_view_container);
						VoteProgressView progressView = (VoteProgressView) view.findViewById(R.id.vote_progress_view);
						if (item.isSelected()) {
							item.setIsSelected(false);
							checkBox.setChecked(false);
							item.setVoteCount(item.getVoteCount() + 1);
							progressViewContainer.setSelected(false);
							if (!checkOrdinaryVoteType()) {
								progressView.setReachedBarColor(getResources().getColor(R.color.blue_a1d5fc));
								progressView.setTextColor(getResources().getColor(R.color.blue_0d72bf));
								progressView.setCountColor(getResources().getColor(R.color.blue_0d72bf));
								progressView.setMax(voteInfo.getVoteCount());
								progressView.setProgress(item.getVoteCount());
							}
						}
					}
					voteButton.setEnabled(false);
					voteCountView.setText(getContext().getString(R.string.str_vote_count, voteInfo.getVoteCount()));
				}
			}
		}
	}

	
	/**
	 * 是否图片投票
	 */
	public boolean checkPicVote() {
		// Display type 31 selects the image grid; every other type uses the text list.
		return displayType == 31;
	}

	/**
	 * 投票后是否公开
	 */
	public boolean checkIsPublic() {
		return isAnonymous == 0;
	}

	/**
	 * 是否只能单选
	 */
	public boolean checkSingleChoose() {
		return maxSelectionCount == 1;
	}

	/**
	 * 是否已经投过票
	 */
	public boolean checkHasVote() {
		// Reads the flag from voteInfo, which must be non-null.
		return voteInfo.getHasVote() == 1;
	}

	/**
	 * 判断是否过期
	 */
	public boolean checkOver() {
		// Reaching the deadline counts as over: with deadline 500 and server time 500 the
		// difference is 0, which is ≥ 0.
		return (Utils.getServerTime() - deadline) >= 0;
	}

	/**
	 * 检查登录用户是否是文章的主人
	 */
	public boolean checkIsArticleOwner(ArticleInfo articleInfo){
		// When not logged in the result is false; any exception while comparing, such as missing
		// author info, is printed and also gives false.
		AccountManager manager = new AccountManager(getContext());
		boolean bol = false;
		if(manager.isLogin()){
			try {
				bol = manager.getUserId().equals(articleInfo.getUserBaseInfo().getPubCustId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bol;
	}
	
	/**
	 * 判断是否是普通投票
	 */
	public boolean checkOrdinaryVoteType(){
		// voteArticleType starts at 0 and setData overwrites it, so before any data arrives the
		// vote counts as ordinary.
		return voteArticleType == 0; 
	}

	@Override
	public void clear() {
		// Each step is null-checked so clear works even if inflation or setData never ran; the
		// base clear runs last.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		if (listAdapter != null) {
			listAdapter.clearData();
		}
		if (gridAdapter != null) {
			gridAdapter.clearData();
		}
		super.clear();
	}
}
