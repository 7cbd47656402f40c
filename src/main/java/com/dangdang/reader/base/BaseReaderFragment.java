/*
 * Gives the reader's fragments a shared base: onAttach keeps the context, an account manager and
 * the device helper, and a main-looper handler routes request answers to the onSuccess and onFail
 * hooks. Toasts, logging, cover loading and the loading view are thin wrappers over the framework.
 * The prompt view is built by BaseReaderActivity.createPromptView and kept in one field, so a
 * fragment has at most one prompt at a time. The empty, error and prompt method families all end
 * in showPromptView and hidePromptView, so a change there reaches all three.
 */
package com.dangdang.reader.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.DangLoginActivity;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.ResultExpCode;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.reader.utils.ImageConfig;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.BaseFragment;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.DeviceUtil;

import java.lang.ref.WeakReference;

/**
 * Base of the app's fragments: a handler on which requests answer (what 101 goes to onSuccess,
 * 102 to onFail), toasts and logging, the login state, the hooks of the activity's title bar, and
 * the same prompt view (empty / error with a retry button) as BaseReaderActivity.
 */
public abstract class BaseReaderFragment extends BaseFragment {

	/**
	 * Taken from the runtime class, so each subclass logs under its own simple name rather than
	 * this base's.
	 */
	public String logTag = getClass().getSimpleName();
	/** The activity, once attached. */
	public Context context;
	public AccountManager accountManager;
	/** The view the fragment made (set by the fragment in onCreateViewImpl). */
	public View rootView;
	/**
	 * Built when the field is initialised, before onAttach; a subclass may replace it (the HTML
	 * base does in its constructor), so requests should be handed this field when they are sent,
	 * not a copy kept earlier.
	 */
	public Handler handler = new ResultHandler(this);
	/** Set by the fragment while the load under way refreshes the list (rather than adding a page). */
	public boolean isRefresh;
	public DeviceUtil deviceUtil;
	private Toast mToast;
	private View mPromptView;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
		// A fresh AccountManager on every attach; until the first attach it is null, which is why
		// isLogin checks for it.
		accountManager = new AccountManager(context);
		deviceUtil = DeviceUtil.getInstance(context);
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

	/**
	 * Static and holding the fragment only weakly, so a message still queued does not keep a
	 * finished fragment alive. Messages are dropped once the fragment is collected or detached (no
	 * activity), so the hooks may assume an activity. An exception thrown by a hook is logged and
	 * swallowed rather than crashing the main loop.
	 */
	private static final class ResultHandler extends Handler {
		private final WeakReference<BaseReaderFragment> mFragment;

		ResultHandler(BaseReaderFragment fragment) {
			// Bound to the main looper, so onSuccess and onFail always run on the UI thread,
			// whichever thread sent the message.
			super(Looper.getMainLooper());
			mFragment = new WeakReference<BaseReaderFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			BaseReaderFragment fragment = mFragment.get();
			if (fragment == null || fragment.getActivity() == null) {
				return;
			}
			try {
				if (msg.what == BaseReaderActivity.MSG_REQUEST_SUCCESS) {
					fragment.onSuccess(msg);
				} else if (msg.what == BaseReaderActivity.MSG_REQUEST_FAIL) {
					fragment.onFail(msg);
				}
			} catch (Exception e) {
				LogM.e(fragment.logTag, e.toString());
			}
		}
	}

	public boolean isLogin() {
		// False before onAttach, since there is no account manager yet.
		return accountManager != null && accountManager.isLogin();
	}

	public void gotoLogin(int requestCode) {
		DangLoginActivity.gotoLogin(getActivity(), requestCode);
	}

