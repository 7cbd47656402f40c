/*
 * Asks the update action for upgrade details by POSTing a type plus the shared public parameters,
 * then hands the parsed UpgradeInfo to a Handler. Message 6 carries the UpgradeInfo when the reply
 * has data and isSuccess holds. Message 5 carries an error string instead. That string comes from
 * expCode when the status fails, or from a string resource when the request itself fails. The
 * payload goes directly in msg.obj rather than inside result.
 */
package com.dangdang.reader.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.R;
import com.dangdang.reader.common.domain.UpgradeInfo;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;
import com.dangdang.zframework.utils.DangDangParams;

public class UpgradeRequest extends BaseStringRequest {

    private Handler mHandler;
    private Context mContext;
    private String type;
    public UpgradeRequest(Context context, Handler handler , String type) {
        mHandler = handler;
        // Keeps only the application context, so the request does not hold on to the caller's
        // Activity while it is in flight.
        mContext = context.getApplicationContext();
        this.type = type;
    }

    @Override
    public String getPost() {
        String extra = "&type=" + type;
        // Takes the shared public parameters and rewrites the device type pair from Android to
        // xk_Android. If that exact text is absent, the parameters are appended unchanged.
        extra += DangDangParams.getPublicParams().replace("&deviceType=Android", "&deviceType=xk_Android");
        return extra;
    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    /**
     * 获取升级详细信息对象
     * @param content
     * @return
     */
    private UpgradeInfo getInfo(JSONObject content) {
        return parser(content);
    }

    /**
     * Returns null when fastjson cannot map the content, so message 6 may carry a null
     * UpgradeInfo.
     */
    private UpgradeInfo parser(JSONObject content) {
        UpgradeInfo info = null;
        try {
            info = JSON.parseObject(content.toString(),UpgradeInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    private void getInfo(){
        UpgradeInfo info=  parser(getData());

        Message msg = mHandler.obtainMessage(6, info);
        mHandler.sendMessage(msg);
    }


    @Override
    public String getAction() {
        return "update";
    }

    private JSONObject getData(){
        String str="{\"data\":{\"currentDate\":\"2015-07-02 13:49:53\",\"isCompatible\":0,\"isNew\":1,\"systemDate\":\"1435816193642\",\"version\":{\"desc\":\"\",\"fileSize\":5626777,\"name\":\"宝贝天天听\",\"no\":\"1.0.0\",\"url\":\"http://cdn.example/emobile/BBTS_Android/51000/1/hearme1.0.0_build150604_51000_online_proguard_1433468686.apk\"}},\"status\":{\"code\":0},\"systemDate\":1435816193642}";
        return JSONObject.parseObject(str).getJSONObject("data");
    }
    @Override
    public void appendParams(StringBuilder builder) {

    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject data) {
        // Both a data object and a successful status are required. Otherwise the status error
        // message from expCode is sent with code 5.
        if(data!=null && isSuccess()){
            Message msg = mHandler.obtainMessage(6, getInfo(data));
            mHandler.sendMessage(msg);
        }else{
            Message msg = mHandler.obtainMessage(5, expCode.errorMessage);
            mHandler.sendMessage(msg);
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result,
            JSONObject data) {
        // On a failed request, the text comes from the request_get_data_error resource rather than
        // from expCode.
        String strToast = mContext.getString(R.string.request_get_data_error);
        Message msg = mHandler.obtainMessage(5,strToast);
        mHandler.sendMessage(msg);
    }

}
