/*
 * On click, adds the current part-read book to the shelf through ReadCommentUtil with flags true
 * and false, then shows the buy-success toast. activity.readInfo is cast to PartReadInfo, so it
 * must hold that type.
 */
package com.dangdang.reader.dread;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.data.PartReadInfo;
import com.dangdang.reader.dread.util.ReadCommentUtil;
import com.dangdang.zframework.utils.UiUtil;

final class PartReadAddShelfClickListener implements View.OnClickListener {
	final PartReadActivity activity;
	PartReadAddShelfClickListener(PartReadActivity activity) {
		this.activity = activity;
	}
	public final void onClick(View v) {
		ReadCommentUtil.addBook2Shelf(activity, (PartReadInfo) activity.readInfo, true, false);
		UiUtil.showToast(activity, R.string.buy_success);
	}
}
