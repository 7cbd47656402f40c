/*
 * Options dialog whose two option views share one click listener, which tells them apart by
 * R.id.local_import and R.id.wifi_transfer.
 */
package com.dangdang.reader.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dangdang.reader.R;

/**
 * The shelf's options (import local books, books over Wi-Fi); the buttons report to the listener
 * set with setOnBtnClickListener, which tells them apart by id.
 */
public class ShelfOptionDialog extends BaseDialog {

	private View localImport;
	private View wifiTransfer;

	public ShelfOptionDialog(Context context, int style) {
		super(context, style);
	}

	@Override
	public void onCreateD() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.shelf_option_dialog, null);
		localImport = view.findViewById(R.id.local_import);
		wifiTransfer = view.findViewById(R.id.wifi_transfer);
		setContentView(view);
		setCanceledOnTouchOutside(true);
	}

	/**
	 * Needs onCreateD to have run first; before that both fields are null.
	 */
	public void setOnBtnClickListener(View.OnClickListener listener) {
		localImport.setOnClickListener(listener);
		wifiTransfer.setOnClickListener(listener);
	}
}
