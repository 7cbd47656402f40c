/*
 * Success callback for the VIP channel id request started in MonthlyPayUtils' static block; it
 * writes the returned id to preferences.
 */
package com.dangdang.reader.MonthlyPay;

import com.dangdang.reader.DDApplication;
import com.dangdang.reader.MonthlyPay.model.GetVipChannelIdResult;
import com.dangdang.reader.checkin.network.RequestResult;

import rx.functions.Action1;

final class ChannelIdSaveAction implements Action1<RequestResult> {

	@Override
	public final void call(RequestResult result) {
		GetVipChannelIdResult getVipChannelId = (GetVipChannelIdResult) result.data;
		// The int id is stored as text because the preference is read back as a string and
		// compared with channel ids as strings.
		String vipChannelId = String.valueOf(getVipChannelId.getChannelHallId());
		MonthlyPayUtils.saveMonthlyPayChannelId(DDApplication.getApplication(), vipChannelId);
	}
}
