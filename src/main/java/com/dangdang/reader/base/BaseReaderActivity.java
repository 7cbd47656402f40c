/*
 * onCreate prepares the context fields, account manager, handler, listeners and the logout
 * receiver before calling the framework's onCreate, so they are ready for anything the framework
 * runs. sendRequest gives app requests this screen's ResultHandler. The handler hides loading and
 * dispatches results to onSuccess or onFail on the main thread, holds the screen weakly, drops
 * messages once the screen is finishing, and is emptied in onDestroy. There is one prompt view per
 * screen, and showPromptView removes the previous one from the parent it is given. Several methods
 * are aliases that forward to one implementation, so an override must go on the method that is
 * actually called.
 */
package com.dangdang.reader.base;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.DangLoginActivity;
import com.dangdang.reader.request.BaseStringRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.ResultExpCode;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.reader.utils.AppInfo;
import com.dangdang.zframework.BaseActivity;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.network.command.Request;
import com.dangdang.zframework.utils.UiUtil;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Base of the app's screens. Besides the framework's loading views it gives: a handler on which
 * requests answer (what 101 goes to onSuccess, 102 to onFail), toasts and logging, the login state,
 * the title bar (left/right buttons), and a prompt view (icon, text and a retry button) that a
 * screen lays over one of its RelativeLayouts for an empty list or a failed request. While it
 * lives it listens for the token-invalidate broadcast and then logs the user out.
 */
public abstract class BaseReaderActivity extends BaseActivity {

	/**
	 * A result must be posted with one of these what values to reach onSuccess or onFail; other
	 * values are ignored by the handler.
	 */
	public static final int MSG_REQUEST_SUCCESS = 101;
	public static final int MSG_REQUEST_FAIL = 102;
	/**
	 * Must match the action the sender broadcasts, or the receiver never fires.
	 */
	static final String ACTION_TOKEN_INVALIDATE = "com.dangdang.reader.action.token.invalidate";

	/**
	 * context and mContext both refer to this activity; they are two names for the same object.
	 */
	public Context context;
	protected Context mContext;
	protected AppInfo mAppInfo;
	public AccountManager accountManager;
	/** The content view the screen set, when it is a ViewGroup. */
	public ViewGroup rootView;
	public String logTag = getClass().getSimpleName();
	public Handler handler;
	/** Set by the screen while a load of its list is under way, so that no second one starts. */
	public boolean isLoading;

