/*
 * Title-bar fragment that stacks its content, a loading view and a fail view in one frame and
 * shows one at a time. onViewCreated switches to loading and calls loadData, which defaults to
 * reload. A retry tap on the fail view switches back to loading and calls reload again. Subclasses
 * call changeState with the result of each load.
 */
package com.dangdang.reader.view.TitleBarFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A title-bar fragment whose content loads: while loading it shows the loading view, on failure
 * the fail view (a tap on it reloads), then the content. loadData runs once the views are made,
 * reload when the user retries.
 */
public abstract class LoadingFragment extends TitleBarFragment {

	public enum State {
		STATE_SHOW_LOADING, STATE_SHOW_LOADING_FAIL, STATE_SHOW_CONTENT
	}

	protected View contentView;
	protected View loadingView;
	/**
	 * Null when createLoadingFailView returns null; onStateChanged then simply skips it.
	 */
	public LoadingFailView failView;

	@Override
	protected abstract int getLayoutId();

	protected abstract View createLoadingView(Context context);

	protected abstract LoadingFailView createLoadingFailView(Context context);

	/**
	 * Final, so the content layout can only come from getLayoutId.
	 */
	@Override
	protected final int getLayoutResId() {
		return getLayoutId();
	}

	/**
	 * Loads the content for the first time; reload by default.
	 */
	protected void loadData() {
		reload();
	}

	/**
	 * Loads again after a failure.
	 */
	public void reload() {
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
		// Children are added in order content, loading, fail; in a FrameLayout the later ones draw
		// over the earlier ones.
		FrameLayout frame = new FrameLayout(inflater.getContext());
		contentView = inflater.inflate(getLayoutId(), frame, false);
		frame.addView(contentView);
		loadingView = createLoadingView(inflater.getContext());
		if (loadingView != null) {
			frame.addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
		}
		failView = createLoadingFailView(inflater.getContext());
		if (failView != null) {
			failView.setOnRetryListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Switches to loading before reload, so the spinner shows even if reload
					// finishes synchronously and then sets another state.
					changeState(State.STATE_SHOW_LOADING);
					reload();
				}
			});
			frame.addView(failView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
		}
		return frame;
	}

	/**
	 * Loading starts once the subclass has made and bound its views.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after the views exist, so loadData can bind to contentView and change the state.
		changeState(State.STATE_SHOW_LOADING);
		loadData();
	}

	public void changeState(State state) {
		onStateChanged(state);
	}

	/**
	 * Shows the view of the state.
	 */
	protected void onStateChanged(State state) {
		if (contentView != null) {
			// The content is hidden with INVISIBLE, so it keeps its layout while hidden. The
			// loading and fail views use GONE.
			contentView.setVisibility(state == State.STATE_SHOW_CONTENT ? View.VISIBLE : View.INVISIBLE);
		}
		if (loadingView != null) {
			loadingView.setVisibility(state == State.STATE_SHOW_LOADING ? View.VISIBLE : View.GONE);
		}
		if (failView != null) {
			failView.setVisibility(state == State.STATE_SHOW_LOADING_FAIL ? View.VISIBLE : View.GONE);
		}
	}
}
