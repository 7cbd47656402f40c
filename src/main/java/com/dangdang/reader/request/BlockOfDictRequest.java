/*
 * Fetches the dictionary download addresses from the "block" action on the mobile API. It replaces
 * the inherited URL with one built from the mobile API base. It also replaces the command listener
 * with a dictionary-specific callback. The "dicturl" of each entry in "productList" is collected
 * into a DictInfo and sent with message 101. Failures are ignored.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.domain.DictInfo;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 *	获取字典内容文案
 */
public class BlockOfDictRequest extends BaseStringRequest {
	
	private Handler mHandler;
	
	public BlockOfDictRequest(Handler handler){
		this.mHandler = handler;
		// Replaces the listener the base constructor registered; the field is already set here
		// because field initializers run before the constructor body.
		this.setOnCommandListener(mCommandListener);
	}

	@Override
	public String getAction() {
		return "block";
	}

	private OnCommandListener<String> mCommandListener = new DictRequestCallback(this);
	
	@Override
	public String getUrl() {
		// Uses the mobile API base rather than the media one that the other requests use.
		StringBuilder urlBuffer = new StringBuilder(DangdangConfig.SERVER_MOBILE_API2_URL);
		urlBuffer.append("action=");
		urlBuffer.append(this.getAction());
		appendParams(urlBuffer);
		setUrl(urlBuffer.toString());
		return urlBuffer.toString();
	}
	
	@Override
	public void appendParams(StringBuilder urlBuffer) {
		urlBuffer.append("&returnType=json");
		urlBuffer.append("&code=");
		urlBuffer.append(getDictBlockCode());
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result, final JSONObject jsonObject) {
		
		if(expCode.getResultStatus()){
			JSONArray dictJsonArray = jsonObject.getJSONArray("productList");
			DictInfo dict = new DictInfo();
			// An empty "productList" gives a zero-length array, which is still sent.
			String[] dictUrlArrs = new String[dictJsonArray.size()];
			for(int i=0;i<dictJsonArray.size();i++){
				dictUrlArrs[i] = dictJsonArray.getJSONObject(i).getString("dicturl");
			}
			dict.setUrlArrs(dictUrlArrs);
			if(mHandler != null){
				Message msg = mHandler.obtainMessage(101);
				this.result.setResult(dict);
				msg.obj = this.result;
				mHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Left empty, so a failed fetch produces no handler message.
	 */
	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject jsonObject) {
		
	}

	/**
	 * Returns the same code in both the development and the other environments.
	 */
	public static String getDictBlockCode(){
		if(DangdangConfig.isDevelopEnv()){
			return "readerdict";
		}
		return "readerdict";
	}
}
