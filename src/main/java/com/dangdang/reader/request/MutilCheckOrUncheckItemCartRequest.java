/*
 * Sends one POST to the multiAction endpoint that pairs either checkItemCart or uncheckItemCart,
 * chosen by isCheck, with getCartV2, so the tick state of the given items changes and the updated
 * paper-book cart comes back in the same reply. getPost assembles the JSON field from getParams
 * fragments. The reply flows through onRequestSuccess into parse, which maps the getCartV2 entry
 * to a PaperBookShoppingCartHolder. Outcomes reach the caller only through the handler, as message
 * 107 with the cart or 108 with the failure code, and nothing is posted when handler is null.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.shoppingcart.domain.PaperBookShoppingCartHolder;
import com.dangdang.reader.utils.AppInfo;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * 多个请求实现对象。 更改购物车中的商品勾选状态
 * 
 */
public class MutilCheckOrUncheckItemCartRequest extends BaseStringRequest {

	private String itemIds;
	private String batchIds;
	private Handler handler;
	/**
	 * Fixed at construction, this flag selects two things: the action name that getPost sends and
	 * the reply entry that parse reads when no cart comes back.
	 */
	private boolean isCheck;

	public static final String ACTION_CHECK_ITEM_CART = "checkItemCart";
	public static final String ACTION_UNCHECK_ITEM_CART = "uncheckItemCart";

	/**
	 * 购物车请求的初始化工作
	 * 
	 * @param itemIds
	 * @param batchIds
	 * @param isCheck
	 * @param handler
	 */
	public MutilCheckOrUncheckItemCartRequest(String itemIds, String batchIds, boolean isCheck,
			Handler handler) {
		super();
		this.itemIds = itemIds;
		// batchIds is stored as given, so a null value reaches the JSON as the text null.
		this.batchIds = batchIds;
		this.isCheck = isCheck;
		this.handler = handler;
	}

	@Override
	public String getPost() {
		StringBuilder sb = new StringBuilder();
		sb.append("&field=");
		sb.append("{\"dependActions\":[");
		// Exactly one of the two tick actions is sent. Its fragment ends with a comma, so the
		// getCartV2 fragment appended next completes the array.
		if (isCheck) {
			sb.append(getParams(ACTION_CHECK_ITEM_CART));
		} else {
			sb.append(getParams(ACTION_UNCHECK_ITEM_CART));
		}
		sb.append(getParams("getCartV2"));
		sb.append("]}");
		sb.append("&gzip=yes");
		return sb.toString();
	}

	/**
	 * 字符拼接入参
	 * 
	 * @param action
	 * @return
	 */
	private String getParams(String action) {
		StringBuilder sb = new StringBuilder();
		AppInfo appInfo = new AppInfo(DDApplication.getApplication());
		// The check and uncheck branches differ only in the action name. Both send the same
		// itemIds, batchIds, cartId and fromPlatform fields.
		if (ACTION_CHECK_ITEM_CART.equals(action)) {
			sb.append("{");
			sb.append("\"action\":\"").append(ACTION_CHECK_ITEM_CART).append("\",");
			sb.append("\"params\":{\"itemIds\":\"").append(itemIds).append("\",");
			sb.append("\"batchIds\":\"").append(batchIds).append("\",");
			sb.append("\"cartId\":\"").append(appInfo.getPaperBookShoppingCartId()).append("\",");
			sb.append("\"fromPlatform\":\"").append(DangdangConfig.PlatformConfig.getFromPlatform())
					.append("\"}");
			sb.append("},");
		} else if (ACTION_UNCHECK_ITEM_CART.equals(action)) {
			sb.append("{");
			sb.append("\"action\":\"").append(ACTION_UNCHECK_ITEM_CART).append("\",");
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
		// An action that matches none of the three names returns an empty string.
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

	private void parse(JSONObject jsonObject) {
		JSONObject cartV2JSONObject = null;
		if (null == jsonObject) {
			dealRequestDataFail();
		} else {
			try {
				JSONObject result = jsonObject.getJSONObject("result");
				cartV2JSONObject = result.getJSONObject("getCartV2");
				// With no cart in the reply, the error is read from whichever action was sent, as
				// chosen by isCheck. If that entry is also absent, toString throws, and the catch
				// reports a failure.
				if (null == cartV2JSONObject) {
					JSONObject updateCartJSONObject;
					if (isCheck) {
						updateCartJSONObject = result.getJSONObject(ACTION_CHECK_ITEM_CART);
					} else {
						updateCartJSONObject = result.getJSONObject(ACTION_UNCHECK_ITEM_CART);
					}
					setResponseExpCode(updateCartJSONObject.toString());
					dealRequestDataFail();
				} else {
					// isSuccess is read after setResponseExpCode has processed the cart entry.
					// When it is false, message 107 is still posted but with a null cart, so
					// receivers of 107 must allow a null result.
					cartV2JSONObject = (JSONObject) setResponseExpCode(cartV2JSONObject.toString());
					if (!isSuccess()) {
						dealRequestDataSuccess(null);
					} else {
						dealRequestDataSuccess(JSON.parseObject(cartV2JSONObject.toString(), PaperBookShoppingCartHolder.class));
					}
				}
			} catch (Exception e) {
				// Any exception during parsing is printed and reported as message 108. This
				// includes a reply with no result object, which throws on the next lookup.
				e.printStackTrace();
				dealRequestDataFail();
			}
		}
	}

	/**
	 * 请求服务器成功，同时业务逻辑成功
	 * 
	 * @param mutilCheckItemCartHolder
	 *            成功后，所带的数据。
	 */
	private void dealRequestDataSuccess(PaperBookShoppingCartHolder mutilCheckItemCartHolder) {
		if (handler != null) {
			// Message 107 reuses the inherited result object, carrying the cart holder or null.
			Message msg = handler.obtainMessage(107);
			result.setResult(mutilCheckItemCartHolder);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 请求服务器失败 或 网络出现问题
	 */
	private void dealRequestDataFail() {
		if (handler != null) {
			// Message 108 carries the inherited expCode, which parse may have set from the tick
			// action's entry.
			Message msg = handler.obtainMessage(108);
			result.setExpCode(expCode);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}
}
