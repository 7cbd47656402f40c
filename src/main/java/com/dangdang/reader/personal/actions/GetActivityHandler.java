/*
 * Handler that unpacks the RequestResult carried in msg.obj and, for what == 101, passes its
 * result, cast to PersonalGetActivity, to the GetActivityBell host. Other codes are ignored. Any
 * exception from the casts or the callback is caught and printed instead of propagating.
 */
package com.dangdang.reader.personal.actions;

import android.os.Handler;
import android.os.Message;

import com.dangdang.reader.personal.domain.PersonalGetActivity;
import com.dangdang.reader.request.RequestResult;

final class GetActivityHandler extends Handler
{
	final GetActivityBell	host;

	GetActivityHandler(GetActivityBell host)
	{
		this.host = host;
	}
	
	@Override
	public void handleMessage(Message msg)
    {
		try 
		{
			RequestResult result = (RequestResult) msg.obj;
	        switch (msg.what)
	        {
	            // 请求成功
	            case 101:
	            {
	            	PersonalGetActivity personalActivity = (PersonalGetActivity) result.getResult();
	            	host.handleSuccess(personalActivity);
	            }
	            break;
	        }
		} catch (Exception e) 
		{
			e.printStackTrace();
		}    
    }

}
