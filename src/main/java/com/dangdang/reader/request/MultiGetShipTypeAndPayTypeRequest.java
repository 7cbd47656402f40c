/*
 * Fetches the delivery and payment choices for an order being settled as two sub-calls in one
 * multiAction POST, and hands them to the caller's Handler as a ShipmentAndPaymentOptionsHolder.
 * getPost fills both entries from the SettleAccountsOrder and cartId given at construction, so
 * settleAccountsOrder must not be null when the body is built. parse accepts the reply only if
 * both sub-responses succeed, then maps the shipTypes and payIds arrays onto option objects.
 * Success goes out as message 101 and any failure as 102.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.store.domain.PaymentOptions;
import com.dangdang.reader.store.domain.SettleAccountsOrder;
import com.dangdang.reader.store.domain.ShipmentAndPaymentOptionsHolder;
import com.dangdang.reader.store.domain.ShipmentOptions;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;

/**
 * 获取配送方式和支付方式
 */
public class MultiGetShipTypeAndPayTypeRequest extends BaseStringRequest{
    public static final String ACTION_GET_SHIPMENT_OPTIONS = "getShipmentOptions";
    public static final String ACTION_GET_PAYMENT_OPTIONS = "getPaymentOptions";

    private SettleAccountsOrder settleAccountsOrder;
    private String cartId;
    private Handler handler;
    public MultiGetShipTypeAndPayTypeRequest(String cartId,SettleAccountsOrder settleAccountsOrder,Handler handler){
        // Passes 30000 to the base constructor, whereas the sibling multi-action requests use the
        // no-argument constructor.
        super(30000);
        this.settleAccountsOrder = settleAccountsOrder;
        this.cartId = cartId;
        this.handler = handler;
    }
    @Override
    public String getPost() {
        StringBuilder strBuffer = new StringBuilder();
        strBuffer.append("&field={");
        // noDependActions表示多个接口之间无依赖关系
        strBuffer.append("\"noDependActions\":[");
        // The shipment entry comes first because getParams ends it with a comma and leaves the
        // payment entry without one, which keeps the JSON array valid.
        strBuffer.append(getParams(ACTION_GET_SHIPMENT_OPTIONS));
        strBuffer.append(getParams(ACTION_GET_PAYMENT_OPTIONS));
        strBuffer.append("]");
        strBuffer.append("}");
        return strBuffer.toString();
    }
    /**
     * Builds one entry for each known action and returns an empty string for any other name.
     */
    private String getParams(String action){
        StringBuilder strBuf = new StringBuilder();
        if(ACTION_GET_SHIPMENT_OPTIONS.equals(action)){
            // 优先使用最细一级的地区编号
            String cityId = settleAccountsOrder.getCityId();
            if (!TextUtils.isEmpty(settleAccountsOrder.getQuarterId()))
            {
                cityId = settleAccountsOrder.getQuarterId();
            }
            else if (!TextUtils.isEmpty(settleAccountsOrder.getTownId()))
            {
                cityId = settleAccountsOrder.getTownId();
            }

            strBuf.append("{");
            strBuf.append("\"action\":\"getShipmentOptions\",");
            strBuf.append("\"params\":{\"orderItemsType\":\"").append(settleAccountsOrder.getOrderItemsType()).append("\",");
            strBuf.append("\"shopId\":\"").append(settleAccountsOrder.getShopId()).append("\",");
            strBuf.append("\"cityId\":\"").append(cityId).append("\",");
            // The chosen id is sent under both cityId and townId.
            strBuf.append("\"townId\":\"").append(cityId).append("\",");

            // isLocalArrive goes out as a bare JSON boolean, while the other params are quoted
            // strings.
            strBuf.append("\"isLocalArrive\":").append(settleAccountsOrder.isLocalArrive()).append(",");
            strBuf.append("\"orderSequenceId\":\"").append(settleAccountsOrder.getOrderSequenceId()).append("\",");
            strBuf.append("\"cartId\":\"").append(cartId).append("\",");
            strBuf.append("\"fromPlatform\":\"").append(DangdangConfig.PlatformConfig.getFromPlatform()).append("\"}");
            strBuf.append("},");
        }else if(ACTION_GET_PAYMENT_OPTIONS.equals(action)){
            strBuf.append("{");
            strBuf.append("\"action\":\"getPaymentOptions\",");
            // The payment query uses the ship type already set on settleAccountsOrder, plus the
            // same order sequence id and cart id as the shipment query.
            strBuf.append("\"params\":{\"shipType\":\"").append(settleAccountsOrder.getShipType()).append("\",");
            strBuf.append("\"orderSequenceId\":\"").append(settleAccountsOrder.getOrderSequenceId()).append("\",");
            strBuf.append("\"cartId\":\"").append(cartId).append("\",");
            strBuf.append("\"fromPlatform\":\"").append(DangdangConfig.PlatformConfig.getFromPlatform()).append("\"}");
            strBuf.append("}");
        }
        return strBuf.toString();
    }
    @Override
    public String getAction() {
        return "multiAction";
    }
    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }
    /**
     * Left empty because the POST body from getPost carries every parameter.
     */
    @Override
    public void appendParams(StringBuilder strBuffer) {

    }
    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject jsonObject) {

        ShipmentAndPaymentOptionsHolder holder = parse(jsonObject);
        if(holder == null)
            dealRequestDataFail();
        else
            dealRequestDataSuccess(holder);

    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject jsonObject) {
        dealRequestDataFail();
    }

    /**
     * 解析返回的数据
     */
    private ShipmentAndPaymentOptionsHolder parse(JSONObject mainJSONObject) {
        if (mainJSONObject == null)
            return null;
        try {
            JSONObject result = mainJSONObject.getJSONObject("result");
            // Both sub-responses are fetched before either is checked, so a missing key makes the
            // toString call below throw, and the catch turns that into null.
            JSONObject shipmentOptionsObj = result.getJSONObject(ACTION_GET_SHIPMENT_OPTIONS);
            JSONObject paymentOptionsObj = result.getJSONObject(ACTION_GET_PAYMENT_OPTIONS);

            // Shipment is checked first; if it fails, null is returned without looking at payment.
            Object obj=setResponseExpCode(shipmentOptionsObj.toString());
            if(!isSuccess())
                return null;
            shipmentOptionsObj = (JSONObject)obj;

            obj=setResponseExpCode(paymentOptionsObj.toString());
            if(!isSuccess())
                return null;
            paymentOptionsObj = (JSONObject)obj;

            // A missing shipTypes or payIds array leaves that list unset in the holder, while an
            // empty array gives an empty list.
            ShipmentAndPaymentOptionsHolder holder = new ShipmentAndPaymentOptionsHolder();
            JSONArray jsonArray = shipmentOptionsObj.getJSONArray("shipTypes");
            if(jsonArray != null){
                ArrayList<ShipmentOptions> shipmentOptionList = new ArrayList<ShipmentOptions>();
                for(int i=0;i < jsonArray.size();i++){
                    ShipmentOptions shipmentOptions = JSON.parseObject(jsonArray.getJSONObject(i).toString(),ShipmentOptions.class);
                    shipmentOptionList.add(shipmentOptions);
                }
                holder.setShipmentOptions(shipmentOptionList);
            }

            jsonArray = paymentOptionsObj.getJSONArray("payIds");
            if(jsonArray != null){
                ArrayList<PaymentOptions> paymentOptionList = new ArrayList<PaymentOptions>();
                for(int i =0;i < jsonArray.size();i++){
                    PaymentOptions paymentOptions = JSON.parseObject(jsonArray.getJSONObject(i).toString(),PaymentOptions.class);
                    paymentOptionList.add(paymentOptions);
                }
                holder.setPaymentOptions(paymentOptionList);
            }
            return holder;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Message 101 wraps the holder in the inherited result object; with a null handler nothing is
     * sent.
     */
    private void dealRequestDataSuccess(ShipmentAndPaymentOptionsHolder holder) {
        if (handler != null) {
            Message message = handler.obtainMessage(101);
            result.setResult(holder);
            message.obj = result;
            handler.sendMessage(message);
        }
    }

    /**
     * Message 102 wraps the same result object with expCode set.
     */
    private void dealRequestDataFail() {
        if (handler != null) {
            Message message = handler.obtainMessage(102);
            result.setExpCode(expCode);
            message.obj = result;
            handler.sendMessage(message);
        }
    }
}
