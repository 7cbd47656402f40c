/*
 * Submits the paper-book order for a shopping cart and hands the parsed settlement to a Handler.
 * getParams builds the post body, using the one-key-buy cart id when one is given and the cart id
 * from AppInfo otherwise. A successful response is parsed into SettleAccounts. A null packet, a
 * missing result object or a parse error turns the success callback into the same failure message
 * that onRequestFailed sends. The base result carries the account with what 101, or the expCode
 * with what 102.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.store.domain.SettleAccounts;
import com.dangdang.reader.utils.AppInfo;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class SubmitOrderRequest extends BaseStringRequest {

	public static final String ACTION_SUBMIT_ORDER = "submitOrder";

	private String oneKeyBuyCartId;
	private Handler handler;

	public SubmitOrderRequest(String oneKeyBuyCartId, Handler handler) {
        // 30 * 1000 = 30000 is passed to the base constructor; the other requests shown here use
        // the no-argument constructor.
        super(30 * 1000);
		this.oneKeyBuyCartId = oneKeyBuyCartId;
		this.handler = handler;
	}

	@Override
	public String getPost() {
		return getParams();
	}

	/**
	 * 获取参数
	 */
	private String getParams() {
		StringBuilder sb = new StringBuilder();
		AppInfo appInfo= new AppInfo(DDApplication.getApplication());
		// A null or empty one-key-buy id falls back to the id from AppInfo. For example, new
		// SubmitOrderRequest(null, h) sends appInfo.getPaperBookShoppingCartId().
		if (TextUtils.isEmpty(oneKeyBuyCartId)) {
			sb.append("&cartId=" + appInfo.getPaperBookShoppingCartId());
		} else {
			sb.append("&cartId=" + oneKeyBuyCartId);
		}
		sb.append("&fromPlatform=" + DangdangConfig.PlatformConfig.getFromPlatform());
		sb.append("&orderSource=" + appInfo.getChannelId());
		sb.append("&isPaperBook=true");//标记为纸书订单
		sb.append("&gzip=yes");
		sb.append("&version=2");
		return sb.toString();
	}

	@Override
	public String getAction() {
		return ACTION_SUBMIT_ORDER;
	}

	@Override
	public RequestConstant.HttpMode getHttpMode() {
		return RequestConstant.HttpMode.POST;
	}

	@Override
	public void appendParams(StringBuilder sb) {

	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject packet) {
		SettleAccounts account = parse(packet);
		if (account == null) {
			dealRequestDataFail();
		} else {
			dealRequestDataSuccess(account);
		}
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject errorInfo) {
		dealRequestDataFail();
	}

	/**
	 * 解析结算信息
	 */
	private SettleAccounts parse(JSONObject packet) {
		SettleAccounts account = null;
		if (packet == null)
			return account;
		try {
			// presentBell is read from the top level of the packet, outside "result", and set on
			// the account afterwards. fastjson's getIntValue gives 0 when the key is absent.
			int present_bell = packet.getIntValue("presentBell");
			// getJSONObject returns null when "result" is absent, so toString throws and the catch
			// turns that into a null account.
			account = JSON.parseObject(packet.getJSONObject("result").toString(), SettleAccounts.class);
			if (account != null) {
				account.setPresentBell(present_bell);
			}
		} catch (Exception e) {
			e.printStackTrace();
			account = null;
		}

		return account;
	}


	private void dealRequestDataSuccess(SettleAccounts account) {
		if (handler != null) {
			Message msg = handler.obtainMessage(101);
			this.result.setResult(account);
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}

	private void dealRequestDataFail() {
		if (handler != null) {
			Message msg = handler.obtainMessage(102);
			// The base request's expCode is copied onto the result so the receiver gets the status
			// along with the failure.
			this.result.setExpCode(this.expCode);
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}
}
