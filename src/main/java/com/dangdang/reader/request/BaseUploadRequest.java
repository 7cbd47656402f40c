/*
 * Defines the common base for upload requests that answer in JSON. Construction names the request,
 * wires the shared callback and creates a result tagged with the action. getUrl builds the query
 * string from the subclass's action and parameters. setResponseExpCode reads the response's
 * "status" block, sets the success flag and error details, and records the server clock.
 * Subclasses supply the action, any extra parameters and the success and failure handlers.
 */
package com.dangdang.reader.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;
import com.dangdang.zframework.network.command.UploadRequest;

import java.net.URLEncoder;

public abstract class BaseUploadRequest extends UploadRequest {
	
	/**
	 * Set to the runtime class name, so each subclass logs under its own name.
	 */
	protected String TAG;
	protected RequestResult result;
	/**
	 * Starts true and is changed only by setResponseExpCode.
	 */
	protected boolean success=true;
	
	public abstract void appendParams(StringBuilder urlBuffer);
	
	public abstract String getAction();
	
	protected abstract void onRequestSuccess(OnCommandListener.NetResult result, JSONObject jsonObject);
	
	protected abstract void onRequestFailed(OnCommandListener.NetResult result);
	
	protected ResultExpCode expCode;

	protected long mTime;

	/**
	 * On an encoding exception the initial empty value is returned instead of throwing.
	 */
	protected String encode(String str){
		String encodeUrl = "";
		try{
			encodeUrl = URLEncoder.encode(str, "utf-8");
		}catch(Exception e){
		}
		
		return encodeUrl;
	}
	
	/**
	 * Parses a numeric error code; anything unparsable, such as "abc", gives -1, while "42" gives
	 * 42.
	 */
	protected int getErrCode(String errCode){
		int err = -1;
		try {
			err = Integer.valueOf(errCode);
		} catch (Exception e) {
		}
		return err;
	}
	
	/**
	 * Field initializers, including mCommandListener, run after super returns and before init, so
	 * init always registers a non-null listener.
	 */
	public BaseUploadRequest(){
		super(null);
		this.init();
	}
	
	public BaseUploadRequest(int priority){
		super(priority,null);
		this.init();
	}
	
	/**
	 * getAction is called here, during base construction, so subclasses must return it without
	 * relying on their own instance fields.
	 */
	private void init(){
		TAG = this.getClass().getName();
		this.setOnCommandListener(mCommandListener);
		initRequestResult();
		
	}
	private void initRequestResult(){
		this.result = new RequestResult();
		this.result.setAction(this.getAction());
	}
	
	private OnCommandListener<String> mCommandListener = new UploadRequestCallback(this);
	
	/**
	 * For action "x" whose appendParams adds "&a=1", this yields the media API base followed by
	 * "action=x&a=1", and the same string is stored through setUrl.
	 */
	public String getUrl() {
		StringBuilder urlBuffer = new StringBuilder(DangdangConfig.SERVER_MEDIA_API2_URL);
		urlBuffer.append("action=");
		urlBuffer.append(this.getAction());
		appendParams(urlBuffer);
		setUrl(urlBuffer.toString());
		return urlBuffer.toString();
	}

	public RequestConstant.HttpMode getHttpMode(){
		return RequestConstant.HttpMode.POST;
	}
	
	/**
	 * A missing "status" gives null. Code "0" sets success and returns the "data" object. Any
	 * other code clears success, copies the code and message into expCode and the result, and
	 * returns the whole object.
	 */
	public Object setResponseExpCode(String downLoadStr) throws JSONException {
	    JSONObject json = JSON.parseObject(downLoadStr);
	    
	    JSONObject statusObj = json.getJSONObject("status");
	    if(statusObj == null){
	    	json = null;
		}else{
			expCode.statusCode = statusObj.getString("code");
			if("0".equals(expCode.statusCode)){
				success=true;
				json = json.getJSONObject("data");
			}else{
				success=false;
				expCode.errorCode = statusObj.getString("code");
				expCode.errorMessage = statusObj.getString("message");
				result.setExpCode(expCode);
			}
		    // Runs on whichever object was chosen above; if it is null, setServerTime catches the
		    // failure and the stored time is left unchanged.
		    setServerTime(json);
	    }
	    return json;
	}
	
	/**
	 * Reads "systemDate" from the nested "data" object when one is present, otherwise from the
	 * object itself, and stores the server time together with the local clock so the two can be
	 * compared later.
	 */
	protected void setServerTime(JSONObject json) {
		try {
		    JSONObject obj = json;
		    if(json.containsKey("data")){
			obj = json.getJSONObject("data");
		    }
		    mTime = obj.getLong("systemDate");
			Utils.serverTime = mTime;
			Utils.localTime = System.currentTimeMillis();
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	
	protected long getServerTime() {
		return mTime;
	}
	
	public boolean isSuccess(){
		return success;
	}
	
	public ResultExpCode getExpCode(){
		return expCode;
	}
}
