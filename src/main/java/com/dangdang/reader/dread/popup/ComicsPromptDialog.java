/*
 * A dialog in the common dialog style whose layout is inflated and set in onCreateD. setListener
 * attaches one click listener to both the ok and the cancel button.
 */
package com.dangdang.reader.dread.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.view.BaseDialog;

/**
 * Asked when leaving a comic that is neither followed nor bought: add it to the shelf, or just
 * leave. Both buttons go to the one listener, which tells them apart by id.
 */
public class ComicsPromptDialog extends BaseDialog {

	public ComicsPromptDialog(Context context) {
		super(context, R.style.dialog_commonbg);
	}

	@Override
	public void onCreateD() {
		View root = LayoutInflater.from(getContext()).inflate(R.layout.read_comics_prompt_dialog, null);
		setContentView(root);
	}

	/**
	 * Looks the buttons up in the content view, so it needs onCreateD to have set that view first.
	 */
	public void setListener(View.OnClickListener listener) {
		findViewById(R.id.dialog_exit_read_ok_btn).setOnClickListener(listener);
		findViewById(R.id.dialog_exit_read_cancel_btn).setOnClickListener(listener);
	}
}
