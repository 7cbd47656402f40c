/*
 * Gives fragments a request queue from AppUtil, a default request tag and full-size loading views
 * keyed by their parent. The queue is fetched in onCreate and again wherever it may still be null.
 * onDestroy ties these together: it cancels the default-tagged requests, removes every loading
 * view still shown and only then calls the subclass's onDestroyImpl.
 */
package com.dangdang.zframework;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.network.command.Request;
import com.dangdang.zframework.network.command.RequestQueueManager;
import com.dangdang.zframework.plugin.AppUtil;
import com.dangdang.zframework.view.GifLoadingView;
import com.dangdang.zframework.view.LoadingView;

import java.util.HashMap;
import java.util.Map;

/**
 * Fragment 的基类：与 BaseActivity 一样发送和取消请求，显示加载遮罩；子类实现 onCreateViewImpl 和 onDestroyImpl
 */
public abstract class BaseFragment extends Fragment {

	protected RequestQueueManager mRequestQueueManager;
	private HashMap<ViewGroup, LoadingView> mLoadingMap = new HashMap<ViewGroup, LoadingView>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRequestQueueManager = AppUtil.getInstance(getActivity()).getRequestQueueManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Fetches the queue from the inflater's context if onCreate has not set it.
		if (mRequestQueueManager == null) {
			mRequestQueueManager = AppUtil.getInstance(inflater.getContext()).getRequestQueueManager();
		}
		return onCreateViewImpl(inflater, container, savedInstanceState);
	}

	public abstract View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	public abstract void onDestroyImpl();

	/** 子类在数据可以加载时调用或覆盖的钩子；基类不调用它 */
	public void onReady() {
	}

	public void sendRequest(Request<?> request) {
		// The default tag is the class name, so all live instances of one fragment class share it,
		// and cancelling it cancels their requests too.
		sendRequest(request, getClass().getName());
	}

	public void sendRequest(Request<?> request, Object tag) {
		if (mRequestQueueManager == null) {
			mRequestQueueManager = AppUtil.getInstance(getActivity()).getRequestQueueManager();
		}
		// Requests sent with another tag are not cancelled by the no-argument cancelAllRequest or
		// by onDestroy.
		mRequestQueueManager.sendRequest(request, tag);
	}

	/** 取消以默认 tag 发出的请求 */
	protected void cancelAllRequest() {
		cancelAllRequest(getClass().getName());
	}

	protected void cancelAllRequest(Object tag) {
		if (mRequestQueueManager != null) {
			mRequestQueueManager.cancelAll(tag);
		}
	}

	public void showGifLoadingByUi(ViewGroup parentView, int messageId) {
		if (parentView == null || getActivity() == null) {
			LogM.e("showLoading view==null");
			return;
		}
		// One loading view per parent: a second call only changes its message.
		LoadingView loadingView = mLoadingMap.get(parentView);
		if (loadingView != null) {
			if (messageId != loadingView.getMessageId()) {
				loadingView.setMessage(messageId);
			}
			return;
		}
		GifLoadingView gifLoadingView = new GifLoadingView(getActivity());
		gifLoadingView.setMessage(messageId);
		gifLoadingView.setGifViewSrc(R.drawable.common_loading_gif);
		mLoadingMap.put(parentView, gifLoadingView);
		// Fills the parent and is added after the parent's other children.
		parentView.addView(gifLoadingView.getLoadingView(), new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void hideGifLoadingByUi(ViewGroup parentView) {
		// Removing from the map first makes a second call, or a parent never shown, do nothing.
		LoadingView loadingView = mLoadingMap.remove(parentView);
		if (loadingView != null) {
			loadingView.reset();
			parentView.removeView(loadingView.getLoadingView());
		}
	}

	public boolean isShowGifLoadingByUi(ViewGroup parentView) {
		return mLoadingMap.containsKey(parentView);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each step is caught on its own, so a failure in one still lets the loading views be
		// removed and onDestroyImpl run.
		try {
			cancelAllRequest();
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (Map.Entry<ViewGroup, LoadingView> entry : mLoadingMap.entrySet()) {
			entry.getValue().reset();
			entry.getKey().removeView(entry.getValue().getLoadingView());
		}
		// Cleared after the loop, because removing entries inside it would break the iteration.
		mLoadingMap.clear();
		try {
			onDestroyImpl();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
