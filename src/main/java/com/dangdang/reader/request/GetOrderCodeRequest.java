/*
 * Looks up the contact details registered for an account, sending the encoded user name as
 * userName. It maps the response into a ContactInfo holding a phone, an email and a list of order
 * mobiles. The parsed object, or null when parsing fails outright, is placed in the inherited
 * result and sent to the Handler as message 101. A failed request sends 102.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.domain.ContactInfo;
import com.dangdang.zframework.network.command.OnCommandListener;

public class GetOrderCodeRequest extends BaseStringRequest {

	private Handler handler;
	private String user;

	public GetOrderCodeRequest(Handler handler, String user) {
		this.handler = handler;
		// The user name is encoded once here, so appendParams appends it as it stands.
		this.user = encode(user);
	}

	@Override
	public String getAction() {
		return "getFindPasswordContactInfo";
	}

	@Override
	public void appendParams(StringBuilder params) {
		params.append("&userName=");
		params.append(user);
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject data) {
		if (handler != null) {
			Message msg = handler.obtainMessage(102);
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}

	private ContactInfo getInfo(JSONObject data) {
		ContactInfo item = null;
		try {

			item = new ContactInfo();
			item.phone = data.getString("bindPhoneNum");
			item.email = data.getString("registerEmail");
			JSONArray array = null;
			// The inner try lets a missing or malformed orderMobiles array fail on its own: the
			// phone and email already read stay in the item, and only the order list is left
			// short.
			try {
				array = data.getJSONArray("orderMobiles");
				for (int i = 0; i < array.size(); i++) {
					item.order.add(array.getString(i));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
			item = null;
		}
		return item;
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject data) {
		if (handler != null) {
			Message msg = handler.obtainMessage(101);
			this.result.setResult(getInfo(data));
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}
}
