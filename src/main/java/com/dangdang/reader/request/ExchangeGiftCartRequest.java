/*
 * Exchanges a gift item in the paper-book shopping cart. It POSTs the item, promotion and exchange
 * ids plus the paper-book cart id and the source platform, then reports to a Handler. Success from
 * the base class becomes message 101 with the inherited result. Failure becomes 102, with the
 * error code copied into that result first.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.utils.AppInfo;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class ExchangeGiftCartRequest extends BaseStringRequest {
	public static final String ACTION_EXCHANGE_GIFT_CART = "exchangeGiftCart";

	private Handler handler;

	private String itemId;
	private String promotionId;
	private String exchangeId;

	public ExchangeGiftCartRequest(String itemId, String promotionId,
			String exchangeId, Handler handler) {
		this.itemId = itemId;
		this.promotionId = promotionId;
		this.exchangeId = exchangeId;
		this.handler = handler;
	}

	@Override
	public String getPost() {
		return getParams();
	}

	// 只针对纸书
	private String getParams() {
		// The three ids are appended exactly as passed, so a null turns into the text "null". The
		// cart id and platform are read at call time. Example:
		// "&itemId=i&promotionId=p&exchangeId=e&cartId=c&fromPlatform=f".
		AppInfo info = new AppInfo(DDApplication.getApplication());
		String itemIdParams = "&itemId=" + itemId;
		String promotionIdParams = "&promotionId=" + promotionId;
		String exchangeIdParams = "&exchangeId=" + exchangeId;
		String cartId = "&cartId=" + info.getPaperBookShoppingCartId();
		String fromPlatform = "&fromPlatform="
				+ DangdangConfig.PlatformConfig.getFromPlatform();
		return itemIdParams + promotionIdParams + exchangeIdParams + cartId + fromPlatform;
	}

	@Override
	public String getAction() {
		return ACTION_EXCHANGE_GIFT_CART;
	}

	@Override
	public RequestConstant.HttpMode getHttpMode() {
		return RequestConstant.HttpMode.POST;
	}

	@Override
	public void appendParams(StringBuilder string) {

	}


	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult taskRet, JSONObject json) {
		dealRequestDataSuccess();
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult taskRet, JSONObject json) {
		dealRequestDataFail();
	}

	private void dealRequestDataSuccess() {
		if (handler != null) {
			Message msg = handler.obtainMessage(101);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Copying expCode into the result first lets the receiver of 102 read the failure reason.
	 */
	private void dealRequestDataFail() {
		if (handler != null) {
			Message msg = handler.obtainMessage(102);
			result.setExpCode(expCode);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}
}