	public void showToast(String msg) {
		if (getActivity() != null && msg != null) {
			// Cancelling the previous toast first makes quick successive calls replace the message
			// instead of queueing behind it.
			cancalToast();
			// The application context is used so the toast does not hold on to the activity.
			mToast = Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_SHORT);
			mToast.show();
		}
	}

	public void showToast(int resId) {
		if (getActivity() != null) {
			showToast(getActivity().getString(resId));
		}
	}

	/**
	 * Takes away the toast the fragment showed last, if it is still shown.
	 */
	public void cancalToast() {
		if (mToast != null) {
			mToast.cancel();
			mToast = null;
		}
	}

	/**
	 * Shows the cover at url in the given size (e.g. "126X180"), the default cover until it loads.
	 */
	public void loadCoverImage(ImageView imageView, String url, String size) {
		ImageManager.getInstance().dislayImage(ImageConfig.getBookCoverBySize(url, size), imageView,
				R.drawable.default_cover);
	}

	public void printLog(String msg) {
		LogM.d(logTag, msg);
	}

	public void printLogE(String msg) {
		LogM.e(logTag, msg);
	}

	public void showGifLoadingByUi() {
		// Does nothing when there is no view yet or the view is not a ViewGroup.
		if (getView() instanceof ViewGroup) {
			showGifLoadingByUi((ViewGroup) getView(), -1);
		}
	}

	public void hideGifLoadingByUi() {
		if (getView() instanceof ViewGroup) {
			hideGifLoadingByUi((ViewGroup) getView());
		}
	}

	/**
	 * Pads the title bar with this id down under a transparent status bar.
	 */
	protected void initTopView(int topViewId) {
		// getView is preferred; rootView covers calls made while the view is still being built in
		// onCreateViewImpl, before getView returns it.
		if (getView() != null) {
			Utils.handleTitleBg(getView(), topViewId);
		} else if (rootView != null) {
			Utils.handleTitleBg(rootView, topViewId);
		}
	}

	/**
	 * The loading view over parentView, when it is a ViewGroup (as the fragment's rootView).
	 */
	public void showGifLoadingByUi(View parentView, int messageId) {
		if (parentView instanceof ViewGroup) {
			showGifLoadingByUi((ViewGroup) parentView, messageId);
		}
	}

	public void hideGifLoadingByUi(View parentView) {
		if (parentView instanceof ViewGroup) {
			hideGifLoadingByUi((ViewGroup) parentView);
		}
	}

	/** The activity's title bar left button was pressed. */
	public void onLeftButtonClick() {
	}

	/** The activity's title bar right button was pressed. */
	public void onRightButtonClick() {
	}

	/** The retry button of the prompt view was pressed. */
	public void onRetryClick() {
	}

	// ---- prompt view (empty / error) ----

	/**
	 * Lays the prompt view over parent, below its view anchorId when that is not 0; see
	 * BaseReaderActivity.showPromptView. Without a listener the button calls onRetryClick.
	 */
	public void showPromptView(RelativeLayout parent, int iconId, int textId, int buttonTextId,
			View.OnClickListener listener, int anchorId) {
		// Returns before hidePromptView, so with no parent or no activity any prompt already shown
		// stays as it is.
		if (parent == null || getActivity() == null) {
			return;
		}
		// Removing the old prompt first keeps mPromptView pointing at the only prompt added;
		// otherwise the earlier one would stay in the parent with nothing left to remove it.
		hidePromptView(parent);
		if (listener == null) {
			// The default listener holds the fragment strongly for as long as the prompt view
			// exists.
			listener = new RetryClickListener(this);
		}
		mPromptView = BaseReaderActivity.createPromptView(getActivity(), parent, iconId, textId,
				buttonTextId, listener);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The anchor counts only when it is positive and found inside parent: a title bar's id
		// puts the prompt just below the bar, while 0 or an id not in parent lets it fill the
		// whole parent.
		if (anchorId > 0 && parent.findViewById(anchorId) != null) {
			params.addRule(RelativeLayout.BELOW, anchorId);
		}
		parent.addView(mPromptView, params);
	}

	public void showPromptView(RelativeLayout parent, int iconId, int textId, int buttonTextId) {
		showPromptView(parent, iconId, textId, buttonTextId, null, 0);
	}

	public void showPromptViewWithListener(RelativeLayout parent, int iconId, int textId,
			int buttonTextId, View.OnClickListener listener, int anchorId) {
		showPromptView(parent, iconId, textId, buttonTextId, listener, anchorId);
	}

	public void hidePromptView(RelativeLayout parent) {
		// Only the given parent is searched; the field is cleared in every case, even when nothing
		// was removed.
		if (parent != null && mPromptView != null) {
			parent.removeView(mPromptView);
		}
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
		// A null result or one with no exp code takes the server-error branch; only the code
		// "9998" gives the no-network icon and text, and every other code gives the server one,
		// both with the refresh button.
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
	 * Static so it keeps only the fragment it was given, which it calls on every click of the
	 * prompt's button.
	 */
	private static final class RetryClickListener implements View.OnClickListener {
		private final BaseReaderFragment fragment;

		RetryClickListener(BaseReaderFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			fragment.onRetryClick();
		}
	}
}
