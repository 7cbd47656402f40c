/*
 * One lazily created manager owns the two buy dialogs. Each dialog is built on first request with
 * the context given to init: the chapter dialog with type 1, the full-book dialog with type 2.
 * init calls clear first, so dialogs tied to an earlier screen are dismissed and dropped before
 * the new context is stored.
 */
package com.dangdang.reader.dread.manager;

import android.content.Context;

import com.dangdang.reader.dread.dialog.BuyDialog;

/**
 * The buy dialogs of the chapter reader shown: one for a chapter, one for the whole book. They
 * belong to the reading screen given to init and go with clear.
 */
public final class BuyDialogManager {

	private static BuyDialogManager instance;

	private Context context;
	private BuyDialog buyChapterDialog;
	private BuyDialog buyFullDialog;

	private BuyDialogManager() {
	}

	public static synchronized BuyDialogManager getInstance() {
		if (instance == null) {
			instance = new BuyDialogManager();
		}
		return instance;
	}

	public void init(Context context) {
		clear();
		this.context = context;
	}

	public BuyDialog getBuyChapterDialog() {
		if (buyChapterDialog == null) {
			buyChapterDialog = new BuyDialog(context, 1);
		}
		return buyChapterDialog;
	}

	public BuyDialog getBuyFullDialog() {
		if (buyFullDialog == null) {
			buyFullDialog = new BuyDialog(context, 2);
		}
		return buyFullDialog;
	}

	/**
	 * Dismisses only the dialogs still showing, then drops both dialogs and the context. After
	 * this, a getter needs init to be called again to get a context for its dialog.
	 */
	public void clear() {
		if (buyChapterDialog != null && buyChapterDialog.isShowing()) {
			buyChapterDialog.dismiss();
		}
		if (buyFullDialog != null && buyFullDialog.isShowing()) {
			buyFullDialog.dismiss();
		}
		buyChapterDialog = null;
		buyFullDialog = null;
		context = null;
	}
}
