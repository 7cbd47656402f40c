/*
 * Fetches the child regions of one parent area from the server by POST and reports them to a
 * Handler. The body carries only the parent id. On a reply, parse turns the "regions" array into
 * Area objects, and the outcome is posted as message 101 with the list inside the inherited
 * result, or as 102 with the inherited error code. A null handler makes both outcomes silent.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.store.domain.Area;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;

public class GetAddressListRequest extends BaseStringRequest {

    public static final String		ACTION_GET_ADDRESS_LIST			= "getAddressList";
    
    /**
     * Id of the area whose children are requested; it is sent as is, including 0.
     */
    private int						parentId;
    
    private Handler					handler;
   
    public GetAddressListRequest(int parentId, Handler handler) {
        this.parentId = parentId;
        this.handler = handler;
    }
    
    @Override
    public String getAction() {
        return ACTION_GET_ADDRESS_LIST;
    }

    @Override
    public String getPost() {
        return getParams();
    }

    /**
     * Builds the POST body; for example, parentId 310 gives "&parentId=310".
     */
    private String getParams() {
        String params = "";
        params += "&parentId=" + parentId;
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
        ArrayList<Area> holder = parse(data);
        // Only a null list counts as failure. A reply without "regions" yields an empty list and
        // is still reported as success.
        if (holder == null) {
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
     * 解析获取地址列表数据
     */
    private ArrayList<Area> parse(JSONObject json){
        ArrayList<Area> holder = null;
        if (null == json) {
            return null;
        }
        // Any exception while mapping an entry, such as an entry that is not an object and so
        // fails the cast, discards the partial list and returns null, and the caller then reports
        // failure.
        try{
            holder = new ArrayList<Area>();
            JSONArray regionArray = json.getJSONArray("regions");
            if(null != regionArray) {
            	for(int i=0; i<regionArray.size(); i++) {
            		JSONObject regionObj = (JSONObject) regionArray.get(i);
            		// Each entry is serialised back to text and mapped onto Area by matching field
            		// names.
            		Area orderAddr = JSON.parseObject(regionObj.toString(), Area.class);
            		holder.add(orderAddr);
            	}
            }

        }catch(Exception e){
            e.printStackTrace();
            holder = null;
        }
        return holder;
    }
    
    private void dealRequestDataSuccess(ArrayList<Area> result){
        if(handler!=null) {
            Message msg = handler.obtainMessage(101);
            // The list goes into the inherited result holder, and that holder, not the bare list,
            // is what the handler receives as msg.obj.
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
