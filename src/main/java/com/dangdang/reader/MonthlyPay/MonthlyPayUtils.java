/*
 * Helpers for the VIP feature. The channel id is kept in a private preferences file, the launch
 * helpers route to the VIP home or channel pages, and share builds the share payload. When the
 * class is first initialized, its static block asks the server for the VIP channel id, and on
 * success ChannelIdSaveAction writes it back through saveMonthlyPayChannelId; errors are ignored.
 * Until that write happens, getMonthlyPayChannelId returns its literal default, so
 * launchChannelDetail and launchMonthlyPayBookList use that default.
 */
package com.dangdang.reader.MonthlyPay;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.domain.DDShareData;
import com.dangdang.reader.domain.DDShareParams;
import com.dangdang.reader.store.ChannelDetailActivity;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.reader.utils.ShareManager;
import com.dangdang.reader.utils.StringConstants;

import rx.android.schedulers.AndroidSchedulers;

public final class MonthlyPayUtils {
	/**
	 * Built from the configured app host when the class loads; both launchMonthlyPayHome and
	 * getsMonthlyPayChannelUrl use it.
	 */
	private static String monthlyPayPageUrl = DangdangConfig.getAppHost() + "/media/h5/ddreader50/baoyue-page.html";

	private static String monthlyPayFallbackUrl = "http://e.bookstore.example/media/h5/ddreader50/baoyue-page.html";

	private static String shareIconUrl = "http://img.bookstore.example/ddreader/update/vip_share_icon.png";

	static {
		// Fetch the VIP channel id once and store it for later lookups
		DangApiManager.getService().getVipChannelId().flatMap(DangApiManager.resultHandler)
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new ChannelIdSaveAction(), new ErrorIgnoreAction());
	}

	/**
	 * Returns the id as a string, or the literal default "612" when nothing has been saved.
	 */
	public static String getMonthlyPayChannelId(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("shared_preference_montyly_pay", Context.MODE_PRIVATE);
		return preferences.getString("pref_monthly_pay_channel_id", "612");
	}

	public static void saveMonthlyPayChannelId(Context context, String channelId) {
		SharedPreferences preferences = context.getSharedPreferences("shared_preference_montyly_pay", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("pref_monthly_pay_channel_id", channelId);
		// commit writes synchronously and blocks until the file is updated; here it runs on the
		// main thread, because the save action is observed there.
		editor.commit();
	}

	public static String getsMonthlyPayChannelUrl() {
		return monthlyPayPageUrl;
	}

	public static void launchChannelDetail(Context context, String channelId, String channelTitle) {
		// The match ignores case and is made against the stored id: for example, with nothing
		// saved, channelId "612" opens the VIP home instead of the generic detail page. A null
		// channelId throws here.
		if (channelId.equalsIgnoreCase(getMonthlyPayChannelId(context))) {
			launchMonthlyPayHome(context);
		} else {
			ChannelDetailActivity.launcherChannelDetailActivity(context, channelId, channelTitle);
		}
	}

	public static void launchMonthlyPayHome(Context context) {
		// The order source is passed as an empty string.
		MonthlyPayHomeActivity.launch(context, monthlyPayPageUrl, "");
	}

	public static void launchMonthlyPayBookList(Context context) {
		ChannelDetailActivity.launcherChannelDetailActivity(context, getMonthlyPayChannelId(context), "store");
	}

	public static void share(FragmentActivity activity) {
		// A null activity, as getActivity() returns for a detached fragment, makes this a no-op.
		if (activity != null) {
			ShareManager shareManager = new ShareManager(activity);

			DDShareData shareData = new DDShareData();
			shareData.setTitle("@\u4f60\uff0cVIP\u514d\u8d39\u9605\u8bfb30\u4e07\u518c\u7cbe\u54c1\u56fe\u4e66\uff0c\u53ea\u6709\u8fd9\uff01\uff01");

			shareData.setDesc(StringConstants.shareDesc);

			shareData.setTargetUrl(StringConstants.shareTargetUrl);
			shareData.setPicUrl(StringConstants.sharePicUrl);

			// The same type code, 21, is also given to the statistics data below.
			shareData.setShareType(21);
			DDShareParams ddShareParams = new DDShareParams();
			ddShareParams.setDissertationTitle("@\u4f60\uff0cVIP\u514d\u8d39\u9605\u8bfb30\u4e07\u518c\u7cbe\u54c1\u56fe\u4e66\uff0c\u53ea\u6709\u8fd9\uff01\uff01");
			ddShareParams.setDissertationHtmlPath(StringConstants.shareTargetUrl);
			// The params object, holding the same title and target URL, is serialized to a JSON
			// string with fastjson and stored on the share data.
			shareData.setParams(JSON.toJSONString(ddShareParams));

			DDShareData.DDStatisticsData ddStatisticsData = new DDShareData.DDStatisticsData(21);
			shareManager.share(shareData, ddStatisticsData, null);
		}
	}
}
