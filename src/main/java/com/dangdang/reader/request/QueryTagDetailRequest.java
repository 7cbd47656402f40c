/*
 * Asks the server for one page of a module tag's detail and turns each element of the reply's
 * barList array into a BarListItem. The parameters go into the request through appendParams. On
 * success the list is stored in the shared result object and posted to the caller's Handler as
 * message 101. On failure the same result object carries the error code and goes out as message
 * 102.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.bar.domain.BarListItem;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;

public class QueryTagDetailRequest extends BaseStringRequest 
{
	private String moduleTagId;
	
	private Handler handler;
	
	private int pageNo;
	
	public QueryTagDetailRequest(String moduleTagId,int pageNo,Handler handler) 
	{
		super();
		this.moduleTagId=moduleTagId;
		this.pageNo=pageNo;
		this.handler=handler;
	}
	
	@Override
	public String getAction() 
	{
		return  "queryTagDetail";
	}
	
	@Override
	public void appendParams(StringBuilder sb)
	{
		sb.append("&moduleTagId=").append(moduleTagId);
		sb.append("&pageNo=").append(pageNo);
	}
	
	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject json) 
	{
		// When the reply's status is not successful, nothing is posted at all, so the Handler
		// receives neither 101 nor 102 for this request.
		if(expCode.getResultStatus())
		{
			JSONArray jsonArray=json.getJSONArray("barList");
			ArrayList<BarListItem> barLists = new ArrayList<BarListItem>();
			for (int i = 0, size = jsonArray.size(); i < size; i++) 
			{
				barLists.add(jsonArray.getObject(i, BarListItem.class));
			}
			if(null != handler)
			{
				Message msg = handler.obtainMessage(101);
				// The result object is shared by both callbacks, so the list set here is what the
				// Handler reads from msg.obj.
				result.setResult(barLists);
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject json) 
	{
		if(null != handler)
		{
			Message msg = handler.obtainMessage(102);
			result.setExpCode(expCode);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

}
