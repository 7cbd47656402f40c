/*
 * Fragment built in code as a vertical stack: a TitleBar on top and the content view below, which
 * takes the remaining height. Under a transparent status bar, the bar grows by the status bar
 * height and pads its top by the same amount. setupTitleBar and then hideTitleBar run once the
 * views exist.
 */
package com.dangdang.reader.view.TitleBarFragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderFragment;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.TitleBarDialog.TitleBar;

/**
 * A fragment with a title bar over its content (the layout getLayoutResId names). The fragment
 * sets the bar up in setupTitleBar; under a transparent status bar the bar makes room for it.
 */
public abstract class TitleBarFragment extends BaseReaderFragment {

	protected TitleBar titleBar;

	/**
	 * The layout of the content below the title bar (a fragment gives it here or in getLayoutId).
	 */
	protected int getLayoutResId() {
		// The default just returns getLayoutId, which is 0 unless overridden.
		return getLayoutId();
	}

	protected int getLayoutId() {
		return 0;
	}

	protected void setupTitleBar(TitleBar titleBar) {
	}

	/**
	 * Lets the fragment hide the title bar; it stays by default.
	 */
	protected void hideTitleBar(TitleBar titleBar) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(inflater.getContext());
		root.setOrientation(LinearLayout.VERTICAL);
		titleBar = new TitleBar(inflater.getContext());
		titleBar.setBackgroundColor(getResources().getColor(R.color.title_bg));
		int barHeight = Utils.dip2px(inflater.getContext(), 48);
		// Before KITKAT no room is made for the status bar.
		int statusBar = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? Utils.getStatusBarHeight(root) : 0;
		titleBar.setPadding(0, statusBar, 0, 0);
		// The height is the bar plus the status bar, and the top padding keeps the bar's contents
		// below it. If dip2px gives 96 and the status bar is 50, the bar is 146 px tall with 50 px
		// of padding.
		root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, barHeight + statusBar));
		View content = createContentView(inflater, root);
		// Zero height with weight 1 gives the content everything below the bar.
		root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		setupTitleBar(titleBar);
		// Runs after setupTitleBar, so it can hide a bar that has already been configured.
		hideTitleBar(titleBar);
		rootView = root;
		return root;
	}

	/**
	 * The view below the title bar.
	 */
	protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(getLayoutResId(), parent, false);
	}

	@Override
	public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	public void onDestroyImpl() {
	}
}
