/*
 * Fetches the e-book shopping cart over POST, sending the cart id stored in AppInfo, and binds the
 * reply to EBookShoppingCartHolder. When parsing yields a holder, its cart id is written back to
 * AppInfo, so the next request sends the id the server returned last. The holder, or null, is
 * posted to the handler as 101. Failure posts 102 with expCode.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.shoppingcart.domain.EBookShoppingCartHolder;
import com.dangdang.reader.utils.AppInfo;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * <pre>
 * 功能描述：获取购物车信息
 * 入参说明：
 * 		cartId  		String  是	购物车id
 * 		gzip			String	是	是否使用gzip
 *
 * 响应参数：
 * 		cartId  		String	返回的购物车id
 * </pre>
 */
public class ListShoppingCartRequest extends BaseStringRequest {

	public static final String ACTION_LIST_SHOPPING_CART = "listShoppingCart";

	private Handler handler;

	public ListShoppingCartRequest(Handler handler) {
		this.handler = handler;
	}

	@Override
	public boolean isHoldSame() {
		return false;
	};

	@Override
	public String getPost() {
		// The body comes from getParams, and appendParams is left empty.
		return getParams();
	}

	private String getParams() {
		// A new AppInfo is built on each call to read the stored cart id, which is not encoded.
		// Example: a stored id X gives "&cartId=X&gzip=yes".
		String params = "&cartId=" + new AppInfo(DDApplication.getApplication()).getEBookShoppingCartId();
		params += "&gzip=yes";
		return params;
	}

	@Override
	public String getAction() {
		return ACTION_LIST_SHOPPING_CART;
	}

	@Override
	public RequestConstant.HttpMode getHttpMode() {
		return RequestConstant.HttpMode.POST;
	};

	@Override
	public void appendParams(StringBuilder params) {
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result,JSONObject jsonObject) {
		dealRequestDataSuccess(parse(jsonObject));
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result,JSONObject jsonObject) {
		dealRequestDataFail();
	}


	/**
	 * Returns null for a null reply or for any binding error, so the 101 message can carry a null
	 * holder.
	 */
	private EBookShoppingCartHolder parse(JSONObject jsonObject) {
		EBookShoppingCartHolder holder = null;
		try {
			if (jsonObject != null) {
				holder = JSON.parseObject(jsonObject.toString(), EBookShoppingCartHolder.class);
			}
		} catch (Exception e) {
			holder = null;
			e.printStackTrace();
		}
		return holder;
	}
	private void dealRequestDataSuccess(EBookShoppingCartHolder holder) {
		// The stored cart id is refreshed before the handler check, so it updates even with no
		// handler. Whatever getCartId returns is passed on as is.
		if (holder != null) {
			new AppInfo(DDApplication.getApplication()).setEBookShoppingCartId(holder.getCartId());
		}
		Message msg;
		if (handler != null) {
			msg = handler.obtainMessage(101);
			result.setResult(holder);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}
	private void dealRequestDataFail() {
		Message msg;
		if (handler != null) {
			msg = handler.obtainMessage(102);
			// The error code is copied onto the shared result before posting, so the handler reads
			// it from msg.obj.
			result.setExpCode(this.expCode);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

}
