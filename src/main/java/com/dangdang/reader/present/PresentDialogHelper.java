/*
 * Shows the outcome of receiving gift books in a PresentDialog. Each show method builds a new
 * dialog from an image, a message, a number and a button label, attaches the caller's listener and
 * shows it. The latest dialog is kept in a field so that dismiss can close it and drop the
 * listener.
 */
package com.dangdang.reader.present;

import android.app.Activity;
import android.content.Context;

import com.dangdang.reader.R;
import com.dangdang.reader.present.dialog.PresentDialog;

/**
 * 赠书领取结果弹层
 */
public final class PresentDialogHelper {
	private Activity activity;
	private PresentDialog dialog;
	
	public PresentDialogHelper(Activity activity) {
		this.activity = activity;
	}
	
	public void showReceiveSuccess(Context context, int num, PresentDialog.ClickListener listener) {
		dialog = new PresentDialog(context);
		dialog.setListener(listener);
		dialog.setMessage(R.drawable.book_lqcg, R.string.present_receive_success, num, R.string.present_goto_shelf);
		dialog.show();
	}
	
	public void showCanntReceive(Context context, PresentDialog.ClickListener listener) {
		dialog = new PresentDialog(context);
		dialog.setListener(listener);
		// -1 is passed where the other variants pass a book count.
		dialog.setMessage(R.drawable.book_bklq, R.string.present_cannt_receive, -1, R.string.present_i_know);
		dialog.show();
	}
	
	public void showReceiveFailed(Context context, int num, PresentDialog.ClickListener listener) {
		dialog = new PresentDialog(context);
		dialog.setListener(listener);
		dialog.setMessage(R.drawable.book_bklq, R.string.present_receive_failed, num, R.string.present_goto_shelf);
		dialog.show();
	}
	
	public void showReceivePart(Context context, int total, int noGet, PresentDialog.ClickListener listener) {
		dialog = new PresentDialog(context);
		dialog.setListener(listener);
		// Here the total is formatted into the message text, and noGet fills the number slot
		// instead.
		dialog.setMessage(R.drawable.book_lqcg, String.format(context.getString(R.string.present_receive_part), total), noGet, R.string.present_goto_shelf);
		dialog.show();
	}
	
	/**
	 * Closes the last shown dialog, clears its listener and forgets it, so a second call does
	 * nothing; exceptions from dismissing are caught and printed.
	 */
	public void dismiss() {
		try {
			if (dialog != null) {
				dialog.dismiss();
				dialog.setListener(null);
				dialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
