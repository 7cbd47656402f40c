/*
 * On confirm, allows downloads over the mobile network app-wide, applies the font whose index is
 * stored in a view's tag, then closes the dialog.
 */
package com.dangdang.reader.dread.fragment;

import android.view.View;

import com.dangdang.reader.DDApplication;
import com.dangdang.reader.dread.data.FontItem;

final class FontDownloadClickListener implements View.OnClickListener {
	final MyFontsFragment fragment;
	final View view;

	FontDownloadClickListener(MyFontsFragment fragment, View view) {
		this.fragment = fragment;
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		// 标识允许非wifi下载
		DDApplication.getApplication().setIsMobileNetAllowDownload(true);
		// The index is read from the view passed at construction, not from the clicked view v.
		int offset = (Integer) this.view.getTag();
		FontItem fItem = fragment.fonts.get(offset);
		fragment.applyFont(fItem);
		fragment.fontDialog.dismiss();
	}
}
