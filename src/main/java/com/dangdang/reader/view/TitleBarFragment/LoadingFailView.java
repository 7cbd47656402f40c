/*
 * Contract for the view that LoadingFragment shows when loading fails. The fragment sets the retry
 * listener, and subclasses supply the message, the picture and an optional button. In the default
 * subclass, showing a button stops a plain tap from retrying.
 */
package com.dangdang.reader.view.TitleBarFragment;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * What a LoadingFragment shows when loading failed (or there is nothing to show): a message, a
 * picture and a button; a tap on it, without a button of its own, retries.
 */
public abstract class LoadingFailView extends FrameLayout {

	public LoadingFailView(Context context) {
		super(context);
	}

	public abstract void setMessage(String message);

	public abstract void setImageResId(int imageResId);

	/**
	 * A button with this text and background that calls listener.
	 */
	public abstract void setButton(View.OnClickListener listener, String text, int backgroundResId);

	/**
	 * What a tap retries.
	 */
	public abstract void setOnRetryListener(View.OnClickListener listener);
}
