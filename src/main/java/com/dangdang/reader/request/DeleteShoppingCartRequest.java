/*
 * Removes products from the e-book shopping cart by POSTing the cart id, read from app info,
 * together with a product id string supplied by the caller. Success and failure from the base
 * class become Handler messages 101 and 102 carrying the inherited result. On failure the error
 * code is attached first.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.utils.AppInfo;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class DeleteShoppingCartRequest extends BaseStringRequest {
	public static final String ACTION_DELETE_SHOPPING_CART = "deleteShoppingCart";

	private Handler handler;

	private String productIds;

	public DeleteShoppingCartRequest(String productIds, Handler handler) {
		this.productIds = productIds;
		this.handler = handler;
	}

	// post数据追加的内容 ，第一个字符以&开头
	@Override
	public String getPost() {
		return getParams();
	}

	/**
	 * The cart id is looked up through a new AppInfo when the body is built, not at construction.
	 * productIds is appended unencoded as given: cart "c1" with productIds "p1,p2" gives
	 * "&cartId=c1&productIds=p1,p2".
	 */
	private String getParams() {
		String cartIdParams = "&cartId="
				+ new AppInfo(DDApplication.getApplication())
						.getEBookShoppingCartId();
		String productIdsParams = "&productIds=" + productIds;
		return cartIdParams + productIdsParams;
	}

	@Override
	public String getAction() {
		return ACTION_DELETE_SHOPPING_CART;
	}

	@Override
	public void appendParams(StringBuilder string) {

	}

	@Override
	public RequestConstant.HttpMode getHttpMode() {
		return RequestConstant.HttpMode.POST;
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
	 * The inherited error code is copied into the result first, so the receiver of 102 sees why
	 * the removal failed.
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
