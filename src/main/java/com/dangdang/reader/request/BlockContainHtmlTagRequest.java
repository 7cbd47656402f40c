/*
 * Fetches a text block, which may contain HTML tags, selected by its block code and passes the
 * text to a handler. The constants are the codes callers pass in. Only when the parsed status
 * reports success does the request read the reply's "block" entry and send its "msg" string with
 * message 101. A failure sends message 102 carrying the error code.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.command.OnCommandListener;

public class BlockContainHtmlTagRequest extends BaseStringRequest {

    private Handler handler;
    /**
     * Sent unencoded as the "code" URL parameter; normally one of the constants below.
     */
    private String code;

    public static final String BLOCK_CODE_PROMOTION_MSG = "promotion_msg";
    public static final String MSG_MONTH = "month_selectandroid_msg";
    public static final String BLOCK_CODE_CHARGE_METHOD_MSG = "charge_method_msg";
    public static final String BLOCK_CODE_PAY_METHOD_MSG = "pay_method_msg";
    public static final String MSG_MONTH_RENEW = "renewandroid_msg";
    public static final String BLOCK_CODE_SEND_PAY_MSG = "send_pay_msg";
    public static final String BLOCK_CODE_PAY_SUCCESS_MSG = "pay_success_msg";
    public static final String BLOCK_CODE_PAY_SUCCESSD_MSG = "pay_successd_msg";
    public static final String BLOCK_CODE_CHARGE_MOUNT_ZX_MSG = "charge_mount_zx_msg";
    public static final String BLOCK_CODE_CHARGE_MOUNT_HF_MSG = "charge_mount_hf_msg";
    public static final String BLOCK_CODE_RENEW = "wzds"; //续费
    public static final String BLOCK_CODE_E_INVOICE = "e_invoice_warmPrompt";

    /**
     * Also used as the key of the reply object that holds the message.
     */
    public static final String ACTION = "block";

    public BlockContainHtmlTagRequest(Handler handler, String code) {
	this.handler = handler;
	this.code = code;
    }

    @Override
    public String getAction() {
	return ACTION;
    }

    @Override
    public void appendParams(StringBuilder urlBuffer) {
	urlBuffer.append("&code=" + code);
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject jsonObject) {
	// If the status check fails, nothing at all is sent to the handler.
	if(expCode.getResultStatus()){
	    // The "block" value is read as a string and parsed again, because it holds a nested JSON
	    // object with a "msg" field.
	    JSONObject msgObj = JSON.parseObject(jsonObject.getString(ACTION));
	    String msg = msgObj.getString("msg");
			if (handler != null) {
			    Message msgHandler = handler.obtainMessage(101);
					this.result.setResult(msg);
				msgHandler.obj = this.result;
				handler.sendMessage(msgHandler);
		    }
	}
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject jsonObject) {
 if (handler != null) {
     Message msg = handler.obtainMessage(102);
		// Attaches the error details so the handler can show the server's message.
		this.result.setExpCode(expCode);
	    msg.obj = this.result;
	    handler.sendMessage(msg);
	}
    }

}
