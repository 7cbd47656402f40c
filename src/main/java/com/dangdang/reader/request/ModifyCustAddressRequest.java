/*
 * Sends an edited shipping address to the server as a POST with action "modifyCustAddress" and
 * reports the outcome to a Handler. getPost builds a form-style body from the ReceivingAddress
 * fields. The base class then calls onRequestSuccess or onRequestFailed, which post message 101 or
 * 102 carrying the shared result object. With a null handler the outcome is dropped silently.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.store.domain.ReceivingAddress;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class ModifyCustAddressRequest extends BaseStringRequest {

    private Handler handler;
    private ReceivingAddress address;

    public static final String ACTION_MODIFY_CUST_ADDRESS = "modifyCustAddress";

    public ModifyCustAddressRequest(ReceivingAddress address, Handler handler) {
        super();
        this.address = address;
        this.handler = handler;
    }

    @Override
    public String getAction() {
        return ACTION_MODIFY_CUST_ADDRESS;
    }

    @Override
    public String getPost() {
        return getParams();
    }

    /**
     * Each field is appended as "&name=value". Only the receiver name and the detail address go
     * through encode; the other values are concatenated as the getters return them.
     */
    private String getParams() {
        StringBuilder jsonBuilder = new StringBuilder();
        try {
            jsonBuilder.append("&custAddressId=" + address.getAddr_id());
            jsonBuilder.append("&isDefault=" + address.getStatus());
            jsonBuilder.append("&receiverName="
                    + encode(address.getShip_name()));
            jsonBuilder.append("&mobile=" + address.getShip_mb());
            jsonBuilder.append("&tel=" + address.getShip_tel());
            jsonBuilder.append("&countryId=" + address.getCountry_id());
            jsonBuilder.append("&provinceId=" + address.getProvince_id());
            jsonBuilder.append("&cityId=" + address.getCity_id());
            jsonBuilder.append("&regionId=" + address.getTown_id());
            // A quarter id of 0 or below is sent as an empty value: 0 gives "&quarterId=", while
            // 15 gives "&quarterId=15".
            jsonBuilder.append("&quarterId="
                    + (address.getQuarter_id() > 0 ? "" + address.getQuarter_id() : ""));
            jsonBuilder.append("&addressDetail="
                    + encode(address.getShip_address()));
            jsonBuilder.append("&postcode=" + address.getShip_zip());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonBuilder.toString();
    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    /**
     * Left empty because every parameter travels in the POST body built by getPost.
     */
    @Override
    public void appendParams(StringBuilder paramsBuilder) {

    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject jsonResult) {
        dealRequestDataSuccess();
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject jsonResult) {
        dealRequestDataFail();
    }

    private void dealRequestDataSuccess() {
        if (handler != null) {
            Message m = handler.obtainMessage(101);
            m.obj = this.result;
            handler.sendMessage(m);
        }
    }

    private void dealRequestDataFail() {
        if (handler != null) {
            Message m = handler.obtainMessage(102);
            // The failure path copies expCode into the result before sending, so the receiver of
            // message 102 can read the error status from m.obj.
            this.result.setExpCode(expCode);
            m.obj = this.result;
            handler.sendMessage(m);
        }
    }

}
