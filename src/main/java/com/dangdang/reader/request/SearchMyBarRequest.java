/*
 * Runs a bar search by name, one page at a time, and reports back through the caller's Handler.
 * The constructor stores the encoded key and the page number. getPost builds the request body. The
 * two callbacks turn the reply into a message. On success the reply is mapped into a list of
 * BarListItem objects, which is stored in the inherited result object, and the list size goes in
 * arg1. On failure only the result object is sent, tagged with the same action text.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.bar.domain.BarListItem;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.LinkedList;
import java.util.List;

public class SearchMyBarRequest extends BaseStringRequest {

    /**
     * Used as the action tag on the success path; the failure path writes the same text directly.
     */
    private final String actionName = "queryBarList";

    private int pageNo;

    private String name;

    private Handler handler;

    public SearchMyBarRequest(Handler handler, int pageNo, String key) {
        this.handler = handler;
        // The key is encoded once here, so getPost appends it unchanged.
        this.name = encode(key);
        this.pageNo = pageNo;
    }

    @Override
    public String getAction() {
        return "myBarList";
    }

    @Override
    public void appendParams(StringBuilder builder) {
    }

    @Override
    public String getPost() {
        StringBuilder sb = new StringBuilder();
        sb.append("&type=").append(3);
        sb.append("&pageNo=").append(pageNo);
        sb.append("&barName=").append(name);
        return sb.toString();
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject obj) {
        if (handler != null) {
            Message msg = handler.obtainMessage(101);
            List<BarListItem> data = getList(obj);
            this.result.setResult(data);
            this.result.setAction(actionName);
            msg.obj = this.result;
            // arg1 lets the receiver read the count without casting obj. It is 0 when parsing
            // failed, because getList never returns null.
            msg.arg1 = data.size();
            handler.sendMessage(msg);
        }
    }


    /**
     * Copies id, name, image URL and description from each barList entry into a BarListItem. If
     * the barList key is missing, array is null and the first size() call throws. Any error is
     * printed and ends the loop, so the caller gets the items parsed so far, possibly none.
     */
    private List<BarListItem> getList(JSONObject obj) {
        List<BarListItem> result = new LinkedList<BarListItem>();
        try {
            JSONArray array = obj.getJSONArray("barList");
            for (int i = 0; i < array.size(); i++) {
                BarListItem item = new BarListItem();
                JSONObject itemObj = array.getJSONObject(i);
                item.setBarId(itemObj.getString("barId"));
                item.setBarName(itemObj.getString("barName"));
                item.setBarImgUrl(itemObj.getString("barImgUrl"));
                item.setBarDesc(itemObj.getString("barDesc"));
                result.add(item);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject obj) {
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            this.result.setAction("queryBarList");
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }

}
