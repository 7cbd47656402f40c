/*
 * Loads one page of bar members through queryBarMemberV2, using barId and pageNo. When the status
 * is good, each element of "barMembers" is deserialized into a BarMemberItem. Members with status
 * 3 are moved to the front, and all others keep server order. The list is posted as what 101 in
 * the shared result, and a failure posts what 102 with expCode.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.bar.domain.BarMemberItem;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求贴吧成员
 */
public class QueryBarMemberRequest extends BaseStringRequest {
    public static final String ACTION_QUERY_BAR_MEMBER_V2 = "queryBarMemberV2";
    private String barId;
    private int pageNo;
    private Handler handler;

    public QueryBarMemberRequest(String barId, int pageNo, Handler handler) {
        this.barId = barId;
        this.pageNo = pageNo;
        this.handler = handler;
    }

    @Override
    public String getAction() {
        return ACTION_QUERY_BAR_MEMBER_V2;
    }

    @Override
    public void appendParams(StringBuilder params) {
        params.append("&barId=").append(barId);
        // pageNo is sent exactly as given; this request applies no default or bounds to it.
        params.append("&pageNo=").append(pageNo);
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject responseString) {
        if (expCode.getResultStatus()) {
            JSONArray array = responseString.getJSONArray("barMembers");
            List<BarMemberItem> list = new ArrayList<BarMemberItem>();
            int size = array.size();
            for (int i = 0; i < size; i++) {
                BarMemberItem item = array.getObject(i, BarMemberItem.class);
                // 成员状态为3时插入到第一个位置
                if (item.getMemberStatus() == 3) {
                    // Because each status-3 member is inserted at index 0, those members end up in
                    // reverse arrival order. For example, A(1), B(3), C(2), D(3) yields [D, B, A,
                    // C].
                    list.add(0, item);
                } else {
                    list.add(item);
                }
            }

            if (handler != null) {
                Message msg = handler.obtainMessage(101);
                this.result.setResult(list);
                msg.obj = this.result;
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject responseString) {
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            this.result.setExpCode(expCode);
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }
}
