/*
 * A lazily created singleton with no state of its own. It hands a chapter to one of
 * BuyDialogManager's two dialogs and shows that dialog if it is hidden.
 */
package com.dangdang.reader.dread.buy;

import com.dangdang.reader.dread.dialog.BuyDialog;
import com.dangdang.reader.dread.format.part.PartChapter;
import com.dangdang.reader.dread.manager.BuyDialogManager;

/**
 * Shows what a chapter not bought costs, in the chapter buy dialog of the reading screen.
 */
public final class BuyInfoManager {

	private static BuyInfoManager instance;

	private BuyInfoManager() {
	}

	/**
	 * Synchronized so that two threads calling first at the same time cannot create two instances.
	 */
	public static synchronized BuyInfoManager getInstance() {
		if (instance == null) {
			instance = new BuyInfoManager();
		}
		return instance;
	}

	/** Shows the dialog for the chapter; wholeBook opens it on the whole book's price. */
	public void showBuyInfo(PartChapter chapter, boolean wholeBook) {
		BuyDialogManager manager = BuyDialogManager.getInstance();
		BuyDialog dialog = wholeBook ? manager.getBuyFullDialog() : manager.getBuyChapterDialog();
		// Runs even when the dialog is already open, so a visible dialog is switched to the new
		// chapter rather than shown twice.
		dialog.setChapter(chapter);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
}
