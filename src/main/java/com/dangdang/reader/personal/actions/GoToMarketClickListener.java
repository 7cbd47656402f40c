/*
 * Click handler for the market-comment dialog's comment button. It checks whether any app-store
 * app is installed, then opens this app's store details page if so, or shows a "no market" tip if
 * not. The dialog is dismissed in both cases.
 */
package com.dangdang.reader.personal.actions;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.dangdang.reader.DDApplication;
import com.dangdang.reader.R;
import com.dangdang.reader.utils.TipUtil;

import java.util.List;

final class GoToMarketClickListener implements View.OnClickListener {
	private final MarketCommentHelper host;
	private final Dialog dialog;

	GoToMarketClickListener(MarketCommentHelper host, Dialog dialog) {
		this.host = host;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		boolean hasMarket = true;
		Intent choose = new Intent();
		choose.setAction(Intent.ACTION_MAIN);
		choose.addCategory(Intent.CATEGORY_APP_MARKET);

		// Queries activities that handle ACTION_MAIN with CATEGORY_APP_MARKET; an empty list means
		// no store app, so the tip replaces the store launch.
		List<ResolveInfo> apps = host.context.getPackageManager()
				.queryIntentActivities(choose, 0);
		if (apps.isEmpty()) {
			hasMarket = false;
		}

		if (hasMarket) {
			try {
				// 跳转到应用市场的详情页
				Uri uri = Uri.parse("market://details?id="
						+ DDApplication.getApplication().getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// host.context may not be an Activity, and starting an activity from such a
				// context requires this flag.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				host.context.startActivity(intent);
			} catch (Exception e) {
				// A failed store launch is only printed; the dialog is still dismissed below.
				e.printStackTrace();
			}
		} else {
			TipUtil.showTip(host.context, host.context.getResources()
					.getString(R.string.no_android_market));
		}
		dialog.dismiss();

	}

}
