/*
 * Fetches delivery tracking for a paper-book order using GET, with referType and orderId added to
 * the query by appendParams. The whole response is bound onto a PaperBookLogisticsHolder, placed
 * in the inherited result and sent to the Handler as message 101. On failure, the exception code
 * is copied into the result and message 102 is sent. setParameter replaces referType after
 * construction, and the new value is used the next time appendParams runs.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.personal.domain.PaperBookLogisticsHolder;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * 获取纸书订单的快递信息
 * 
 */
public class GetOrderExpressRequest extends BaseStringRequest {

	private Handler handler;
	private String referType;
	private String orderId;

	public static String ACTION = "getOrderExpress";

	public GetOrderExpressRequest(Handler handler, String orderId, String referType) {
		this.handler = handler;
		this.referType = referType;
		this.orderId = orderId;
	}

	public void setParameter(String referType) {
		this.referType = referType;
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public void appendParams(StringBuilder params) {
		params.append("&referType=");
		params.append(referType);
		params.append("&orderId=");
		params.append(orderId);
	}

	@Override
	public RequestConstant.HttpMode getHttpMode() {
		// Overrides the base request's HTTP mode so this action is sent as GET.
		return RequestConstant.HttpMode.GET;
	}

	private PaperBookLogisticsHolder getList(JSONObject obj) {
		// The pre-built empty holder is what gets returned if binding throws, so the receiver gets
		// an empty holder rather than a missing result.
		PaperBookLogisticsHolder holder = new PaperBookLogisticsHolder();

		try {
			holder = JSON.parseObject(obj.toString(), PaperBookLogisticsHolder.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return holder;
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject data) {
		if (handler != null) {
			Message msg = handler.obtainMessage(101);
			this.result.setResult(getList(data));
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject obj) {
		if (handler != null) {
			Message msg = handler.obtainMessage(102);
			// The exception code is copied in so the receiver can tell failure causes apart.
			this.result.setExpCode(getExpCode());
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}
}
