/*
 * Asks in one multiAction POST for the valid coupons of a cart's paper books and the remaining
 * balance from getDdMoneyList, and passes the result to the caller's Handler. getPost builds two
 * sub-call entries, and parse fills a ValidFavorableHolder from the sub-responses keyed by action
 * name. Each part is optional: a failed sub-response only leaves its field unset, so a holder is
 * returned unless the reply is null or parsing throws. Message 101 carries the holder and 102
 * carries the expCode.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.personal.domain.Coupon;
import com.dangdang.reader.store.domain.ValidFavorableHolder;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;

/**
 * 获取可用优惠信息
 */
public class MultiGetValidFavorableRequest extends BaseStringRequest{
    public static final String ACTION_GET_VALID_COUPON = "getValidCoupon";
    public static final String ACTION_GET_DD_MONEY_LIST = "getDdMoneyList";

    private String cartId;
    private Handler handler;
    public MultiGetValidFavorableRequest(String cartId,Handler handler){
        this.cartId = cartId;
        this.handler = handler;
    }
    @Override
    public String getPost() {
        StringBuilder strBuffer = new StringBuilder();
        strBuffer.append("&field={");
        // noDependActions表示多个接口之间无依赖关系
        strBuffer.append("\"noDependActions\":[");
        // The coupon entry ends with a comma and the money entry has none, so this order keeps the
        // array valid.
        strBuffer.append(getParams(ACTION_GET_VALID_COUPON));
        strBuffer.append(getParams(ACTION_GET_DD_MONEY_LIST));
        strBuffer.append("]");
        strBuffer.append("}");
        return strBuffer.toString();
    }
    private String getParams(String action){
        StringBuilder strBuf = new StringBuilder();
        if(ACTION_GET_VALID_COUPON.equals(action)){
            strBuf.append("{");
            strBuf.append("\"action\":\"getValidCoupon\",");
            //纸质书
            strBuf.append("\"params\":{\"cartId\":\"").append(cartId).append("\",");
            // isPaperBook is sent as the string true, not as a JSON boolean.
            strBuf.append("\"isPaperBook\":\"true\"}");
            strBuf.append("},");
        }else if(ACTION_GET_DD_MONEY_LIST.equals(action)){
            strBuf.append("{");
            strBuf.append("\"action\":\"getDdMoneyList\",");
            // This action takes no parameters, so an empty params object is sent.
            strBuf.append("\"params\":{}");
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
    @Override
    public void appendParams(StringBuilder strBuffer) {

    }
    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject jsonObject) {

        ValidFavorableHolder holder = parse(jsonObject);
        // Only a null holder counts as failure; a holder with neither coupons nor balance is still
        // delivered as success.
        if(holder == null) {
            dealRequestDataFail();
        }else
            dealRequestDataSuccess(holder);

    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject jsonObject) {
        dealRequestDataFail();
    }

    /**
     * 解析返回的数据
     */
    private ValidFavorableHolder parse(JSONObject mainJSONObject) {
        if (mainJSONObject == null)
            return null;
        try {
            ValidFavorableHolder holder = new ValidFavorableHolder();
            JSONObject resultObj = mainJSONObject.getJSONObject("result");

            JSONObject validCouponObj = resultObj.getJSONObject(ACTION_GET_VALID_COUPON);
            Object obj=setResponseExpCode(validCouponObj.toString());
            if(isSuccess()) {
                validCouponObj = (JSONObject) obj;
                // Coupons come from a result array nested inside the sub-response; if that array
                // is missing, the coupon list stays unset.
                JSONArray resultArray = validCouponObj.getJSONArray("result");
                if (resultArray != null) {
                    ArrayList<Coupon> couponList = new ArrayList<Coupon>();
                    for (int i = 0; i < resultArray.size(); i++) {
                        JSONObject jsonObject = resultArray.getJSONObject(i);
                        Coupon coupon = JSON.parseObject(jsonObject.toString(), Coupon.class);
                        couponList.add(coupon);
                    }
                    holder.setCouponList(couponList);
                }
            }

            JSONObject ddMoneyObj = resultObj.getJSONObject(ACTION_GET_DD_MONEY_LIST);
            obj=setResponseExpCode(ddMoneyObj.toString());
            if(isSuccess()) {
                ddMoneyObj = (JSONObject) obj;
                // remainingSumRMB is read as a float and stored as the balance; a failed money
                // query never calls the setter, so the holder keeps its initial value.
                float remainingSumRMB = ddMoneyObj.getFloat("remainingSumRMB");
                holder.setGiftCardBalance(remainingSumRMB);
            }

            return holder;

        } catch (Exception e) {
            // Any exception, such as one from a missing sub-response key that leads to toString on
            // null, ends in null and therefore in message 102.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Sends message 101 with the holder inside the inherited result object, and only when handler
     * is non-null.
     */
    private void dealRequestDataSuccess(ValidFavorableHolder holder) {
        if (handler != null) {
            Message message = handler.obtainMessage(101);
            result.setResult(holder);
            message.obj = result;
            handler.sendMessage(message);
        }
    }

    /**
     * Sends message 102 with expCode set on the same result object.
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
