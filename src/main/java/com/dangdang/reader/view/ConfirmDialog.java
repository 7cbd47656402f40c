/*
 * The layout is inflated in onCreateD, which keeps references to its views. Every setter writes
 * straight to those views, so setters work only after onCreateD has run. The title and message
 * hide themselves when given empty text, and the text field takes the message's place when shown.
 * The buttons' actions are plain click listeners, and this class adds no dismiss of its own.
 */
package com.dangdang.reader.view;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dangdang.reader.R;

/**
 * The app's confirm dialog: a title, a message, an optional text field, and a left (cancel) and
 * right (confirm) button whose listeners the caller sets.
 */
public class ConfirmDialog extends BaseDialog {

	private TextView titleView;
	private TextView infoView;
	private EditText editText;
	private Button leftButton;
	private Button rightButton;
	/**
	 * Protected so that CheckBoxDialog can show the box and read its state.
	 */
	protected CheckBox checkBox;

	public ConfirmDialog(Context context, int style) {
		super(context, style);
	}

	@Override
	public void onCreateD() {
		// Inflated without a parent, then attached by setContentView below.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.confirm_dialog, null);
		titleView = (TextView) view.findViewById(R.id.confirm_dialog_title);
		infoView = (TextView) view.findViewById(R.id.confirm_dialog_info);
		editText = (EditText) view.findViewById(R.id.confirm_dialog_edit);
		leftButton = (Button) view.findViewById(R.id.left_btn);
		rightButton = (Button) view.findViewById(R.id.right_btn);
		checkBox = (CheckBox) view.findViewById(R.id.confirm_dialog_check);
		setContentView(view);
	}

	public void setTitleInfo(String title) {
		titleView.setText(title);
		// A null or empty title is hidden, so it takes no space.
		titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
	}

	public void setInfo(CharSequence info) {
		infoView.setText(info);
		// Takes a CharSequence, so styled text keeps its spans.
		infoView.setVisibility(TextUtils.isEmpty(info) ? View.GONE : View.VISIBLE);
	}

	public void setLeftButtonText(String text) {
		leftButton.setText(text);
	}

	public void setRightButtonText(String text) {
		rightButton.setText(text);
	}

	public void setOnLeftClickListener(View.OnClickListener listener) {
		leftButton.setOnClickListener(listener);
	}

	public void setOnRightClickListener(View.OnClickListener listener) {
		rightButton.setOnClickListener(listener);
	}

	/**
	 * Leaves only the right button.
	 */
	public void hideLeftButton() {
		leftButton.setVisibility(View.GONE);
	}

	/**
	 * Leaves only the left button.
	 */
	public void hideRightButton() {
		rightButton.setVisibility(View.GONE);
	}

	/**
	 * Shows the text field (instead of the message).
	 */
	public void showEditText() {
		editText.setVisibility(View.VISIBLE);
		// Only hides the message. A later setInfo with text would show the message again next to
		// the field.
		infoView.setVisibility(View.GONE);
	}

	public EditText getEditText() {
		return editText;
	}

	public void setEditTextInfo(String text) {
		editText.setText(text);
		// Puts the cursor at the end, so typing continues after the given text.
		editText.setSelection(editText.getText().length());
	}

	public String getEditTextInfo() {
		return editText.getText().toString();
	}

	/**
	 * The text field takes a password (shown hidden).
	 */
	public void setPasswordEdit() {
		// Replaces the whole input type, so any other input flags set earlier are lost.
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}
}
