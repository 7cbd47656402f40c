/*
 * Sends one POST to the multiAction endpoint that chains two actions: updateCart for the given
 * item and batch ids, then getCartV2 to fetch the paper-book cart afterwards, with both actions
 * keyed by the cart id read from AppInfo. getPost builds the JSON field by hand from getParams
 * fragments. The reply goes through onRequestSuccess into parse, which reads the getCartV2 entry
 * and falls back to the updateCart entry for the error. Results reach the caller only through the
 * handler: message 105 carries the cart and 106 the failure code, and nothing is sent when handler
 * is null.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.shoppingcart.domain.PaperBookShoppingCartHolder;
import com.dangdang.reader.utils.AppInfo;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * 多个请求实现对象。 更改购物车中的商品数量
 * 
 */
public class MultiUpdateCartRequest extends BaseStringRequest {
	private String itemIds;
	private String batchIds;
	private Handler handler;

	public static final String ACTION_UPDATE_CART = "updateCart";

	/**
	 * 购物车请求的初始化工作
	 * 
	 * @param itemIds
	 * @param batchIds
	 * @param handler
	 */
	public MultiUpdateCartRequest(String itemIds, String batchIds, Handler handler) {
		super();
		this.itemIds = itemIds;
		// Null or empty batchIds is stored as an empty string, so getParams writes "batchIds":""
		// rather than the text null that StringBuilder would append.
		this.batchIds = TextUtils.isEmpty(batchIds) ? "" : batchIds;
		this.handler = handler;
	}

	@Override
	public String getPost() {
		// The updateCart fragment ends with its own comma and the getCartV2 fragment does not, so
		// this order yields a two-element array such as
		// [{"action":"updateCart",...},{"action":"getCartV2",...}].
		return "&field={\"dependActions\":[" + getParams(ACTION_UPDATE_CART) + getParams("getCartV2") + "]}&gzip=yes";
	}

	/**
	 * 入参字符拼接
	 * 
	 * @param action
	 * @return
	 */
	private String getParams(String action) {
		StringBuilder sb = new StringBuilder();
		// A new AppInfo is created on each call just to read the stored cart id, so both fragments
		// read the cart id the same way.
		AppInfo appInfo = new AppInfo(DDApplication.getApplication());
		if (ACTION_UPDATE_CART.equals(action)) {
			sb.append("{");
			sb.append("\"action\":\"").append(ACTION_UPDATE_CART).append("\",");
			sb.append("\"params\":{\"itemIds\":\"").append(itemIds).append("\",");
			sb.append("\"batchIds\":\"").append(batchIds).append("\",");
			sb.append("\"cartId\":\"").append(appInfo.getPaperBookShoppingCartId()).append("\",");
			sb.append("\"fromPlatform\":\"").append(DangdangConfig.PlatformConfig.getFromPlatform())
					.append("\"}");
			sb.append("},");
		} else if ("getCartV2".equals(action)) {
			sb.append("{");
			sb.append("\"action\":\"").append("getCartV2").append("\",");
			sb.append("\"params\":{\"cartId\":\"").append(appInfo.getPaperBookShoppingCartId())
					.append("\",");
			sb.append("\"fromPlatform\":\"").append(DangdangConfig.PlatformConfig.getFromPlatform())
					.append("\"}");
			sb.append("}");
		}
		// An action that matches neither name returns an empty string.
		return sb.toString();
	}

	@Override
	public String getAction() {
		return "multiAction";
	}

	@Override
	public RequestConstant.HttpMode getHttpMode() {
		return RequestConstant.HttpMode.POST;
	}

	@Override
	public void appendParams(StringBuilder sb) {

	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject jsonObject) {
		parse(jsonObject);
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject jsonObject) {
		dealRequestDataFail();
	}

	/**
	 * A missing getCartV2 entry means the update step did not get as far as returning a cart; the
	 * updateCart entry is then used for the error code and failure is reported. Any parsing
	 * exception is printed and reported as a failure.
	 */
	private void parse(JSONObject jsonObject) {
		JSONObject cartV2JSONObject = null;
		if (null == jsonObject) {
			dealRequestDataFail();
		} else {
			try {
				JSONObject result = jsonObject.getJSONObject("result");
				cartV2JSONObject = result.getJSONObject("getCartV2");
				if (null == cartV2JSONObject) {
					JSONObject updateCartJSONObject = result.getJSONObject(ACTION_UPDATE_CART);
					setResponseExpCode(updateCartJSONObject.toString());
					dealRequestDataFail();
				} else {
					// isSuccess is read only after setResponseExpCode has processed the cart
					// entry, and the object it returns is what gets mapped to
					// PaperBookShoppingCartHolder.
					cartV2JSONObject = (JSONObject) setResponseExpCode(cartV2JSONObject.toString());
					if (!isSuccess()) {
						dealRequestDataSuccess(null);
					} else {
						dealRequestDataSuccess(JSON.parseObject(cartV2JSONObject.toString(), PaperBookShoppingCartHolder.class));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				dealRequestDataFail();
			}
		}
	}

	/**
	 * 请求服务器成功，同时业务逻辑成功
	 * 
	 * @param paperBookShoppingCartHolder
	 *            成功后，所带的数据。
	 */
	private void dealRequestDataSuccess(PaperBookShoppingCartHolder paperBookShoppingCartHolder) {
		if (handler != null) {
			// Message 105 reuses the inherited result object and sets its payload to the holder,
			// which is null when isSuccess was false.
			Message msg = handler.obtainMessage(105);
			result.setResult(paperBookShoppingCartHolder);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 请求服务器失败 或 网络出现问题
	 */
	private void dealRequestDataFail() {
		if (handler != null) {
			Message msg = handler.obtainMessage(106);
			// The failure message carries the inherited expCode, which parse may have just set
			// from the updateCart entry.
			result.setExpCode(expCode);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}
}
