/*
 * Extends ReadActivity for serial books whose readInfo is a PartReadInfo. onReadCreateImpl sets up
 * the buy dialog manager and the follow button, and onReadDestroyImpl clears both before the base
 * teardown. Follow and unfollow send a subscribe request with 1 or 0, whose listeners receive this
 * activity and the PartReadInfo. A back key on a book that is neither on the shelf nor followed
 * opens an exit dialog instead of leaving. A successful chapter purchase (request 101) marks the
 * chapter bought and adds the book to the shelf, asking first on mobile data when downloading
 * there is not allowed.
 */
package com.dangdang.reader.dread;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.dangdang.reader.DDApplication;
import com.dangdang.reader.R;
import com.dangdang.reader.dread.data.PartReadInfo;
import com.dangdang.reader.dread.manager.BuyDialogManager;
import com.dangdang.reader.dread.util.ReadCommentUtil;
import com.dangdang.reader.dread.view.toolbar.TopToolbar;
import com.dangdang.reader.request.BulkPurchaseGetPurchaseOptionsRequestV2;
import com.dangdang.reader.request.GetUpdateCustomerSubscribeRequest;
import com.dangdang.reader.utils.NetUtils;
import com.dangdang.reader.view.MobileNetDownloadDialog;
import com.dangdang.zframework.utils.UiUtil;

/**
 * The reader of a serial book read chapter by chapter (opened by PartReadLauncher). Beyond the
 * EPUB/TXT reader it follows the book, buys chapters in bulk, offers a chapter that must be bought
 * first in the chapter buy dialog, and on leaving a book that is not on the shelf asks first,
 * offering to put it there.
 */
public class PartReadActivity extends ReadActivity implements TopToolbar.BookFollowListener {

	/**
	 * Built on first use and then reused; dismissed in onReadDestroyImpl if still showing.
	 */
	Dialog exitDialog;

	@Override
	public void onReadCreateImpl(Bundle savedInstanceState) {
		super.onReadCreateImpl(savedInstanceState);
		BuyDialogManager.getInstance().init(this);
		// Without a toolbar, no follow listener is set.
		if (readerToolbar != null) {
			readerToolbar.getTopToolbar().setBookFollowListener(this);
		}
		updateFollowState();
	}

	private PartReadInfo getPartReadInfo() {
		// Throws ClassCastException for any other ReadInfo, so onKeyUp, updateFollowState and
		// onActivityResult test the type first.
		return (PartReadInfo) readInfo;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back while the menu is shown goes on to the base class; otherwise only a book neither on
		// the shelf nor followed asks before leaving.
		if (keyCode == KeyEvent.KEYCODE_BACK && readInfo instanceof PartReadInfo && !isMenuShow()
				&& !getPartReadInfo().isShelf() && !getPartReadInfo().isFollow()) {
			showExitDialog();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	final void showExitDialog() {
		if (exitDialog == null) {
			exitDialog = new Dialog(this, R.style.dialog_commonbg);
			exitDialog.setContentView(R.layout.read_part_exit_dialog);
			View.OnClickListener exitListener = new PartReadExitClickListener(this);
			exitDialog.findViewById(R.id.dialog_exit_read_ok_btn).setOnClickListener(exitListener);
			exitDialog.findViewById(R.id.dialog_exit_read_cancel_btn).setOnClickListener(exitListener);
			exitDialog.findViewById(R.id.read_part_add_shelf_btn).setOnClickListener(new PartReadAddShelfClickListener(this));
		}
		exitDialog.show();
	}

	@Override
	public void follow() {
		sendRequest(new GetUpdateCustomerSubscribeRequest(readInfo.getDefaultPid(), 1,
				new PartReadFollowListener(this, getPartReadInfo())));
	}

	@Override
	public void unFlollow() {
		sendRequest(new GetUpdateCustomerSubscribeRequest(readInfo.getDefaultPid(), 0,
				new PartReadUnfollowListener(this, getPartReadInfo())));
	}

	/** Shows whether the book is followed, and tells the other screens. */
	final void updateFollowState() {
		View follow = findViewById(R.id.read_top_follow);
		// A missing button or another ReadInfo leaves the view unchanged, but the broadcast is
		// sent in every case.
		if (follow != null && readInfo instanceof PartReadInfo) {
			follow.setSelected(getPartReadInfo().isFollow());
		}
		sendBroadcast(new Intent("android.dang.action.part.read.follow"));
	}

	/** Asks the ways to buy the chapters from the chapter on; the answer opens the bulk purchase dialog. */
	public void bulkPurchaseChapter(long chapterId) {
		showGifLoadingByUi();
		// The loading animation shows before the request; the listener gets the chapter id for the
		// dialog.
		sendRequest(new BulkPurchaseGetPurchaseOptionsRequestV2(chapterId, 0,
				new PartReadBulkPurchaseListener(this, chapterId)));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes and failed purchases go to the base class; a purchase handled here
		// returns without calling it.
		if (requestCode == 101 && resultCode == RESULT_OK && readInfo instanceof PartReadInfo) {
			getPartReadInfo().setIsBoughtChapter(true);
			// On mobile data without permission to download, the user chooses in a dialog;
			// otherwise the book goes to the shelf at once and success is shown.
			if (NetUtils.isMobileConnected(this) && !DDApplication.getApplication().isMobileNetAllowDownload()) {
				MobileNetDownloadDialog dialog = new MobileNetDownloadDialog(this);
				dialog.setOnLeftClickListener(new BuySuccessClickListener(this, dialog));
				dialog.setOnRightClickListener(new PartReadBuyBookClickListener(this, dialog));
				dialog.show();
			} else {
				ReadCommentUtil.addBook2Shelf(this, getPartReadInfo(), true, true);
				UiUtil.showToast(this, R.string.buy_success);
			}
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onReadDestroyImpl() {
		if (exitDialog != null && exitDialog.isShowing()) {
			exitDialog.dismiss();
		}
		// Clears the manager set up by init in onReadCreateImpl before the base teardown runs.
		BuyDialogManager.getInstance().clear();
		super.onReadDestroyImpl();
	}
}
