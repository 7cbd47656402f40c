/*
 * Shows a tip dialog with an allow button, a deny button and a tappable check row whose image
 * follows a selected flag. Tapping the row flips the flag, and setSelect sets it from outside;
 * both then redraw the image. The caller sets the button listeners and reads isSelect after a
 * choice.
 */
package com.dangdang.reader.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.zframework.view.DDButton;
import com.dangdang.zframework.view.DDImageView;

public final class DownloadComicsTipDialog extends BaseDialog implements
		View.OnClickListener {
	private DDImageView checkImage;
	private DDButton makeSureButton;
	private DDButton cancelButton;
	private boolean selected = false;

	public DownloadComicsTipDialog(Context context) {
		super(context);
	}

	public DownloadComicsTipDialog(Context context, int theme) {
		super(context, theme);
	}

	public DownloadComicsTipDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * The button setters and setSelect use fields that are set here, so they work only after this
	 * has run.
	 */
	@Override
	public void onCreateD() {
		LayoutInflater li = LayoutInflater.from(getContext());

		View contentView = li.inflate(R.layout.download_comics_tip, null);
		setContentView(contentView);

		contentView.findViewById(R.id.check).setOnClickListener(this);
		checkImage = (DDImageView) contentView.findViewById(R.id.check_img);
		// The buttons are looked up through the dialog after setContentView, while the check views
		// come from contentView directly.
		makeSureButton = (DDButton) findViewById(R.id.make_sure);
		cancelButton = (DDButton) findViewById(R.id.make_cancle);

		makeSureButton.setText(R.string.allow);
		cancelButton.setText(R.string.no_allow);
	}

	/**
	 * The left button is the deny button and the right one is the allow button.
	 */
	public void setOnLeftClickListener(View.OnClickListener listener) {
		cancelButton.setOnClickListener(listener);
	}

	public void setOnRightClickListener(View.OnClickListener listener) {
		makeSureButton.setOnClickListener(listener);
	}

	public boolean isSelect() {
		return selected;
	}

	public void setSelect(boolean isSelected) {
		this.selected = isSelected;
		updateCheckImage();
	}

	private void updateCheckImage() {
		if (selected) {
			checkImage.setImageResource(R.drawable.txt_delete_select);
		} else {
			checkImage.setImageResource(R.drawable.txt_delete_default);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.check:
			// Flipping the flag and redrawing keeps the image in step with isSelect.
			this.selected = (!this.selected);

			updateCheckImage();
			break;
		}
	}
}
