/*
 * Closes the activity's hasBuyBookDialog without changing the vote duration.
 * VoteDurationConfirmListener closes the same dialog after a valid day count.
 */
package com.dangdang.reader.bar;

import android.view.View;

final class NewVoteDialogCloseListener implements View.OnClickListener {
	final NewVoteArticleActivity activity;
	
	NewVoteDialogCloseListener(NewVoteArticleActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public final void onClick(View v) {
		activity.hasBuyBookDialog.dismiss();
	}
}
