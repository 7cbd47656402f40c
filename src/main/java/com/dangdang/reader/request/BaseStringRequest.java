/*
 * Subclasses supply the action, their URL parameters, an optional POST body and the two outcome
 * hooks. This class builds the URL, picks GET or POST, and holds the per-request state the hooks
 * read: result, expCode, success, the raw text and the server time. setResponseExpCode fills that
 * state from the answer's status envelope, and setServerTime also writes the static clock pair in
 * Utils, which all requests share. init wires the command listener and creates result and expCode
 * from the constructor, so the hooks always find them non-null.
 */
package com.dangdang.reader.request;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;
import com.dangdang.zframework.network.command.StringRequest;

import java.net.URLEncoder;

/**
 * Base of the requests to the media API. The URL is SERVER_MEDIA_API2_URL + "action=" + the
 * action, followed by what appendParams adds (each parameter starting with "&"); a request
 * that gives a body in getPost is sent as POST. The answer {"status":{"code":..,"message":..},"data":{..}} is checked
 * here: status code "0" calls onRequestSuccess with the "data" object, anything else calls
 * onRequestFailed with the whole answer and expCode filled in.
 */
public abstract class BaseStringRequest extends StringRequest {

	/** Status code with which the server tells that the login token is no longer valid. */
	private static final String TOKEN_INVALIDATE_CODE = "10003";

	/**
	 * Set in init to the runtime subclass name, so log lines name the concrete request.
	 */
	protected String TAG;
	/**
	 * Each request object has one RequestResult and one ResultExpCode, created in init and then
	 * mutated in place. Messages that carry result all share that same instance.
	 */
	protected RequestResult result;
	protected ResultExpCode expCode;
	/**
	 * Starts true, and only setResponseExpCode changes it. An answer without a status leaves the
	 * previous value.
	 */
	protected boolean success = true;
	/**
	 * The last systemDate seen, or 0 until an answer carries one.
	 */
	protected long mTime;
	/** The raw text of the last answer. */
	protected String data;
	/** Where a request made without a handler of its own answers: the sending screen's. */
	protected Handler defaultHandler;

	/**
	 * Field initializers run after super() but before the constructor body, so this listener
	 * exists by the time init registers it.
	 */
	private OnCommandListener<String> mCommandListener = new StringRequestCallback(this);

	public abstract String getAction();

	public abstract void appendParams(StringBuilder sb);

	protected abstract void onRequestSuccess(OnCommandListener.NetResult result, JSONObject data);

	protected abstract void onRequestFailed(OnCommandListener.NetResult result, JSONObject data);

	public BaseStringRequest() {
		super(null);
		init();
	}

	public BaseStringRequest(int timeOut) {
		super(timeOut, null);
		init();
	}

	private void init() {
		TAG = getClass().getName();
		setOnCommandListener(mCommandListener);
		expCode = new ResultExpCode();
		result = new RequestResult();
		// getAction runs from the constructor, before the subclass fields are set; the action is
		// set again once the answer is in.
		result.setAction(getAction());
	}

	/**
	 * URL-encodes a value in UTF-8; "" when it can't be encoded (null included).
	 */
	protected String encode(String str) {
		String encodeUrl = "";
		try {
			// URLEncoder turns spaces into '+' and encodes separators, so "1,2" becomes "1%2C2".
			encodeUrl = URLEncoder.encode(str, "utf-8");
		} catch (Exception e) {
			LogM.e(TAG, "encode " + e);
		}
		return encodeUrl;
	}

	protected int getErrCode(String errCode) {
		// Anything that is not a decimal int gives -1, null included. For example, "10003" gives
		// 10003 and "abc" gives -1.
		int err = -1;
		try {
			err = Integer.valueOf(errCode);
		} catch (Exception e) {
		}
		return err;
	}

	/** A request that gives a body in getPost is sent as POST, any other as GET. */
	@Override
	public RequestConstant.HttpMode getHttpMode() {
		String post = getPost();
		// An empty body counts as no body, so "" also selects GET.
		return post == null || post.length() == 0 ? RequestConstant.HttpMode.GET : RequestConstant.HttpMode.POST;
	}

	@Override
	public String getUrl() {
		StringBuilder urlBuffer = new StringBuilder(DangdangConfig.SERVER_MEDIA_API2_URL);
		// "action=" is appended directly to the base URL, so that constant must already end with
		// its query separator. Subclass parameters therefore begin with "&".
		urlBuffer.append("action=");
		urlBuffer.append(getAction());
		appendParams(urlBuffer);
		// The URL is rebuilt and stored on every call, so whatever appendParams adds now is what
		// is sent.
		setUrl(urlBuffer.toString());
		return urlBuffer.toString();
	}

	/**
	 * Reads the status of an answer into expCode. Returns the "data" object on success, the whole
	 * answer on failure, and null when the answer has no status (then the raw text in data is
	 * all there is, and success is left as it was).
	 */
	public Object setResponseExpCode(String response) throws JSONException {
		data = response;
		result.setAction(getAction());
		// Text that is not a JSON object throws JSONException to the caller. A null parse result
		// goes down the no-status path.
		JSONObject json = JSON.parseObject(response);
		JSONObject statusObj = json == null ? null : json.getJSONObject("status");
		if (statusObj == null) {
			return null;
		}
		expCode.statusCode = statusObj.getString("code");
		// The code is compared as text; a numeric 0 in the JSON also matches because getString
		// turns it into "0".
		if ("0".equals(expCode.statusCode)) {
			success = true;
			// This is called before json is replaced by "data", because setServerTime needs the
			// whole answer to fall back to a top-level systemDate.
			setServerTime(json);
			json = json.getJSONObject("data");
		} else {
			success = false;
			// errorCode repeats statusCode, so callers reading either field see the failure code.
			expCode.errorCode = statusObj.getString("code");
			expCode.errorMessage = statusObj.getString("message");
			result.setExpCode(expCode);
			setServerTime(json);
		}
		return json;
	}

	/**
	 * Keeps the server's "systemDate" (read from "data" when there is one) beside the local clock.
	 */
	protected void setServerTime(JSONObject json) {
		try {
			JSONObject obj = json;
			// data.systemDate is preferred, then the top-level one. {"systemDate":5,"data":{}}
			// gives 5, and a "data" that is an array or text is ignored.
			if (json.containsKey("data") && json.get("data") instanceof JSONObject) {
				obj = json.getJSONObject("data");
			}
			Long time = obj.getLong("systemDate");
			if (time == null) {
				time = json.getLong("systemDate");
			}
			if (time != null) {
				mTime = time;
				// Both values are static and shared by every request, written together so they
				// describe the same moment. The last answer that carries a date wins.
				Utils.serverTime = mTime;
				Utils.localTime = System.currentTimeMillis();
			}
		} catch (Exception e) {
			// Any failure here, such as a null json, is only logged and leaves the earlier times
			// in place.
			LogM.e(TAG, "setServerTime " + e);
		}
	}

	protected long getServerTime() {
		return mTime;
	}

	public boolean isSuccess() {
		return success;
	}

	/**
	 * True when the last answer said that the login token is no longer valid.
	 */
	public boolean isTokenInvalidate() {
		// This checks statusCode, which holds the same code as errorCode after a failed status.
		return !success && TOKEN_INVALIDATE_CODE.equals(expCode.statusCode);
	}

	public void setDefaultHandler(Handler handler) {
		this.defaultHandler = handler;
	}

	public ResultExpCode getExpCode() {
		return expCode;
	}

	public RequestResult getResult() {
		return result;
	}
}
