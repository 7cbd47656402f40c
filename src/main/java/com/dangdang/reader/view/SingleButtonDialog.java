/*
 * A one-button message dialog. onCreateD inflates the layout, finds the title, tip and button
 * views, and sizes the window. The setters then fill those views and attach the button's listener.
 */
package com.dangdang.reader.view;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dangdang.reader.R;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.view.DDButton;
import com.dangdang.zframework.view.DDTextView;

public final class SingleButtonDialog extends BaseDialog {

	private DDTextView titleView;
	private DDTextView tipView;
	private DDButton      button;

	public SingleButtonDialog(Context context, int theme) {
		super(context, theme);
	}
	
	@Override
	public void onCreateD() {
		setContentView(R.layout.common_single_dialog);
		titleView = (DDTextView)findViewById(R.id.dialog_title);
		tipView = (DDTextView)findViewById(R.id.dialog_content_tip);
		button = (DDButton)findViewById(R.id.make_sure);
		int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        Window window = getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        // The width is the screen width minus 40dp, and the height wraps the content. For example,
        // if 40dp is 120 px, a 1080 px screen gives a 960 px dialog.
        p.width = widthPixels - Utils.dip2px(context, 40);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(p);
	}
	
	/**
	 * Like the other setters, this fails if onCreateD has not yet found the views.
	 */
	public void setTitleInfo(String title) {
		titleView.setText(title);
	}
	
	public void setContent(String content) {
		tipView.setText(content);
	}
	
	public void setButtonText(String str) {
		button.setText(str);
	}
	
	public DDTextView getContentView() {
		return tipView;
	}
	
	public void setButtonClickListener(View.OnClickListener listener) {
		button.setOnClickListener(listener);
	}
	
}
