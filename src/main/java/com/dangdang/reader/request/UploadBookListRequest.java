/*
 * Sends an encoded data string to the uploadBookList action with a byte data type. When the
 * request succeeds, it posts message 101 with the inherited result to the Handler. A failed
 * request sends no message, so a caller only hears about success.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class UploadBookListRequest extends BaseStringRequest {

    private String data;
    private Handler mHandler;

    public UploadBookListRequest(Handler handler,String data) {
        // Encoding happens once here, so getPost just prefixes the stored text with &data=.
        this.data =encode(data) ;
        mHandler = handler;
    }

    @Override
    public RequestConstant.DataType getDataType() {
        return RequestConstant.DataType.BYTE;
    }

    @Override
    public String getAction() {
        return "uploadBookList";
    }

    @Override
    public void appendParams(StringBuilder builder) {
    }

    @Override
    public String getPost() {
        return "&data=" + data;
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject data) {
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject data) {
        if(mHandler != null){
            Message msg = mHandler.obtainMessage(101);
            // The this. prefix is needed because the parameter named result hides the inherited
            // field.
            msg.obj = this.result;
            mHandler.sendMessage(msg);
        }
    }
}
