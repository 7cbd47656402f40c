/*
 * Requests the getDdMoneyList action with a GET call carrying referType, and turns the response
 * into a GiftCardList. On success the handler gets message 101 whose obj is the GiftCardList
 * itself. On failure it gets message 102 whose obj is the inherited result object with its
 * exception code set. Receivers must therefore cast msg.obj differently depending on the message
 * code.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.personal.domain.GiftCardList;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * 获取当当币列表
 */
public class GetDdMoneyListRequest extends BaseStringRequest {

    private Handler  handler;
    private String   referType;

    public GetDdMoneyListRequest(Handler handler, String referType) {
        this.handler = handler;
        this.referType = referType;

    }

    @Override
    public String getAction() {
        return "getDdMoneyList";
    }

    @Override
    public void appendParams(StringBuilder sb) {
        sb.append("&referType=");
        sb.append(referType);
    }

    /**
     * Fills the total from remainingSumRMB and adds one GiftCard per object in moneyList, mapping
     * endDate to the expire date. Any exception is printed and the list built so far is returned.
     * A failure midway keeps the cards added before it, and a null json throws at the first
     * getString, so it yields an empty list.
     */
    private GiftCardList getList(JSONObject json) {
        GiftCardList list = new GiftCardList();
        try {
            list.setSumRemainValue(StringParseUtil.parseFloat(json.getString("remainingSumRMB"), 0));
            JSONArray jsonArray = json.getJSONArray("moneyList");
            if (jsonArray != null) {
                int size = jsonArray.size();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Null array slots are skipped rather than added as empty cards.
                    if (jsonObject != null) {
                        GiftCardList.GiftCard entity = new GiftCardList.GiftCard();
                        entity.setId(jsonObject.getString("id"));
                        entity.setExpireDate(jsonObject.getString("endDate"));
                        entity.setFaceValue(StringParseUtil.parseFloat(jsonObject.getString("faceValue"), 0));
                        entity.setRemainValue(StringParseUtil.parseFloat(jsonObject.getString("remainValue"), 0));
                        list.getGiftCardList().add(entity);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.GET;
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject json) {
        if (handler != null) {
            // this.result is the inherited field; the NetResult parameter that shares its name is
            // not what gets sent.
            Message msg = handler.obtainMessage(102);
            this.result.setExpCode(getExpCode());
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject json) {
        if (handler != null) {
            // Unlike the failure path, obj here is the parsed GiftCardList, not this.result.
            Message msg = handler.obtainMessage(101);
            msg.obj = getList(json);
            handler.sendMessage(msg);
        }
    }
}
