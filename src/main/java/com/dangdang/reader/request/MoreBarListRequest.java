/*
 * Fetches one page of bar list items for a bar module, with the module id and page number added
 * through appendParams. A successful response with a true result status has its "barList" array
 * mapped to BarListItem objects, which are posted as message 101. A transport failure posts 102
 * with expCode. When the response arrives but its status is false, no message is sent at all.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.bar.domain.BarListItem;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;

public class MoreBarListRequest extends BaseStringRequest {

    private Handler handler;
    private String barModuleId;
    private int pageNo;

    public MoreBarListRequest(String barModuleId, int pageNo, Handler handler) {
        super();
        this.barModuleId = barModuleId;
        this.pageNo = pageNo;
        this.handler = handler;
    }

    @Override
    public String getAction() {
        return "moreBarList";
    }

    @Override
    public void appendParams(StringBuilder paramsBuilder) {
        paramsBuilder.append("&barModuleId=").append(barModuleId);
        paramsBuilder.append("&pageNo=").append(pageNo);
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject jsonResult) {
        // When the status check is false this branch is skipped and the handler is never notified.
        if (this.expCode.getResultStatus()) {
            JSONArray jsonArray = jsonResult.getJSONArray("barList");
            ArrayList<BarListItem> barListItemList = new ArrayList<BarListItem>();
            int size = jsonArray.size();
            for (int i = 0; i < size; i++) {
                // fastjson maps each array element onto BarListItem by field name, keeping the
                // server's order.
                BarListItem barListItemData = jsonArray.getObject(i, BarListItem.class);
                barListItemList.add(barListItemData);
            }

            if (handler != null) {
                Message m = handler.obtainMessage(101);
                this.result.setResult(barListItemList);
                m.obj = this.result;
                handler.sendMessage(m);
            }
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject jsonResult) {
        if (handler != null) {
            Message m = handler.obtainMessage(102);
            this.result.setExpCode(expCode);
            m.obj = this.result;
            handler.sendMessage(m);
        }
    }
}
