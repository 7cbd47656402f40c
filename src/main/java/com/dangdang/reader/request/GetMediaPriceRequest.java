/*
 * Looks up sale and price data for the products in a single mediaMsg value, with gzip requested,
 * and reports to the caller's Handler. The reply's saleList array is turned into StoreSale
 * objects. If that yields no list or an empty one, the request is treated as failed. Success sends
 * message 101 carrying the list in the inherited result object. Each failure path sends 102 after
 * copying the inherited expCode into that result, and a null Handler silences both paths.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.store.domain.StoreSale;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;

public class GetMediaPriceRequest extends BaseStringRequest {
    private Handler mHandler;
    private String mediaMsg;

    public GetMediaPriceRequest(String productIds, Handler handler) {
        mHandler = handler;
        mediaMsg = productIds;
    }

    @Override
    public String getAction() {
        return ACTION_GET_MEDIA_PRICE;
    }

    @Override
    public String getPost() {
	    return getParams();
    }

    private String getParams() {
	    String param = "";

        param += "&mediaMsg=" + mediaMsg;
	    // With mediaMsg "X" the body is "&mediaMsg=X&gzip=yes"; the value is appended unencoded.
	    param += "&gzip=yes";

	    return param;
    }

    @Override
    public void appendParams(StringBuilder result) {
    }
    
    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject json) {
        dealRequestDataFail();
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject json) {
	    ArrayList<StoreSale> list = parse(json);
	    if (list == null || list.size() == 0) {
		    dealRequestDataFail();
		    return;
	    }
	    dealRequestDataSuccess(list);
    }

    /**
     * Returns null when the reply or its saleList is absent or empty. Otherwise it returns one
     * entry per array element, including any element that fastjson maps to null.
     */
    private ArrayList<StoreSale> parse(JSONObject json) {
        ArrayList<StoreSale> list = null;
        if (json == null) {
            return list;
        }
        JSONArray saleList = json.getJSONArray("saleList");
        if (saleList == null || saleList.size() == 0) {
            return list;
        }
        list = new ArrayList<StoreSale>();
        for (int i = 0; i < saleList.size(); i++) {
            StoreSale sale = JSON.parseObject(saleList.getJSONObject(i).toString(),
                    StoreSale.class);
            // The sale-level isSupportFullBuy value is copied onto the first media of the sale
            // only. Sales with a null or empty media list are left untouched.
            if (sale != null && sale.getMediaList() != null && sale.getMediaList().size() > 0) {
                sale.getMediaList().get(0).setIsSupportFullBuy(saleList.getJSONObject(i).getIntValue("isSupportFullBuy"));
            }
            list.add(sale);
        }
        return list;
    }

    private void dealRequestDataSuccess(ArrayList<StoreSale> list) {
        if (mHandler == null) {
            return;
        }
        Message msg = mHandler.obtainMessage(101);
        result.setResult(list);
        msg.obj = result;
        mHandler.sendMessage(msg);
    }

    private void dealRequestDataFail() {
        if (mHandler == null) {
            return;
        }
        Message msg = mHandler.obtainMessage(102);
        result.setExpCode(expCode);
        msg.obj = result;
        mHandler.sendMessage(msg);
    }
    
    public static final String ACTION_GET_MEDIA_PRICE = "getMediaPrice";
}
