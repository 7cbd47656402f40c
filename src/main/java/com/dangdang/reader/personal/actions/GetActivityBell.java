/*
 * Asks the server for the personal-page activity and, when one comes back, opens
 * PersonalGetBellActivity with it. handleGetActivity queues a request tagged "getActivitys" that
 * carries a GetActivityHandler bound to this object. That handler calls handleSuccess on a
 * successful reply.
 */
package com.dangdang.reader.personal.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.dangdang.reader.personal.PersonalGetBellActivity;
import com.dangdang.reader.personal.domain.PersonalGetActivity;
import com.dangdang.reader.request.GetActivityToBellRequest;
import com.dangdang.zframework.plugin.AppUtil;

/**
 * 活动赠全场投铃
 */
public final class GetActivityBell
{

	private Context	mContext = null;
	private Handler gActivityHandler = new GetActivityHandler(this);

	public GetActivityBell(Context context) 
	{
		mContext = context;
	}
	
	public final void handleGetActivity() 
	{
		GetActivityToBellRequest request = new GetActivityToBellRequest(gActivityHandler, "personal");
		AppUtil.getInstance(mContext).getRequestQueueManager().sendRequest(request, "getActivitys");
	}

    /** 处理活动成功赠全场投铃结果**/
    public final void handleSuccess(PersonalGetActivity activity)
    {
    	if (activity != null)
		{
			Intent intent = new Intent();
			intent.setClass(mContext, PersonalGetBellActivity.class);
			// mContext need not be an Activity, and Android requires FLAG_ACTIVITY_NEW_TASK when
			// starting an activity from a non-Activity context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(PersonalGetBellActivity.activityKey, activity);
			mContext.startActivity(intent);
			if (gActivityHandler != null) 
			{
				// Once the screen is started, any messages still queued on the handler are
				// dropped.
				gActivityHandler.removeCallbacksAndMessages(null);
			}
		}
    }
}
