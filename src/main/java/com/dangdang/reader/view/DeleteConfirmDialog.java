/*
 * Builds and shows a delete confirmation dialog, either for a shelf group or for a single book.
 * The dialog is kept between calls while its owner activity is alive. Set the click listener
 * before showing it; after a button click, read back which item was meant and whether deleting the
 * file was ticked. dismiss drops both the dialog and the listener, so setOnClickListener must be
 * called again before the next show, or the buttons get a null listener.
 */
package com.dangdang.reader.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.personal.domain.ShelfGroup;
import com.dangdang.zframework.utils.DeviceUtil;

public final class DeleteConfirmDialog {
	private Dialog dialog;
	private boolean file;

	private CheckBox check;
	private View.OnClickListener listener;

	private ShelfGroup gItem;

	private ShelfBook book;

	public final void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	public final void showConfirmDialog(boolean file, ShelfGroup gItem,
			ShelfBook book, Activity activity) {
		this.file = file;
		// A new dialog is built when there is none, or when its owner activity is gone or
		// finishing, so a dialog tied to a dead activity is not reused.
		if (this.dialog == null || this.dialog.getOwnerActivity() == null
				|| this.dialog.getOwnerActivity().isFinishing()) {
			this.dialog = new Dialog(activity, R.style.deleteDialog);
			dialog.setContentView(R.layout.delete_confirm_dialog);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			dialog.setCanceledOnTouchOutside(true);

			Window window = dialog.getWindow();
			window.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = window.getAttributes();

			DeviceUtil deviceUtil = DeviceUtil.getInstance(activity);
			int w = deviceUtil.getDisplayWidth();
			// The window is 80% of the display width, cut to an int by the compound assignment;
			// for example, 1080 px gives 864.
			w *= 0.8;
			lp.width = w;
			// The window is centred, so a y offset of -50 moves it 50 px up from the middle.
			lp.y = -50;

			window.setAttributes(lp);
		}
		this.check = (CheckBox) dialog.findViewById(R.id.check);

		// Groups get their own tip and a shown checkbox with its text; books get the book tip and
		// the checkbox is hidden. Both are set each time, as a reused dialog keeps the last ones.
		if (!this.file) {
			this.gItem = gItem;
			((TextView) dialog.findViewById(R.id.tip))
					.setText(R.string.delete_group_tip);
			check.setText(R.string.delete_group);
			check.setVisibility(View.VISIBLE);
		} else {
			this.book = book;
			((TextView) dialog.findViewById(R.id.tip))
					.setText(R.string.delete_book_tip);
			check.setVisibility(View.GONE);
		}

		// The listener is attached on every show, so the buttons always call the current listener.
		dialog.findViewById(R.id.delete_left_btn).setOnClickListener(listener);
		dialog.findViewById(R.id.delete_right_btn).setOnClickListener(listener);

		dialog.show();
	}

	public final void dismiss() {
		if (this.dialog != null && this.dialog.isShowing()) {
			this.dialog.dismiss();
			listener = null;
			dialog = null;
		}
	}

	/**
	 * Only call this after showConfirmDialog has set check. For books the box is hidden, yet this
	 * still returns whatever state it holds.
	 */
	public final boolean deleteFile() {
		return this.check.isChecked();
	}

	public final ShelfGroup getGroupItem() {
		return this.gItem;
	}

	public final ShelfBook getBook() {
		return this.book;
	}

	/**
	 * Tells which getter holds the current item, since the other field keeps its value from
	 * earlier calls.
	 */
	public final boolean isFile() {
		return this.file;
	}
}
