/*
 * Shows the installed fonts from the reader's font folder and applies the one the user checks.
 * onCreateInit builds the list and fills it through loadFonts. A check goes through
 * onItemCheckedChange, which may hold it behind the mobile-network dialog. applyFont records
 * checkedId, which loadFonts restores on later reloads.
 */
package com.dangdang.reader.dread.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.dangdang.reader.DDApplication;
import com.dangdang.reader.R;
import com.dangdang.reader.dread.adapter.FontListAdapter;
import com.dangdang.reader.dread.data.FontItem;
import com.dangdang.reader.request.ResultExpCode;
import com.dangdang.reader.utils.DangdangFileManager;
import com.dangdang.reader.utils.NetUtils;
import com.dangdang.reader.view.MobileNetDownloadDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's fonts: the font files in the reader's font folder. Checking one makes it the
 * reading font (on a mobile network the user is asked first unless that is allowed); the screen
 * then answers RESULT_OK so that the book is composed again.
 */
public class MyFontsFragment extends FontBaseFragment {

	final List<FontItem> fonts = new ArrayList<FontItem>();
	MobileNetDownloadDialog fontDialog;
	private FontListAdapter adapter;
	private String checkedId;

	@Override
	public void onCreateInit(Bundle savedInstanceState) {
		contentView = View.inflate(context, R.layout.fragment_my_fonts, null);
		ListView listView = (ListView) findView(R.id.fragment_my_fonts_lv);
		adapter = new FontListAdapter(context, fonts, listView);
		adapter.setOnCheckedChangeListener(new FontCheckedChangeListener(this));
		listView.setAdapter(adapter);
		findView(R.id.fragment_my_fonts_more).setOnClickListener(new MyFontsClickListener(this));
		loadFonts();
	}

	/** Reads the font folder again. */
	public void loadFonts() {
		fonts.clear();
		// The folder is the parent of the preset TTF path. A missing parent, or a folder that
		// cannot be listed, yields an empty list.
		File dir = new File(DangdangFileManager.getPreSetTTF()).getParentFile();
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File file : files) {
				String name = file.getName();
				// The extension test ignores case. 'Kai.TTF' becomes productId and name 'Kai' by
				// dropping the last four characters.
				if (file.isFile() && name.toLowerCase().endsWith(".ttf")) {
					FontItem item = new FontItem();
					item.productId = name.substring(0, name.length() - 4);
					item.setProductname(item.productId);
					fonts.add(item);
				}
			}
		}
		// adapter is null only when this runs before onCreateInit, which creates it before the
		// first load.
		if (adapter != null) {
			adapter.setCheckedId(checkedId);
			adapter.notifyDataSetChanged();
		}
	}

	final void onItemCheckedChange(FontItem fontItem, CompoundButton buttonView, boolean isChecked) {
		// Unchecking is ignored; only the newly checked item acts.
		if (!isChecked) {
			return;
		}
		// On a mobile network without download permission, the font is not applied here. The
		// dialog's right-button listener gets the button that was checked.
		if (NetUtils.isMobileConnected(context) && !DDApplication.getApplication().isMobileNetAllowDownload()) {
			fontDialog = new MobileNetDownloadDialog(context);
			fontDialog.setOnLeftClickListener(new FontDialogDismissListener(this));
			fontDialog.setOnRightClickListener(new FontDownloadClickListener(this, buttonView));
			fontDialog.show();
			return;
		}
		applyFont(fontItem);
	}

	/** Makes the font the checked one and tells the reading screen to compose the book again. */
	final void applyFont(FontItem fontItem) {
		checkedId = fontItem.productId;
		adapter.setCheckedId(checkedId);
		adapter.notifyDataSetChanged();
		Activity activity = getActivity();
		if (activity != null) {
			activity.setResult(Activity.RESULT_OK);
		}
	}

	/** Goes to the fonts for sale. */
	final void showChargeFonts() {
		getFontsActivity().switchTab(1);
	}

	@Override
	public void handleSuccess(List<FontItem> datas) {
	}

	@Override
	protected void handleFail(ResultExpCode errorCode) {
	}

	@Override
	public void onDestroyImpl() {
		// A dialog still showing is dismissed so it does not outlive the page.
		if (fontDialog != null && fontDialog.isShow()) {
			fontDialog.dismiss();
		}
	}
}
