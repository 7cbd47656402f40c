/*
 * Posts a ReceivingAddress to addCustAddress as form fields built by getParams. The Handler
 * receives what 101 with result on success, or what 102 with the expCode set on result on failure.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.store.domain.ReceivingAddress;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * 添加用户地址
 * 
 */
public class AddCustAddressRequest extends BaseStringRequest {

    public static final String ACTION_ADD_CUST_ADDRESS = "addCustAddress";
    private ReceivingAddress address;
    private Handler handler;

    public AddCustAddressRequest(ReceivingAddress address, Handler handler) {
        this.address = address;
        this.handler = handler;
    }

    @Override
    public String getAction() {
        return ACTION_ADD_CUST_ADDRESS;
    }

    @Override
    public String getPost() {
        return getParams();
    }
    
    private String getParams() {
        StringBuilder sb = new StringBuilder();
        // An exception while reading the address stops the appending, and whatever fields were
        // collected are still posted. A null address therefore gives an empty body.
        try {
            sb.append("&isDefault=" + address.getStatus());
            // Only the receiver name and the address detail are encoded; mobile, phone and
            // postcode are appended as the getters return them.
            sb.append("&receiverName=" + encode(address.getShip_name()));
            sb.append("&mobile=" + address.getShip_mb());
            sb.append("&tel=" + address.getShip_tel());
            sb.append("&countryId=" + address.getCountry_id());
            sb.append("&provinceId=" + address.getProvince_id());
            sb.append("&cityId=" + address.getCity_id());
            // The server's regionId parameter takes the address's town id.
            sb.append("&regionId=" + address.getTown_id());
            // A quarter id of zero or less is sent blank. For example, 0 gives &quarterId= with no
            // value, while 57 gives &quarterId=57.
            sb.append("&quarterId=" + (address.getQuarter_id() > 0 ? address.getQuarter_id() + "" : ""));
            sb.append("&addressDetail=" + encode(address.getShip_address()));
            sb.append("&postcode=" + address.getShip_zip());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    @Override
    public void appendParams(StringBuilder sb) {

    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject data) {
        dealRequestDataSuccess();
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject data) {
        dealRequestDataFail();
    }

    private void dealRequestDataSuccess() {
        if (handler != null) {
            Message msg = handler.obtainMessage(101);
            // On success, result is sent without an expCode or payload being set on it here.
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    private void dealRequestDataFail() {
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            result.setExpCode(expCode);
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

}
