/*
 * Activity whose window lets content draw under a translucent status bar from KITKAT on, and which
 * reports isTransparentSystemBar as true.
 */
package com.dangdang.reader.view;

import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.dangdang.reader.base.BaseReaderActivity;

/**
 * A screen drawn under a transparent status bar (API 19 on); its fragments' title bars make room
 * for it.
 */
public abstract class TransparentTitlebarActivity extends BaseReaderActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The flag is set before super.onCreate, so it is in place before the base activity's
		// setup runs.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean isTransparentSystemBar() {
		return true;
	}
}
