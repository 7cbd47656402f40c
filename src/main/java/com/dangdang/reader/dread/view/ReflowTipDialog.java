/*
 * Builds a tip dialog from a layout and lets callers set the tip and both button texts. Each
 * button's listener is wrapped so that every tap first dismisses the dialog. The views are looked
 * up in onCreateD, so the setters need it to have run first; before that the fields are null.
 */
package com.dangdang.reader.dread.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.BaseDialog;
import com.dangdang.zframework.view.DDButton;

/**
 * A notice with two buttons, cancel (left) and sure (right). A button closes the dialog, then
 * runs its listener.
 */
public final class ReflowTipDialog extends BaseDialog {

	private TextView tipView;
	private DDButton cancelButton;
	private DDButton sureButton;

	public ReflowTipDialog(Context context) {
		super(context, R.style.Dialog_NoBackground);
	}

	@Override
	public void onCreateD() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.read_reflow_tip_dialog, null);
		setContentView(view);
		// The content is at least the screen width less 40 dp, which leaves a margin at the sides
		// whatever width the layout asks for.
		view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels - Utils.dip2px(context, 40));
		tipView = (TextView) view.findViewById(R.id.tip);
		cancelButton = (DDButton) view.findViewById(R.id.make_cancle);
		sureButton = (DDButton) view.findViewById(R.id.make_sure);
		// Installing wrappers with no listener makes both buttons close the dialog even if a
		// caller never sets one.
		setOnLeftClickListener(null);
		setOnRightClickListener(null);
	}

	public void setText(String text) {
		tipView.setText(text);
	}

	public void setSureViewText(String text) {
		sureButton.setText(text);
	}

	public void setCancelViewText(String text) {
		cancelButton.setText(text);
	}

	public void setOnLeftClickListener(View.OnClickListener listener) {
		cancelButton.setOnClickListener(new DismissThenClick(listener));
	}

	public void setOnRightClickListener(View.OnClickListener listener) {
		sureButton.setOnClickListener(new DismissThenClick(listener));
	}

	private final class DismissThenClick implements View.OnClickListener {
		private final View.OnClickListener listener;

		DismissThenClick(View.OnClickListener listener) {
			this.listener = listener;
		}

		@Override
		public void onClick(View v) {
			dismiss();
			if (listener != null) {
				listener.onClick(v);
			}
		}
	}
}
