/*
 * Opens a URL from the first parameter in the in-app web browser activity, passing along the
 * reader's current full-screen setting.
 */
package com.dangdang.reader.dread.function;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dangdang.reader.base.WebBrowserActivity;
import com.dangdang.reader.dread.core.base.ReaderAppBase;
import com.dangdang.reader.dread.config.ReadConfig;

public final class OpenWebAction extends ReaderAction {

	public OpenWebAction(ReaderAppBase readerApp) {
		super(readerApp);
	}

	@Override
	protected void execute(Object... params) {
		try {
			// Empty or null URLs are ignored. Null params or a non-String first param throw, and
			// the error is printed.
			if (params.length > 0) {
				String url = (String)params[0];
				if (!TextUtils.isEmpty(url)) {
					Context context = getReaderApp().getContext();
					Intent webBrowserIntent = new Intent(context, WebBrowserActivity.class);
					webBrowserIntent.putExtra("url", url);
					webBrowserIntent.putExtra("fullscreen", ReadConfig.getConfig().isFullScreen());
					context.startActivity(webBrowserIntent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
