/*
 * Confirms the create-group dialog of ShelfSelectActivity with the name typed into its EditText.
 */
package com.dangdang.reader.personal;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.dangdang.zframework.utils.UiUtil;

/**
 * 创建分组
 */
final class ShelfSelectNameDialogListener implements OnClickListener {

	final ShelfSelectActivity activity;
	final EditText text;
	final Dialog dialog;
	
	ShelfSelectNameDialogListener(ShelfSelectActivity activity, EditText text, Dialog dialog) {
		this.activity = activity;
		this.text = text;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Leading and trailing spaces are trimmed first, so a name of only spaces reaches
		// checkGroupName as empty.
		String groupName = text.getText().toString().trim();
		// A rejected name keeps the dialog open; an accepted one hides the keyboard and closes the
		// dialog before the group is created.
		if (ShelfSelectActivity.checkGroupName(activity, groupName)) {
			UiUtil.hideSoftInput(text);
			dialog.dismiss();
			ShelfSelectActivity.createGroup(activity, groupName);
		}
	}
}
