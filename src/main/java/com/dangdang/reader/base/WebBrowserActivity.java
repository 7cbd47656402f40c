/*
 * Loads the link from the "url" extra into a WebView with JavaScript on, optionally full screen.
 * All seven buttons share one listener, which is given this activity; hidePopMenu, copyUrl and
 * openInSystemBrowser are package-private so that listener can call them. The menu is one view
 * whose visibility hidePopMenu switches.
 */
package com.dangdang.reader.base;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dangdang.reader.R;

/**
 * A small browser for a link opened from a book ("url" extra; "fullscreen" keeps the reader's
 * full screen): back, forward, refresh, close, and a menu to copy the address or open it in the
 * system browser.
 */
public class WebBrowserActivity extends BaseReaderActivity {

	WebView webView;
	private View popMenu;
	private final View.OnClickListener clickListener = new WebBrowserClickListener(this);

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		if (getIntent().getBooleanExtra("fullscreen", false)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.web_browser_activity);
		webView = (WebView) findViewById(R.id.web_browser_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps links that are followed inside this WebView instead of
		// passing them to another app.
		webView.setWebViewClient(new WebViewClient());
		popMenu = findViewById(R.id.web_browser_pop_menu);
		int[] ids = {R.id.web_browser_btn_more, R.id.web_browser_btn_refresh, R.id.web_browser_btn_back,
				R.id.web_browser_btn_forward, R.id.web_browser_btn_close, R.id.copy, R.id.external};
		// Each of these ids must be present in the layout, because the result of findViewById is
		// used without a null check.
		for (int id : ids) {
			findViewById(id).setOnClickListener(clickListener);
		}
		String url = getIntent().getStringExtra("url");
		// Without the extra, the screen stays blank.
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	protected void onDestroyImpl() {
		webView.destroy();
	}

	/**
	 * The More button opens or closes the menu; a menu item closes it.
	 */
	void hidePopMenu(View v) {
		// The More button toggles the menu: shown becomes hidden and hidden becomes shown. Any
		// other view passed in hides it.
		if (v.getId() == R.id.web_browser_btn_more && popMenu.getVisibility() != View.VISIBLE) {
			popMenu.setVisibility(View.VISIBLE);
		} else {
			popMenu.setVisibility(View.GONE);
		}
	}

	void copyUrl() {
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// Copies the address of the page shown now, which differs from the extra once the user has
		// followed a link.
		clipboard.setPrimaryClip(ClipData.newPlainText("url", webView.getUrl()));
		showToast(R.string.web_browser_url_copied);
	}

	void openInSystemBrowser() {
		String url = webView.getUrl();
		// No page has loaded yet (for instance when there was no url extra), so nothing is opened.
		if (url != null) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}
}
