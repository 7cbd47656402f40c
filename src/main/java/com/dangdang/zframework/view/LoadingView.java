/*
 * Base for loading overlays placed over a page. The constructor calls init, in which a subclass
 * must build mLoadingView (returned by getLoadingView) and may build mMessageTV. setMessage then
 * shows or hides that text and remembers the id, and reset is the hook run when the overlay is
 * removed.
 */
package com.dangdang.zframework.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * 页面上盖的加载遮罩：子类在 init 中建出 mLoadingView 和显示提示文字的 mMessageTV
 */
public abstract class LoadingView {

	protected View mLoadingView;
	protected TextView mMessageTV;
	protected int mMessageId;

	public LoadingView(Context context) {
		// init runs inside this constructor, before any subclass field initializers, so a subclass
		// must not depend on its own initialized fields in init.
		init(context);
	}

	protected abstract void init(Context context);

	public View getLoadingView() {
		return mLoadingView;
	}

	/** 0 或负数（调用处常传 -1）表示不显示文字 */
	public void setMessage(int messageId) {
		mMessageId = messageId;
		// The id is stored before this check, so getMessageId reports it even for a subclass that
		// built no message view.
		if (mMessageTV == null) {
			return;
		}
		if (messageId <= 0) {
			mMessageTV.setVisibility(View.GONE);
		} else {
			mMessageTV.setText(messageId);
			mMessageTV.setVisibility(View.VISIBLE);
		}
	}

	public int getMessageId() {
		return mMessageId;
	}

	/** 遮罩移除时调用，停止动画 */
	public void reset() {
	}
}
