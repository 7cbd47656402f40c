/*
 * Handles the server reply to a book error report sent from BookCorrectActivity. On success it
 * shows a thank-you toast and closes the activity. On failure it logs the net result, shows a
 * retry toast and re-enables the activity's submit button so the user can send the report again.
 */
package com.dangdang.reader.dread;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.request.IRequestListener;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.network.command.OnCommandListener;
import com.dangdang.zframework.utils.UiUtil;

final class BookCorrectRequestListener implements IRequestListener<JSONObject>
{
	final BookCorrectActivity activity;
	
	BookCorrectRequestListener(BookCorrectActivity activity)
	{
		this.activity = activity;
	}



	@Override
	public final void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject data) 
	{
		UiUtil.showToast(activity, "纠错信息发送成功，谢谢您的帮助");
		activity.finish();
	}

	@Override
	public final void onRequestFailed(OnCommandListener.NetResult netResult, IRequestListener.ServerStatus status) 
	{
		LogM.e(getClass().getSimpleName(),"netResult is:"+netResult.toString());
		UiUtil.showToast(activity, "纠错信息发送失败，请稍后重试");
		activity.submitButton.setEnabled(true);
	}

}
