/*
 * Shows a popup with an optional title and a confirm and a cancel button, both found in the
 * content view passed in. A click on either button goes first to the caller's listener, which
 * tells them apart by the clicked view's id, and then closes the dialog.
 */
package com.dangdang.reader.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dangdang.reader.R;

public final class ConfirmCancelDialog extends BasePopupDialog implements
		View.OnClickListener {
	private View.OnClickListener listener;
	private TextView titleTv;
	private TextView confirmTv;
	private TextView cancelTv;

	public ConfirmCancelDialog(Context context, View contentView, View.OnClickListener listener) {
		super(context, contentView);
		this.listener = listener;
		titleTv = (TextView) contentView.findViewById(R.id.title_tv);
		confirmTv = (TextView) contentView.findViewById(R.id.confirm_tv);
		cancelTv = (TextView) contentView.findViewById(R.id.cancel_tv);
	}

	/**
	 * A null or empty title hides the title view so only the buttons show; the confirm and cancel
	 * text is set as given.
	 */
	public final void setText(String title, String confirm, String cancel) {
		if (TextUtils.isEmpty(title)) {
			titleTv.setVisibility(View.GONE);
		} else {
			titleTv.setVisibility(View.VISIBLE);
			titleTv.setText(title);
		}
		confirmTv.setText(confirm);
		cancelTv.setText(cancel);
	}

	public final void setListener(View.OnClickListener l) {
		this.listener = l;
	}

	@Override
	protected void setListener(View v) {
		// Both buttons report to this dialog's onClick, not straight to the caller's listener, so
		// the dialog can close itself after passing the click on.
		v.findViewById(R.id.confirm_tv).setOnClickListener(this);
		v.findViewById(R.id.cancel_tv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_tv:
			// The listener may be null; the dialog is still dismissed.
			if (this.listener != null)
				this.listener.onClick(v);
			dismiss();
			break;

		case R.id.cancel_tv:
			if (this.listener != null)
				this.listener.onClick(v);
			dismiss();
			break;
		}
	}
}
