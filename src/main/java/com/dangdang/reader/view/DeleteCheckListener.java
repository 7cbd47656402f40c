/*
 * Each click flips ConfirmDialog's checked flag and swaps its check image to match, choosing the
 * image from the flag's value before the flip.
 */
package com.dangdang.reader.view;

import android.view.View;

import com.dangdang.reader.R;

final class DeleteCheckListener implements View.OnClickListener {
	final ConfirmDialog holder;

	DeleteCheckListener(ConfirmDialog holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		if (this.holder.checked) {
			this.holder.checkImage.setImageResource(R.drawable.txt_delete_default);
		} else {
			this.holder.checkImage.setImageResource(R.drawable.txt_delete_select);
		}
		this.holder.checked = !this.holder.checked;
	}
}