	private View.OnClickListener mActionBarListener;
	private LogoutReceiver mLogoutReceiver;
	private View mPromptView;
	/**
	 * -1 means "not set". showPromptView falls back from mPromptAnchorId to mEmptyViewBelowId.
	 */
	private int mEmptyViewBelowId = -1;
	private int mPromptAnchorId = -1;
	private int mTitleBarId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Everything up to super.onCreate runs first, so framework code run from super can already
		// use these fields. isSwipeBack, getBackgroundColor, isAnimation and getStatusBarColor are
		// called before the subclass lays out any views.
		context = this;
		mContext = this;
		mAppInfo = new AppInfo(this);
		accountManager = new AccountManager(this);
		handler = new ResultHandler(this);
		mActionBarListener = new ActionBarClickListener(this);
		mLogoutReceiver = new LogoutReceiver(this);
		// Registered once here and unregistered in onDestroy, so each screen instance has exactly
		// one receiver.
		registerReceiver(mLogoutReceiver, new IntentFilter(ACTION_TOKEN_INVALIDATE));
		setIsNeedGestureListener(isSwipeBack());
		// 0 skips the call and keeps the theme's background. Any other value must be a drawable or
		// color resource id.
		if (getBackgroundColor() != 0) {
			getWindow().setBackgroundDrawableResource(getBackgroundColor());
		}
		if (isAnimation()) {
			overridePendingTransition(R.anim.reader_base_push_right_in, 0);
		}
		// The status bar is colored only on API 21 and later and only when it is not transparent.
		// getStatusBarColor must return a color resource id, because it is passed through
		// getResources().getColor.
		if (!isTransparentSystemBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(getResources().getColor(getStatusBarColor()));
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// unregisterReceiver throws if the receiver is not registered. The catch logs that and
		// lets onDestroy carry on to the handler cleanup and super.
		try {
			unregisterReceiver(mLogoutReceiver);
		} catch (Exception e) {
			LogM.e(logTag, e.toString());
		}
		// A null token removes every pending message, so no 101 or 102 arrives after the screen is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * A request answered with success (what 101); obj is its RequestResult.
	 */
	public void onSuccess(Message msg) {
	}

	/**
	 * A request failed (what 102); obj is its RequestResult.
	 */
	public void onFail(Message msg) {
	}

	private static final class ResultHandler extends Handler {
		private final WeakReference<BaseReaderActivity> mActivity;

		ResultHandler(BaseReaderActivity activity) {
			// Bound to the main looper, so onSuccess and onFail run on the UI thread even when the
			// result is posted from a worker thread.
			super(Looper.getMainLooper());
			// A weak reference, so a queued result does not keep a closed screen in memory.
			mActivity = new WeakReference<BaseReaderActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BaseReaderActivity activity = mActivity.get();
			// Results for a screen that was collected or is finishing are dropped without any
			// callback.
			if (activity == null || activity.isFinishing()) {
				return;
			}
			try {
				// Loading is hidden before the callback, so a callback that shows loading again,
				// for example to start the next request, keeps it visible.
				if ((msg.what == MSG_REQUEST_SUCCESS || msg.what == MSG_REQUEST_FAIL) && activity.isAutoHideLoading()) {
					activity.hideGifLoadingByUi();
				}
				switch (msg.what) {
					case MSG_REQUEST_SUCCESS:
						activity.onSuccess(msg);
						break;
					case MSG_REQUEST_FAIL:
						activity.onFail(msg);
						break;
					default:
						break;
				}
			} catch (Exception e) {
				LogM.e(activity.logTag, e.toString());
			}
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflated with a null parent and passed to the View overload, so rootView is set
		// whichever overload is used. The layout root's own layout params are dropped.
		setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		// Content that is not a ViewGroup leaves rootView null.
		rootView = view instanceof ViewGroup ? (ViewGroup) view : null;
		super.setContentView(view);
	}

	/**
	 * A request of the app made without a handler answers on this screen's handler.
	 */
	@Override
	public void sendRequest(Request<?> request) {
		// Only BaseStringRequest gets the default handler; other requests go to the framework
		// unchanged.
		if (request instanceof BaseStringRequest) {
			((BaseStringRequest) request).setDefaultHandler(handler);
		}
		super.sendRequest(request);
	}

	public boolean isLogin() {
		return accountManager.isLogin();
	}

	/**
	 * Opens the login screen; its result comes back with requestCode.
	 */
	public void gotoLogin(int requestCode) {
		DangLoginActivity.gotoLogin(this, requestCode);
	}

	public void showToast(String msg) {
		UiUtil.showToast(this, msg);
	}

	public void showToast(int resId) {
		UiUtil.showToast(this, resId);
	}

	public void printLog(String msg) {
		LogM.d(logTag, msg);
	}

	public void printLogE(String msg) {
		LogM.e(logTag, msg);
	}

	// ---- loading ----

	private ViewGroup getContentRoot() {
		// android.R.id.content is the frame that holds the content view, so a loading view placed
		// there covers the whole screen below the system bars.
		return (ViewGroup) findViewById(android.R.id.content);
	}

	public void showGifLoadingByUi() {
		showGifLoadingByUi(getContentRoot(), -1);
	}

	public void hideGifLoadingByUi() {
		hideGifLoadingByUi(getContentRoot());
	}

	/**
	 * The page has loaded: the loading view and the prompt view over parent go.
	 */
	public void resetLoadingView(RelativeLayout parent) {
		// Hides both views, so one call clears whichever of them is showing.
		hideGifLoadingByUi();
		hidePromptView(parent);
	}

	/**
	 * Whether the screen slides in when it opens.
	 */
	protected boolean isAnimation() {
		return true;
	}

	/**
	 * Colour resource of the title bar.
	 */
	protected int getTitleBarColor() {
		return R.color.title_bg;
	}

	/**
	 * Colour resource of the status bar: the title bar's.
	 */
	protected int getStatusBarColor() {
		return getTitleBarColor();
	}

	/**
	 * Whether the loading view goes by itself when a request answers (101 or 102).
	 */
	public boolean isAutoHideLoading() {
		// Overriding isAutoHideLoading replaces this call entirely, and an override of
		// isLoadingAutoHideEnabled then has no effect.
		return isLoadingAutoHideEnabled();
	}

	/**
	 * The same switch as isAutoHideLoading, under the name some screens override.
	 */
	protected boolean isLoadingAutoHideEnabled() {
		return true;
	}

	/**
	 * Colour resource of the window's background; 0 keeps the theme's.
	 */
	protected int getBackgroundColor() {
		// Read in onCreate before the content view exists, so an override must return a value that
		// does not depend on views.
		return getBgColorRes();
	}

	/**
	 * The same colour as getBackgroundColor, under the name some screens override.
	 */
	protected int getBgColorRes() {
		return 0;
	}

	/**
	 * Whether a swipe from the left closes the screen.
	 */
	protected boolean isSwipeBack() {
		return true;
	}

	// ---- title bar ----

	/**
	 * Whether the screen draws under a transparent status bar; the title bar then gets a top
	 * padding of the status bar's height.
	 */
	public boolean isTransparentSystemBar() {
		return false;
	}

	/**
	 * Sets up the title bar with the given id: its left/right/retry buttons report to
	 * onLeftButtonClick/onRightButtonClick/onRetryClick, and it is padded under a transparent
	 * status bar.
	 */
	protected void initTitleBar(int titleBarId) {
		mTitleBarId = titleBarId;
		View titleBar = findViewById(titleBarId);
		// A missing view skips the button and padding setup, but the id is still recorded.
		if (titleBar == null) {
			return;
		}
		// The left and right buttons share one listener, which receives the clicked view.
		View left = titleBar.findViewById(R.id.left_btn);
		if (left != null) {
			left.setOnClickListener(mActionBarListener);
		}
		View right = titleBar.findViewById(R.id.right_btn);
		if (right != null) {
			right.setOnClickListener(mActionBarListener);
		}
		// adjustTitleBar finds the view again by id, so the id must point to the same view.
		adjustTitleBar(titleBarId);
	}

	protected void initTitleLayout(int titleBarId) {
		initTitleBar(titleBarId);
	}

	/**
	 * Under a transparent status bar (API 19 on), pads the view down by the status bar's height.
	 */
	protected void adjustTitleBar(int titleBarId) {
		View titleBar = findViewById(titleBarId);
		// Padding is added only when the view exists, the screen opts in and the device is on API
		// 19 or later.
		if (titleBar == null || !isTransparentSystemBar()
				|| Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return;
		}
		// The padding is added to whatever padding is already there, so this should run once per
		// view. A second call adds the height again, for example 0 to 50 to 100 px with a 50 px
		// status bar.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		int statusBarHeight = 0;
		// Looks up the platform dimen by name; if it is not found, the id is 0 and the height
		// stays 0, leaving the padding unchanged.
		int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resId > 0) {
			statusBarHeight = getResources().getDimensionPixelSize(resId);
		}
		titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + statusBarHeight,
				titleBar.getPaddingRight(), titleBar.getPaddingBottom());
	}

