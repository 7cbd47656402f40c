/*
 * A full-screen dialog offering three add-book choices whose buttons all share one click listener.
 * Tapping the add_empty view dismisses it, and show and dismiss start and clear the entry
 * animation on the add_bottom panel.
 */
package com.dangdang.reader.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.dangdang.reader.R;

public final class AddBookDialog extends Dialog {

	public AddBookDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		// Every constructor inflates the layout here, so the setters can find the buttons before
		// show is called.
		initView();
	}
	
	public AddBookDialog(Context context, int theme) {
		super(context, theme);
		initView();
	}

	public AddBookDialog(Context context) {
		super(context, R.style.dialog_transbg);
		initView();
	}
	
	/**
	 * All three buttons get the same listener, so it must tell them apart by view id. A later call
	 * replaces the earlier listener on all three.
	 */
	public void setOnBtnClickListener(View.OnClickListener listener) {
		findViewById(R.id.to_bookstore).setOnClickListener(listener);
		findViewById(R.id.local_import).setOnClickListener(listener);
		findViewById(R.id.add_has_buy_book_btn).setOnClickListener(listener);
	}
	
	public void setText(String bookstoreText, String localImportText, String boughtBooksText) {
		((Button) findViewById(R.id.to_bookstore)).setText(bookstoreText);
		((Button) findViewById(R.id.local_import)).setText(localImportText);
		((Button) findViewById(R.id.add_has_buy_book_btn)).setText(boughtBooksText);
	}

	private void initView() {
		this.setContentView(R.layout.shelf_add_book);
		findViewById(R.id.add_empty).setOnClickListener(new DismissClickListener(this));
	}

	@Override
	public void show() {
		Window window = this.getWindow();
		window.setWindowAnimations(R.style.style_popup_alpha_anim);
		WindowManager.LayoutParams params = window.getAttributes();
		// MATCH_PARENT in both directions makes the dialog window cover the whole screen.
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(params);
		// The panel animation starts before super.show() so that it plays as the window appears.
		findViewById(R.id.add_bottom).startAnimation(AnimationUtils.loadAnimation(
				getContext(), R.anim.anim_trans_in_b2t_300));
		super.show();
	}

	@Override
	public void dismiss() {
		// Clearing the animation stops a slide that is still running when the dialog closes.
		findViewById(R.id.add_bottom).clearAnimation();
		super.dismiss();
	}

}
