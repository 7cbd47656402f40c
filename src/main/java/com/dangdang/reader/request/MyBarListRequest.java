/*
 * Fetches one page of the user's bar list through the myBarList action, with type and pageNo
 * appended by appendParams. The parsed BarListItem list goes to the handler as message 101 with
 * the total count in arg1, and a failure goes as 102 with the expCode.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.bar.domain.BarListItem;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的吧--执行请求操作，获取我的所有吧的列表
 * 
 */
public class MyBarListRequest extends BaseStringRequest {
	private Handler handler;
	private int type;
	private int pageNo;

	/**
	 * 请求的初始化工作
	 * 
	 * @param handler
	 * @param type
	 * @param pageNo
	 */
	public MyBarListRequest(Handler handler, int type, int pageNo) {
		super();
		this.handler = handler;
		this.type = type;
		this.pageNo = pageNo;
	}

	/**
	 * 设置action
	 */
	@Override
	public String getAction() {
		return "myBarList";
	}

	/**
	 * 添加类型和分页码
	 */
	@Override
	public void appendParams(StringBuilder sb) {
		sb.append("&type=").append(type);
		sb.append("&pageNo=").append(pageNo);
	}

	/**
	 * 查询我的吧列表成功
	 */
	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject jsonObject) {
		// When the inherited expCode reports a failed status, nothing is posted, so the caller
		// gets neither 101 nor 102.
		if (!expCode.getResultStatus())
			return;
		int barCnt = 0;
		List<BarListItem> barListItems = null;
		//对数据的解析
		try {
			barCnt = jsonObject.getIntValue("barCnt");
			// 解析列表的各个元素。
			JSONArray jsonArray = jsonObject.getJSONArray("barList");
			barListItems = new ArrayList<BarListItem>();
			for (int i = 0, size = jsonArray.size(); i < size; i++) {
				barListItems.add(jsonArray.getObject(i, BarListItem.class));
			}
		} catch (Exception e) {
			// On a parse error the list becomes empty, but barCnt keeps any value read before the
			// error. For example, a valid barCnt with a malformed barList still sends that count
			// alongside an empty list.
			barListItems = new ArrayList<BarListItem>();
			e.printStackTrace();
		}
		//数据回调主线程
		if (handler != null) {
			Message msg = handler.obtainMessage(101);
			this.result.setResult(barListItems);
			msg.obj = this.result;
			// arg1 carries the total bar count, which is separate from the items on this page.
			msg.arg1 = barCnt;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 请求失败，返回错误信息
	 */
	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject jsonObject) {
		if (handler != null) {
			Message msg = handler.obtainMessage(102);
			this.result.setExpCode(expCode);
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}
}
