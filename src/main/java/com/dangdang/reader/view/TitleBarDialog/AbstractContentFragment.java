/*
 * Base for pages shown in a titled dialog; a page reports events to its host through a single
 * OnEventListener, with codes and data the two sides agree on.
 */
package com.dangdang.reader.view.TitleBarDialog;

import android.support.v4.app.Fragment;

/**
 * A page shown inside a dialog with a title bar; it tells the dialog of what happens on it
 * (event codes the page and the dialog agree on, with an object) through the OnEventListener.
 */
public abstract class AbstractContentFragment extends Fragment {

	public interface OnEventListener {
		void onEvent(AbstractContentFragment fragment, int event, Object data);
	}

	/**
	 * Null until setOnEventListener is called.
	 */
	public OnEventListener eventListener;

	public void setOnEventListener(OnEventListener listener) {
		this.eventListener = listener;
	}
}
