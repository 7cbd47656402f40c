/*
 * Requests one page of the user's paper book orders over HTTPS, putting page index, refer type and
 * a fixed page size of 10 in the query string. On success, getList turns the response's result
 * object into an OrderList and sends it to the handler as message 101. On failure, message 102 is
 * sent instead. Both paths use the inherited result object as the message payload.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.personal.domain.OrderList;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.LinkedList;
import java.util.List;

/**
 * 下载纸书订单列表请求
 */
public class GetBoughtPaperBookListRequest extends BaseStringRequest {
    /**
     * If this is null, neither callback sends anything.
     */
    private Handler handler;
    private int pageIndex;
    private String referType = "";
    /**
     * 每页显示数目，填入10
     */
    private static final int pageSize = 10;

    public GetBoughtPaperBookListRequest(Handler handler, int pageIndex, String referType) {
        this.handler = handler;
        this.pageIndex = pageIndex;
        this.referType = referType;
    }

    @Override
    public String getAction() {
        return "getOrderList";
    }

    @Override
    public RequestConstant.HttpType getHttpType() {
        return RequestConstant.HttpType.HTTPS;
    }

    @Override
    public void appendParams(StringBuilder urlStr) {
        // Each parameter starts with '&' because it is added after what the base class already put
        // in the URL. A null referType is appended as the text "null".
        urlStr.append("&pageIndex=").append(pageIndex);
        urlStr.append("&referType=").append(referType);
        urlStr.append("&pageSize=").append(pageSize);
    }

    /**
     * Copies recordCount, then maps each order with fastjson and fills in product name and image
     * URL from that order's first orderItemList entry. Any exception, such as a missing result
     * object or an empty orderItemList, is caught. The OrderList is then returned without its
     * orders list, holding only what was set before the throw.
     */
    private OrderList getList(JSONObject jo) {
        JSONObject json = jo.getJSONObject("result");
        OrderList result = new OrderList();
        List<OrderList.OrderItem2> listData = new LinkedList<OrderList.OrderItem2>();
        try {
            result.setRecordCount(json.getIntValue("recordCount"));
            JSONArray orders = json.getJSONArray("orders");

            // A missing orders array still gives an empty list rather than null.
            if (orders != null) {
                for (int i = 0, len = orders.size(); i < len; i++) {
                    JSONObject aOrderItem = orders.getJSONObject(i);
                    OrderList.OrderItem2 orderItem = JSON.parseObject(aOrderItem.toString(), OrderList.OrderItem2.class);
                    // Only the first item stands for the whole order, so an order of three books
                    // shows the first book's name and cover.
                    JSONObject item = aOrderItem.getJSONArray("orderItemList").getJSONObject(0);
                    orderItem.setProductName(item.getString("productName"));
                    orderItem.setUrl(item.getString("imgUrl"));
                    listData.add(orderItem);
                }
            }
            result.setOrders(listData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject jo) {
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            result.setResult(getExpCode());
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    @Override protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject jo) {
        if (handler != null) {
            Message msg = handler.obtainMessage(101);
            result.setResult(getList(jo));
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }
}
