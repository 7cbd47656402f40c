/*
 * Shows another user's profile: a full-screen background, a transparent title bar, a
 * pull-to-refresh header with avatar and level, and three tabs whose fragments are swapped into
 * one frame. Creation starts a user-info request, and ActivityHandler handles its reply and the
 * follow results on the main thread. It fills the header and keeps the roster entry, the follow
 * relation, in step across the friend icon, RosterDao and the activity result that finish returns.
 * Pull-down refresh is passed to the current tab's fragment.
 */
package com.dangdang.reader.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.statistics.page.PageTracker;
import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.personal.actions.UserInfoRefresher;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.base.BaseReaderFragment;
import com.dangdang.reader.domain.DDReaderRoster;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.reader.im.roster.RosterDao;
import com.dangdang.reader.personal.fragment.FirstPageFragment;
import com.dangdang.reader.personal.fragment.OtherOrderFragment;
import com.dangdang.reader.personal.fragment.OtherShelfFragment;
import com.dangdang.reader.request.AddBookFriendRequest;
import com.dangdang.reader.request.GetUserInfoRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.utils.DialogUtil;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.MyLinearLayout;
import com.dangdang.reader.view.PullToRefreshRelativeLayout;
import com.dangdang.xingkong.R;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.DeviceUtil;
import com.dangdang.zframework.utils.SystemBarTintManager;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class OtherMainActivity extends BaseReaderActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener {
	/**
	 * A negative request code makes launchForResult use startActivity, so no result comes back.
	 */
	public static void launch(Activity a, String userId, String userName) {
		launchForResult(a, userId, userName, -1);
	}

	/**
	 * Returns without starting anything if userId is empty or equals the logged-in user's id. A
	 * requestCode of zero or more uses startActivityForResult, so the caller gets the roster that
	 * finish puts in the result.
	 */
	public static void launchForResult(Activity a, String userId,
			String userName, int requestCode) {
		if (TextUtils.isEmpty(userId))
			return;
		DangUserInfo du = ShelfManager.getInstance(a).getCurrentUser();
		if (du != null && userId.equals(du.id))
			return;

		Intent i = new Intent(a, OtherMainActivity.class);
		i.putExtra("userId", userId);
		i.putExtra("userName", userName);
		if (requestCode < 0)
			a.startActivity(i);
		else
			a.startActivityForResult(i, requestCode);
	}

	String userId;
	/**
	 * head starts as an empty string so the first tab gets a non-null head before the user info
	 * arrives. The success message then replaces it.
	 */
	private String userName, head = "";
	private View backgroundView;
	private List<Fragment> fragments = null;
	/**
	 * Made in onCreateImpl. Message 0 swaps the background for a solid colour; the other codes
	 * carry request results.
	 */
	Handler handler;
	/** Colours the status bar with the profile's background; made only under a transparent system bar. */
	private SystemBarTintManager tintManager;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		if (isTransparentSystemBar()) {
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
		}
		// The root is built in code. The background view is added first so it draws behind, then
		// the 45dp title bar, then the pull-to-refresh content below it.
		RelativeLayout v = new RelativeLayout(this);
		setContentView(v);

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout.LayoutParams lp;

		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		backgroundView = new View(this);
		v.addView(backgroundView, lp);

		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				UiUtil.dip2px(this, 45));
		// With a transparent system bar, the title is pushed down by the status-bar height so it
		// clears the status bar.
		if (isTransparentSystemBar())
			lp.setMargins(0, DeviceUtil.getInstance(this).getStatusHeight(), 0,
					0);
		View top = inflater.inflate(R.layout.common_title, null);
		top.setId(R.id.top);
		v.addView(top, lp);

		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.BELOW, R.id.top);
		View root = inflater.inflate(R.layout.activity_other, null);
		refreshLayout = new PullToRefreshRelativeLayout(this,
				1, (ViewGroup) root);
		refreshLayout.setOnRefreshListener(this);
		v.addView(refreshLayout, lp);

		userId = getIntent().getStringExtra("userId");
		userName = getIntent().getStringExtra("userName");

		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.BELOW, R.id.top);
		headerHeight = UiUtil.dip2px(this, 135);
		// This lookup finds the inflated title only because it was given R.id.top above.
		titleBar = findViewById(R.id.top);
		titleBar.setBackgroundColor(Color.TRANSPARENT);
		titleText = (TextView) titleBar.findViewById(R.id.common_title);
		// A name from the intent shows at once. If it is empty, the handler fills it from the user
		// info.
		if (!TextUtils.isEmpty(userName))
			titleText.setText(userName);

		friendIcon = (ImageView) findViewById(R.id.friend);
		friendIcon.setOnClickListener(this);
		findViewById(R.id.email).setOnClickListener(this);

		((ImageView) titleBar.findViewById(R.id.common_back))
				.setOnClickListener(this);
		titleBar.findViewById(R.id.common_menu).setVisibility(View.INVISIBLE);

		anchorView = findViewById(R.id.view);
		contentLayout = new MyLinearLayout(this, headerHeight,
				findViewById(R.id.linear), anchorView);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		// The top padding of headerHeight (135dp) places the tab row and frame below the profile
		// header inside contentLayout.
		contentLayout.setPadding(0, headerHeight, 0, 0);
		((ViewGroup) findViewById(R.id.root)).addView(contentLayout, lp);

		View title = inflater.inflate(R.layout.other_title, null);
		tabTexts[0] = (TextView) title.findViewById(R.id.shelf_tv);
		tabTexts[1] = (TextView) title.findViewById(R.id.page_tv);
		tabTexts[2] = (TextView) title.findViewById(R.id.manage_tv);
		tabLines[0] = title.findViewById(R.id.shelf_line);
		tabLines[1] = title.findViewById(R.id.page_line);
		tabLines[2] = title.findViewById(R.id.manage_line);
		title.findViewById(R.id.shelf).setOnClickListener(this);
		title.findViewById(R.id.first_page).setOnClickListener(this);
		title.findViewById(R.id.manage).setOnClickListener(this);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				UiUtil.dip2px(this, 50));
		contentLayout.addView(title, linearParams);

		linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		FrameLayout frameLayout = new FrameLayout(this);
		// selectTab puts fragments into this id, so the frame must be added before the
		// selectTab(0) call below.
		frameLayout.setId(R.id.framelayout);
		contentLayout.addView(frameLayout, linearParams);

		headImage = (ImageView) findViewById(R.id.head);

		handler = new ActivityHandler(this);
		// The first tab shows at once, with head still empty. When the user info arrives, the
		// handler passes the head to it.
		selectTab(0);
		sendRequest(new GetUserInfoRequest(handler,
				1, userId,
				new DangUserInfo()));
	}

	/**
	 * Indexed by tab number 0 to 2, the same index selectTab and currentTab use.
	 */
	private TextView[] tabTexts = new TextView[3];
	private View[] tabLines = new View[3];
	private Fragment currentFragment;

	@Override
	public void onResume() {
		super.onResume();
		// Cancels a pending message 0 from onPause, so returning within 3000 ms keeps the drawable
		// background. keepBackground is cleared after use, so only one resume is affected.
		handler.removeMessages(0);
		if (!keepBackground)
			ShelfManager.getInstance(this).setBgDrawable(backgroundView);
		keepBackground = false;
		if (tintManager != null)
			tintManager.setTintResource(R.drawable.personal_bgstatus);
	}

	@Override
	protected final void onStatisticsResume() {
		PageTracker.onResume(this);
	}

	@Override
	protected final void onStatisticsPause() {
		PageTracker.onPause(this);
	}

	private boolean keepBackground = false;

	@Override
	public void onPause() {
		super.onPause();
		// Unless setToMenu was called, message 0 swaps the background for a solid colour after
		// 3000 ms. onResume cancels it if the activity comes back first.
		if (!keepBackground)
			handler.sendEmptyMessageDelayed(0, 3000);
	}

	/**
	 * Sets keepBackground. The next pause then schedules no colour swap, and the next resume does
	 * not reload the background.
	 */
	public void setToMenu() {
		keepBackground = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back:
			finish();
			break;
		case R.id.shelf:
			selectTab(0);
			break;
		case R.id.first_page:
			selectTab(1);
			break;
		case R.id.manage:
			selectTab(2);
			break;
		// When not logged in, opens login. With a roster of type Attention or Both, opens the IM
		// bottom dialog; any other type sends a follow request. Before the user info has delivered
		// a roster, the tap does nothing.
		case R.id.friend:
			if (!ShelfManager.getInstance(this).isLogin()) {
				DangLoginActivity.gotoLogin(this);
				break;
			}
			if (roster != null) {
				if ("Attention".equals(roster.getType())) {// attention
					showImBottomDialog();
				} else if ("Both".equals(roster.getType())) {
					showImBottomDialog();
				} else {
					if (roster != null)
						sendRequest(new AddBookFriendRequest(handler,
								userId));
				}
			}
			break;
		case R.id.email:
			startChat();
			break;
		}
	}

	private void showImBottomDialog() {
		if (roster != null) {
			DialogUtil.showImBottomDialog(this, new ImBottomDialogListener(
					this));
		}
	}

	/**
	 * Does nothing until the user-info reply has supplied a roster.
	 */
	final void startChat() {
		if (roster != null)
			ImMessageHelper.startChatActivity(this, roster);
	}

	/**
	 * -1 means no tab yet, so the first selectTab has no old tab to grey out.
	 */
	private int currentTab = -1;

	/**
	 * Reselecting the current tab does nothing. Otherwise the new tab turns white, the old one
	 * grey with its line hidden, and a new fragment is made each time: 0 gives FirstPageFragment
	 * with the head, 1 OtherOrderFragment, 2 OtherShelfFragment. Ids outside 0 to 2 fail on the
	 * arrays.
	 */
	private void selectTab(int id) {
		if (id == currentTab)
			return;
		tabTexts[id].setTextColor(0xffffffff);
		tabLines[id].setVisibility(View.VISIBLE);
		if (this.currentTab >= 0) {
			tabTexts[currentTab].setTextColor(0xffb0b2ba);
			tabLines[currentTab].setVisibility(View.GONE);
		}
		BaseReaderFragment fragment = null;
		switch (id) {
		case 0:
			fragment = new FirstPageFragment();
			((FirstPageFragment) fragment).setCustId(userId, head);
			break;
		case 1:
			fragment = new OtherOrderFragment();
			((OtherOrderFragment) fragment).setCustId(userId);
			break;
		case 2:
			fragment = new OtherShelfFragment();
			((OtherShelfFragment) fragment).setCustId(userId);
			break;
		}
		if (fragment != null)
			replaceFragment(fragment, R.id.framelayout);
		this.currentFragment = fragment;
		this.currentTab = id;
	}

	private View anchorView;
	private int headerHeight;
	private MyLinearLayout contentLayout;
	private PullToRefreshRelativeLayout refreshLayout;
	private View titleBar;
	private ImageView headImage;
	private ImageView friendIcon;
	private TextView titleText;
	private DDReaderRoster roster;

	/**
	 * Gives the same list view to contentLayout and refreshLayout. Both are built in onCreateImpl,
	 * so this only works after it.
	 */
	public void setList(AbsListView view,
			MyLinearLayout.OnDragChangeListener listScrollCallback) {
		contentLayout.setList(view, listScrollCallback);
		refreshLayout.setList(view, anchorView);
	}

	/**
	 * Ends the refresh state that refreshLayout entered for a pull-down.
	 */
	public void onRefreshComplete() {
		refreshLayout.onRefreshComplete();
	}

	/**
	 * Holds the activity weakly, so queued messages such as the delayed message 0 don't keep a
	 * closed activity alive. Messages that arrive after it is collected are dropped.
	 */
	private static final class ActivityHandler extends Handler {
		private final WeakReference<OtherMainActivity> activityRef;

		ActivityHandler(OtherMainActivity activity) {
			activityRef = new WeakReference<OtherMainActivity>(activity);
		}

		public final void handleMessage(Message msg) {
			OtherMainActivity mActivity = activityRef.get();
			if (mActivity != null) {
				super.handleMessage(msg);
				// Any exception here, such as a null roster in the follow cases or a missing
				// result entry, is only logged, so the message is dropped.
				try {
					switch (msg.what) {
					case 0:
						mActivity.backgroundView.setBackgroundColor(0xff0e1120);
						break;
					// The result map holds the DangUserInfo under "dang" and the roster under
					// "im".
					case MSG_REQUEST_SUCCESS: {
						RequestResult rr = (RequestResult) msg.obj;
						HashMap<String, Object> result = (HashMap<String, Object>) rr
								.getResult();
						DangUserInfo dui = (DangUserInfo) result.get("dang");
						mActivity.head = dui.head;
						// The head goes to the first-page fragment only if that fragment has no
						// head yet or already has the same one.
						if (mActivity.currentFragment instanceof FirstPageFragment) {
							String h = ((FirstPageFragment) mActivity.currentFragment)
									.getHead();
							if (TextUtils.isEmpty(h) || h.equals(mActivity.head))
								((FirstPageFragment) mActivity.currentFragment)
										.setHead(mActivity.head);
						}
						TextView level = (TextView) mActivity
								.findViewById(R.id.level);
						level.setVisibility(View.VISIBLE);
						level.setText("LV" + dui.level);

						if (TextUtils.isEmpty(mActivity.userName)) {
							mActivity.userName = dui.name;
							mActivity.titleText.setText(mActivity.userName);
						}
						UserInfoRefresher.setHeadImage(mActivity.headImage, dui.head);
						(((ImageView) mActivity.findViewById(R.id.sex)))
								.setVisibility(View.INVISIBLE);
						((TextView) mActivity.findViewById(R.id.desc))
								.setText(dui.info);

						// Roster
						mActivity.roster = (DDReaderRoster) result.get("im");
						// Without a roster the friend icon keeps its layout image, and friend and
						// chat taps stay inactive.
						if (mActivity.roster != null) {
							RosterDao.getInstance(mActivity)
									.addOrUpdateRoster(mActivity.roster, false);
							mActivity.updateFriendIcon();
						}
						break;
					}
					// A follow turns Fans into Both and any other type into Attention, stamps the
					// server time as a string and saves the roster. For example, Fans becomes
					// Both, and updateFriendIcon then shows the mutual icon.
					case 503: {// 添加书友
						mActivity.showToast("添加关注成功");
						Object obj = msg.obj;
						// Set at once, but updateFriendIcon below replaces it based on the new
						// type.
						mActivity.friendIcon.setImageResource(R.drawable.gerenzhongxin_bierenyanzhong_yiguanzhu);
						if ("Fans".equals(mActivity.roster.getType())) {
							mActivity.roster.setType("Both");
						} else
							mActivity.roster.setType("Attention");
						mActivity.roster.setTime(Utils.serverTime + "");
						mActivity.updateFriendIcon();
						RosterDao.getInstance(mActivity)
								.addOrUpdateRoster(mActivity.roster, false);
						break;
					}
					case 504: {// 添加书友失败
						RequestResult rr = (RequestResult) msg.obj;
						if ("60065".equals(rr.getExpCode().errorCode)) {// 其实已经关注，修正
							mActivity.friendIcon.setImageResource(R.drawable.gerenzhongxin_bierenyanzhong_yiguanzhu);
							mActivity.roster.setType("Attention");
							RosterDao.getInstance(mActivity)
									.addOrUpdateRoster(mActivity.roster, false);
						}
						mActivity
								.showToast(rr.getExpCode().getErrorMessage());
						break;
					}
					// An unfollow turns Attention into None and any other type into Fans; for
					// example, Both becomes Fans and the add icon returns.
					case 505: {// 取消关注
						mActivity.showToast("取消关注成功");
						Object obj = msg.obj;
						if ("Attention".equals(mActivity.roster.getType()))
							mActivity.roster.setType("None");
						else
							mActivity.roster.setType("Fans");
						mActivity.roster.setTime(Utils.serverTime + "");
						mActivity.updateFriendIcon();
						RosterDao.getInstance(mActivity)
								.addOrUpdateRoster(mActivity.roster, false);
						break;
					}
					case 506: {// 取消关注失败
						RequestResult rr = (RequestResult) msg.obj;
						mActivity
								.showToast(rr.getExpCode().getErrorMessage());
						break;
					}
					}
				} catch (Exception e) {
					LogM.e(mActivity.logTag, e.toString());
				}
			}
		}
	}

	/**
	 * Attention and Both each have their own icon; every other type, including None and Fans,
	 * shows the add icon. The roster must not be null.
	 */
	private void updateFriendIcon() {
		if ("Attention".equals(roster.getType())) {// attention
			friendIcon.setImageResource(R.drawable.gerenzhongxin_bierenyanzhong_yiguanzhu);
		} else if ("Both".equals(roster.getType())) {
			friendIcon.setImageResource(R.drawable.gerenzhuye_bierenyanzhong_huxiang);
		} else
			friendIcon.setImageResource(R.drawable.gerenzhongxin_bierenyanzhong_tianjia);
	}

	/**
	 * setResult has to run before super.finish to reach the caller. With no roster, no result is
	 * set.
	 */
	@Override
	public void finish() {
		if (roster != null) {
			Intent i = new Intent();
			i.putExtra("intent_key_contact", roster);
			setResult(Activity.RESULT_OK, i);
		}
		super.finish();
	}

	@Override
	protected void onDestroyImpl() {
		// Removes the background drawable that onResume set.
		backgroundView.setBackgroundDrawable(null);
	}

	@Override
	public void onPullDownRefresh() {
		// Each cast matches the fragment class selectTab creates for that index.
		if (currentTab == 0)
			((FirstPageFragment) currentFragment).onPullDownRefresh();
		else if (currentTab == 1)
			((OtherOrderFragment) currentFragment).onPullDownRefresh();
		else if (currentTab == 2)
			((OtherShelfFragment) currentFragment).onPullDownRefresh();
	}

	@Override
	public void onPullUpRefresh() {
	}

	@Override
	protected void onRetryClick() {
		// Retries the first fragment the support manager lists. An empty list, a null entry or
		// another type is only printed, then the base retry still runs.
		fragments = getSupportFragmentManager().getFragments();
		try {
			((BaseReaderFragment) fragments.get(0)).onRetryClick();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onRetryClick();
	}
}
