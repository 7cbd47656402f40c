/*
 * Displays a local HTML guide page in a web view under a title bar, and closes with a reversed
 * slide animation whether the user taps back or presses the hardware back key. When the activity
 * is destroyed, the web view is detached and torn down.
 */
package com.dangdang.reader.store;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.zframework.view.DDWebView;


public class AddChannelActivity extends BaseReaderActivity {
    private DDWebView webView;
    final View.OnClickListener backClickListener = new AddChannelBackListener(this);

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        // This runs before setContentView so the entering slide pair applies as the screen opens.
        overridePendingTransition(R.anim.book_review_activity_in, R.anim.book_review_group_activity_out);
        setContentView(R.layout.webview_layout);
        TextView title = (TextView) findViewById(R.id.common_title);
        title.setText("\u5982\u4f55\u73a9\u8f6c\u9891\u9053");
        View backBtn = findViewById(R.id.common_back);
        backBtn.setOnClickListener(backClickListener);
        webView = (DDWebView) findViewById(R.id.channel_content);
        webView.loadUrl("file:///android_asset/channleGuide.html");
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Returning true consumes the key, so the default back handling, which would finish
            // without the custom exit animation, never runs.
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    final void closeActivity() {
        finish();
        // Called right after finish() so the exit uses the reversed animation pair rather than the
        // system default.
        overridePendingTransition(R.anim.book_review_group_activity_in, R.anim.book_review_activity_out);
    }

	@Override
	protected void onDestroyImpl()
	{
		// Clients and listeners are cleared, and the view is removed from its parent before
		// destroy(). Any exception is only printed, so teardown can never crash the destroy path.
		try
		{
			if(webView != null) {
				webView.setOnLongClickListener(null);
				webView.setWebChromeClient(null);
				webView.setWebViewClient(null);
				if(webView.getParent() != null)
					((ViewGroup)webView.getParent()).removeView(webView);
				webView.removeAllViews();
				webView.destroy();
				// Clearing the field makes a second call skip the whole block.
				webView = null;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
