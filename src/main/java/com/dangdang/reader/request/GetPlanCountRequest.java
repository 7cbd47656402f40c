/*
 * Reads how many people joined the reading plan. When the count is positive, it stores it through
 * AppInfo and broadcasts an intent so listeners refresh the shelf's plan list. Nothing is sent to
 * the Handler on either path, and failures do nothing.
 */
package com.dangdang.reader.request;

import android.content.Intent;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.utils.AppInfo;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * 读书计划-阅读计划数量
 * 
 */
public class GetPlanCountRequest extends BaseStringRequest {
	public static final String ACTION = "getPlanCount";
	private Handler handler;

	public GetPlanCountRequest(Handler handler) {
		super();
		this.handler = handler;
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public void appendParams(StringBuilder param) {

	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject response) {
		try {
			// getIntValue gives 0 for a missing key, so an absent count, like 0 or a negative
			// value, leaves the stored value unchanged and sends no broadcast.
			int planCount = response.getIntValue("planCount");
			if(planCount > 0) {
				AppInfo appInfo = new AppInfo(DDApplication.getApplication());
				appInfo.setJoinReadPlanPeopleCount(planCount);
				// 通知书架刷新读书计划列表
				Intent intent = new Intent();
				// The intent carries only this action string and no extras.
				intent.setAction("com.dangdang.reader.action.refresh.shelf.readplan.list");
				DDApplication.getApplication().sendBroadcast(intent);
			}
		} catch (Exception e) {
			// A null response also lands here, so no error reaches the caller.
			e.printStackTrace();
		}
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject response) {
	}
}
