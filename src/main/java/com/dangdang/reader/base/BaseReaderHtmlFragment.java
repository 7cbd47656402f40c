/*
 * Shows an H5 page of the app in a WebView. loadPage shows the loading view and sends a
 * GetHtmlDataStringRequest for getPageUrl with the fragment's handler; that handler passes 101 and
 * 102 to onSuccess and onFail and every other message to handleMessage, which by default hands it
 * to handleStateMessage. A subclass creates webView, calls initWebView to turn on JavaScript and
 * attach the bridge, and overrides the state hooks. Calls from page JavaScript arrive on a WebView
 * thread and are posted to the handler so the fragment reacts on the main thread; callJs goes the
 * other way.
 */
package com.dangdang.reader.base;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.find.util.FindPluginUtils;
import com.dangdang.reader.request.GetHtmlDataStringRequest;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.view.DDWebView;

import java.lang.ref.WeakReference;

/**
 * Base of the fragments that show an H5 page of the app in a WebView. loadPage fetches the page
 * (getPageUrl) and hands it to handleMessage as message 111 (obj: the HTML) or 112 (failed); the
 * fragment then shows it with HtmlLoader. The page may call the app through the "ddreader" object
 * (JsBridge).
 */
public abstract class BaseReaderHtmlFragment extends BaseReaderFragment {

	/**
	 * The what values that subclasses test for in handleStateMessage.
	 */
	public static final int MSG_PAGE_LOADED = 111;
	public static final int MSG_PAGE_FAILED = 112;

	public DDWebView webView;
	/** Where a purchase from this page started (the order source). */
	protected String pageType;
	protected JsBridge jsBridge;
	/**
	 * The band of the page (its top and bottom, in page pixels) whose horizontal swipes the page
	 * keeps, and which swipes the pager may take (1 right only, 2 left only); 0 for none.
	 */
	public int contentTop;
	public int contentBottom;
	public int slideState;

	public BaseReaderHtmlFragment() {
		// The base field initialiser has already made a ResultHandler; it is replaced here before
		// any request can be sent, so every request built from handler reaches HtmlHandler.
		handler = new HtmlHandler(this);
	}

	/**
	 * Address of the page to show.
	 */
	protected abstract String getPageUrl();

	/**
	 * Messages of the page: 101/102 are request answers, everything else goes to
	 * handleStateMessage.
	 */
	protected void handleMessage(Message msg) {
		// A subclass overriding this sees every message except 101 and 102.
		handleStateMessage(msg);
	}

	/**
	 * Page states (111 loaded, 112 failed, 5/6 a picture of the page loaded or failed); nothing by
	 * default.
	 */
	protected void handleStateMessage(Message msg) {
	}

	/**
	 * The page finished a refresh it was asked for.
	 */
	public void refreshFinished(boolean success) {
	}

	/**
	 * The page tells whether it can refresh itself (its JS refresh()); nothing by default.
	 */
	public void refreshState(boolean pageRefreshable) {
	}

	/**
	 * Loads the page again.
	 */
	public void refreshPage() {
		loadPage();
	}

	public boolean isFragmentVisible() {
		// True only while attached with the visible hint set, as the group fragment's pager sets
		// it on the page shown.
		return isAdded() && getUserVisibleHint();
	}

	/**
	 * Sets up the WebView: JavaScript on, the JS bridge, no long-press menu.
	 */
	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	protected void initWebView() {
		// webView must be assigned before this is called.
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		webView.setWebChromeClient(new HtmlChromeClient(this));
		webView.setOnLongClickListener(new HtmlLongClickListener(this));
		jsBridge = new JsBridge(this);
		// Registers the bridge under "ddreader"; only invoke carries @JavascriptInterface, so it
		// is the only method the page can call.
		webView.addJavascriptInterface(jsBridge, "ddreader");
	}

	/**
	 * Fetches the page; the answer comes as message 111 or 112.
	 */
	public void loadPage() {
		// The loading view is shown only when the view is a ViewGroup, but the request is sent
		// either way.
		if (getView() instanceof android.view.ViewGroup) {
			showGifLoadingByUi((android.view.ViewGroup) getView(), -1);
		}
		// The answer comes back through handler, which is the HtmlHandler.
		sendRequest(new GetHtmlDataStringRequest(getPageUrl(), handler));
	}

	/**
	 * The page sent data for the app (through the JS bridge) with the name of its callback:
	 * "toProduct" opens a book (id: its sale id, mediaId, mediaType 1 or 2 an e-book, 3 a paper
	 * book), as the article pages' handlers do, with this page as the order source.
	 */
	protected void sendJsDataToService(String callbackName, JSONObject json) {
		LogM.d(logTag, "js data " + callbackName + " " + json);
		// Any other callback name is only logged; nothing opens without an activity.
		if ("toProduct".equals(callbackName) && getActivity() != null) {
			FindPluginUtils.JumpToStoreEbook(getActivity(), json.getString("id"), json.getString("mediaId"), "",
					json.getIntValue("mediaType"), pageType);
		}
	}

	/**
	 * Calls a function of the page with a JSON argument.
	 */
	public void callJs(String functionName, String json) {
		if (webView != null) {
			// The argument is written into the script as it is, so it must be a valid JavaScript
			// expression: callJs("refresh", "{\"a\":1}") runs javascript:refresh({"a":1}).
			webView.loadUrl("javascript:" + functionName + "(" + json + ")");
		}
	}

	/**
	 * Like the base ResultHandler, it drops messages for a collected or detached fragment and logs
	 * exceptions, but passes every what other than 101 and 102 on to handleMessage.
	 */
	private static final class HtmlHandler extends Handler {
		private final WeakReference<BaseReaderHtmlFragment> mFragment;

		HtmlHandler(BaseReaderHtmlFragment fragment) {
			super(Looper.getMainLooper());
			mFragment = new WeakReference<BaseReaderHtmlFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			BaseReaderHtmlFragment fragment = mFragment.get();
			if (fragment == null || fragment.getActivity() == null) {
				return;
			}
			try {
				if (msg.what == BaseReaderActivity.MSG_REQUEST_SUCCESS) {
					fragment.onSuccess(msg);
				} else if (msg.what == BaseReaderActivity.MSG_REQUEST_FAIL) {
					fragment.onFail(msg);
				} else {
					fragment.handleMessage(msg);
				}
			} catch (Exception e) {
				LogM.e(fragment.logTag, e.toString());
			}
		}
	}

	/**
	 * The object the page calls as "ddreader": invoke(json, callbackName) hands the data to the
	 * fragment on its thread.
	 */
	public static final class JsBridge {
		/**
		 * setJsHandle can point the bridge at another fragment; while it is null, calls from the
		 * page are dropped.
		 */
		private BaseReaderHtmlFragment handle;

		JsBridge(BaseReaderHtmlFragment handle) {
			this.handle = handle;
		}

		public void setJsHandle(BaseReaderHtmlFragment handle) {
			this.handle = handle;
		}

		@JavascriptInterface
		public void invoke(String json, String callbackName) {
			// Read once into a local, so a setJsHandle running at the same time cannot change the
			// fragment between the null check and the post.
			BaseReaderHtmlFragment fragment = handle;
			if (fragment != null) {
				// Posted to the fragment's main-looper handler, so the work runs on the UI thread
				// rather than the WebView's bridge thread.
				fragment.handler.post(new JsInvokeTask(fragment, json, callbackName));
			}
		}
	}
}
