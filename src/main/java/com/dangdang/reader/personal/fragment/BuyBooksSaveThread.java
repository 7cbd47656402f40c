/*
 * Saves the fragment's purchased-book list on a background thread, then posts message 2 to the
 * fragment's handler so the UI side can react once saving has finished.
 */
package com.dangdang.reader.personal.fragment;

import com.dangdang.reader.database.BuyBookManager;

final class BuyBooksSaveThread extends Thread {

	final HideBookFragment fragment;

	@Override
	public final void run() {
		try {
			BuyBookManager.getInstance(fragment.getActivity()).saveBuyBooks(
					fragment.buyBookList);
			fragment.handler.sendEmptyMessage(2);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	BuyBooksSaveThread(HideBookFragment hidefrag) {
		super();
		fragment = hidefrag;
	}
}