	protected void setTitleBarId(int titleBarId) {
		mTitleBarId = titleBarId;
	}

	protected void setTopBarId(int titleBarId) {
		setTitleBarId(titleBarId);
	}

	protected void setTopViewId(int titleBarId) {
		setTitleBarId(titleBarId);
	}

	protected void hideView(int viewId) {
		View view = findViewById(viewId);
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * By default the left button closes the screen; subclasses override this to do something else.
	 */
	protected void onLeftButtonClick() {
		finish();
	}

	protected void onRightButtonClick() {
	}

	/**
	 * Leaves the screen for the bars' square; screens of a bar go there.
	 */
	protected void backToSquare() {
	}

	/**
	 * The retry button of the prompt view was pressed.
	 */
	protected void onRetryClick() {
	}

	/**
	 * Only visible BaseReaderFragment instances are told. A null entry in the list fails the
	 * instanceof test and is skipped.
	 */
	void notifyFragmentOnLeftButtonClick(List<Fragment> fragments) {
		if (fragments == null) {
			return;
		}
		for (Fragment fragment : fragments) {
			if (fragment instanceof BaseReaderFragment && fragment.isVisible()) {
				((BaseReaderFragment) fragment).onLeftButtonClick();
			}
		}
	}

	void notifyFragmentOnRightButtonClick(List<Fragment> fragments) {
		if (fragments == null) {
			return;
		}
		for (Fragment fragment : fragments) {
			if (fragment instanceof BaseReaderFragment && fragment.isVisible()) {
				((BaseReaderFragment) fragment).onRightButtonClick();
			}
		}
	}

	void notifyFragmentOnRetryClick(List<Fragment> fragments) {
		if (fragments == null) {
			return;
		}
		for (Fragment fragment : fragments) {
			if (fragment instanceof BaseReaderFragment && fragment.isVisible()) {
				((BaseReaderFragment) fragment).onRetryClick();
			}
		}
	}

	// ---- prompt view (empty / error) ----

	/**
	 * The prompt view is laid below the view with this id (e.g. the title bar) instead of filling
	 * the layout.
	 */
	protected void setEmptyViewBelowId(int viewId) {
		mEmptyViewBelowId = viewId;
	}

	protected void setEmptyViewBelow(int viewId) {
		setEmptyViewBelowId(viewId);
	}

	protected void setPromptAnchor(int viewId) {
		mPromptAnchorId = viewId;
	}

	protected void setPromptAnchorId(int viewId) {
		setPromptAnchor(viewId);
	}

	/**
	 * Lays the prompt view over parent: the icon, the text and, unless buttonTextId is 0 or -1, a
	 * button that calls listener (the title bar's retry when listener is null). anchorId, when
	 * not 0, is the view of parent that the prompt is laid below.
	 */
	public void showPromptView(RelativeLayout parent, int iconId, int textId, int buttonTextId,
			View.OnClickListener listener, int anchorId) {
		// A null parent does nothing, and the previous prompt stays where it was.
		if (parent == null) {
			return;
		}
		// Only a prompt inside this parent is removed. A prompt shown in another parent stays on
		// screen, but its reference is dropped.
		hidePromptView(parent);
		mPromptView = createPromptView(this, parent, iconId, textId, buttonTextId,
				listener != null ? listener : mActionBarListener);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Priority: a positive anchorId, then mPromptAnchorId, then mEmptyViewBelowId. For
		// example, anchorId 0 with mPromptAnchorId -1 falls to mEmptyViewBelowId. A negative
		// anchorId counts as none.
		int belowId = anchorId > 0 ? anchorId : mPromptAnchorId != -1 ? mPromptAnchorId : mEmptyViewBelowId;
		// The BELOW rule is added only when parent contains that view; otherwise the prompt fills
		// parent.
		if (belowId != -1 && parent.findViewById(belowId) != null) {
			params.addRule(RelativeLayout.BELOW, belowId);
		}
		parent.addView(mPromptView, params);
	}

	public void showPromptView(RelativeLayout parent, int iconId, int textId, int buttonTextId) {
		showPromptView(parent, iconId, textId, buttonTextId, null, 0);
	}

	/**
	 * Makes a prompt view (as showPromptView lays it) for the caller to place in parent itself.
	 */
	public View createEmptyView(RelativeLayout parent, int iconId, int textId, int buttonTextId,
			View.OnClickListener listener) {
		return createPromptView(this, parent, iconId, textId, buttonTextId,
				listener != null ? listener : mActionBarListener);
	}

	public void hidePromptView(RelativeLayout parent) {
		if (parent != null && mPromptView != null) {
			parent.removeView(mPromptView);
		}
		// The reference is cleared even when parent is null, so after that call the prompt can no
		// longer be removed through this method.
		mPromptView = null;
	}

	public void showEmptyView(RelativeLayout parent, int iconId, int textId, int buttonTextId) {
		showPromptView(parent, iconId, textId, buttonTextId, null, 0);
	}

	public void showEmptyView(RelativeLayout parent, int iconId, int textId, int buttonTextId,
			View.OnClickListener listener, int anchorId) {
		showPromptView(parent, iconId, textId, buttonTextId, listener, anchorId);
	}

	public void hideEmptyView(RelativeLayout parent) {
		hidePromptView(parent);
	}

	public void showNoDataView(RelativeLayout parent, int iconId, int textId, int buttonTextId) {
		showPromptView(parent, iconId, textId, buttonTextId, null, 0);
	}

	public void showRetryPromptView(RelativeLayout parent, int iconId, int textId, int buttonTextId,
			View.OnClickListener listener, int anchorId) {
		showPromptView(parent, iconId, textId, buttonTextId, listener, anchorId);
	}

	public void showErrorView(RelativeLayout parent, int iconId, int textId, int buttonTextId) {
		showPromptView(parent, iconId, textId, buttonTextId, null, 0);
	}

	/**
	 * Shows the error of a failed request: "no network" for a transport failure (9998), else the
	 * server's failure, both with a retry button.
	 */
	public void showErrorView(RelativeLayout parent, RequestResult result) {
		showErrorView(parent, result, 0);
	}

	/**
	 * The same, laid below the view anchorId of parent (0: over all of it).
	 */
	public void showErrorView(RelativeLayout parent, RequestResult result, int anchorId) {
		// A null result or one with no exp code takes the server-error branch.
		ResultExpCode expCode = result == null ? null : result.getExpCode();
		if (expCode != null && "9998".equals(expCode.errorCode)) {
			showPromptView(parent, R.drawable.icon_error_no_net, R.string.error_no_net, R.string.refresh, null, anchorId);
		} else {
			showPromptView(parent, R.drawable.icon_error_server, R.string.error_server, R.string.refresh, null, anchorId);
		}
	}

	public void hideErrorView(RelativeLayout parent) {
		hidePromptView(parent);
	}

	/**
	 * The list is back: the prompt view goes.
	 */
	public void showListLayout(RelativeLayout parent) {
		hidePromptView(parent);
	}

	/**
	 * Inflates the prompt layout with the given icon, text and button.
	 */
	static View createPromptView(Context context, ViewGroup parent, int iconId, int textId,
			int buttonTextId, View.OnClickListener listener) {
		// Inflated against parent with attachToRoot false, so the layout params come from parent's
		// type but the view is not added yet.
		View view = LayoutInflater.from(context).inflate(R.layout.common_prompt_view, parent, false);
		ImageView icon = (ImageView) view.findViewById(R.id.prompt_icon_iv);
		// A positive id sets the icon; 0 or a negative id hides it. A text id of 0 or less keeps
		// the layout's default text, and a button id of 0 or less hides the button.
		if (iconId > 0) {
			icon.setImageResource(iconId);
		} else {
			icon.setVisibility(View.GONE);
		}
		TextView text = (TextView) view.findViewById(R.id.prompt_msg_tv);
		if (textId > 0) {
			text.setText(textId);
		}
		Button button = (Button) view.findViewById(R.id.prompt_btn);
		if (buttonTextId > 0) {
			button.setText(buttonTextId);
			button.setOnClickListener(listener);
		} else {
			button.setVisibility(View.GONE);
		}
		// The prompt takes the touches, so the list below it can't be scrolled through it.
		view.setClickable(true);
		return view;
	}
}
