/*
 * Fetches a list of background image URLs for one type by POST and posts them to a Handler. The
 * outcome is message 101 with the list in the inherited result, or 102 with the inherited error
 * code. An empty list is also treated as failure, so 101 is only sent with at least one URL.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;

public class GetBackgroundImgListRequest extends BaseStringRequest {

    public static final String	ACTION_GET_BACKGROUND_IMG_LIST			= "getBackgroundImgList";
    
    private int					type;
    
    private Handler				handler;
   
    public GetBackgroundImgListRequest(int type, Handler handler) {
        this.type = type;
        this.handler = handler;
    }
    
    @Override
    public String getAction() {
        return ACTION_GET_BACKGROUND_IMG_LIST;
    }

    @Override
    public String getPost() {
        return getParams();
    }

    /**
     * Builds the POST body; for example, type 3 gives "&type=3&gzip=yes".
     */
    private String getParams() {
        String params = "";
        params += "&type=" + type;
        params += "&gzip=yes";
        return params;
    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    @Override
    public void appendParams(StringBuilder url) {}


    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject data) {
        ArrayList<String> holder = parse(data);
        // A reply without "urlList", or with an empty one, produces an empty list and is reported
        // as failure rather than as an empty success.
        if (null == holder || holder.size() == 0) {
            dealRequestDataFail();
        } else {
            dealRequestDataSuccess(holder);
        }
    }
    
    @Override
    protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject errorResult) {
        dealRequestDataFail();
    }
    
    /**
     * 解析获取背景图片列表数据
     */
    private ArrayList<String> parse(JSONObject json){
        ArrayList<String> holder = new ArrayList<String>();
        
        // Each array entry is an object whose "imgUrl" string is collected; an entry without that
        // key adds null to the list.
        JSONArray urlListArray = json.getJSONArray("urlList");
        if(null != urlListArray && urlListArray.size() > 0) {
        	for(int i=0; i<urlListArray.size(); i++) {
    			JSONObject obj = urlListArray.getJSONObject(i);
    			holder.add(obj.getString("imgUrl"));
    		}
        }

        return holder;
    }
    
    private void dealRequestDataSuccess(ArrayList<String> result){
        if(handler!=null) {
            Message msg = handler.obtainMessage(101);
            this.result.setResult(result);
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }
    
    private void dealRequestDataFail(){
        if(handler!=null){
            Message msg = handler.obtainMessage(102);
            this.result.setExpCode(expCode);
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }
    
}
