/*
 * Uploads an encoded file string as an imghead file to the uploadHeadPhoto action and tells a
 * Handler the outcome. The constructor encodes the content and sets up the base request, and
 * getPost builds the body. The two callbacks end in either 101 with the reply JSON or 102 with an
 * error code. A reply whose status is not a success is reported through 102, just like a network
 * failure.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.R;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class UploadFileRequest extends BaseStringRequest {

    public static final String ACTION = "uploadHeadPhoto";
    private static final String TYPE_IMGHEAD = "imghead";
    /**
     * This is always imghead, because no constructor or setter changes it.
     */
    private String fileType = TYPE_IMGHEAD;
    private String fileName;
    private String fileStr;
    private Handler mHandler;

    public UploadFileRequest(String fileName, String fileStr, Handler handler) {
        this.fileName = TextUtils.isEmpty(fileName)?"":fileName;
        LogM.d("UploadFileRequest",fileStr);
        // The content is encoded once here, so getPost can append the stored text directly.
        this.fileStr = encode(fileStr);
        LogM.d("UploadFileRequest",fileStr);
        mHandler = handler;
        setToMainThread(false);
        setEncode("utf-8");
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void appendParams(StringBuilder builder) {

    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    @Override
    public String getPost() {
        String postStr = "";
        // For example, fileName a.jpg yields "&fileName=a.jpg&fileType=imghead&fileStr=" followed
        // by the encoded content.
        postStr += "&fileName=" + fileName + "&fileType=" + fileType + "&fileStr=" + fileStr;
        return postStr;
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject data) {
        // A reply can arrive yet carry a failed status. That case sends the inherited expCode in
        // the 102 message.
        if (expCode.getResultStatus()) {
            dealRequestSuccess(data);
        } else {
            dealRequestFail(expCode);
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject data) {
        // This local expCode hides the inherited one. The failure sent is therefore the fixed 9998
        // code with the no-network text, not whatever the base class recorded.
        ResultExpCode expCode = new ResultExpCode();
        expCode.errorCode = "9998";
        expCode.errorMessage = DDApplication.getApplication().getString(R.string.error_no_net);
        dealRequestFail(expCode);
    }

    private void dealRequestSuccess(JSONObject obj) {
        if (null != mHandler) {
            Message msg = mHandler.obtainMessage(101);
            // The raw reply JSON is passed on unparsed, so the handler must read any fields from
            // it itself.
            result.setResult(obj);
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    }

    private void dealRequestFail(ResultExpCode expCode) {
        if (null != mHandler) {
            Message msg = mHandler.obtainMessage(102);
            result.setExpCode(expCode);
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    }

    private String parse(JSONObject mJson) {
        return mJson.getString("imghead");
    }
}
