/*
 * Fetches the reading plans shown on the bookshelf with a GET request and passes them to a UI
 * Handler. parse turns the response's "planVoList" array into ReaderPlan objects, and the success
 * path stores that list in the shared result object before posting it as message 101. The failure
 * path posts the same result object, unchanged, as message 102, and nothing is posted when no
 * handler was given.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.readerplan.domain.ReaderPlan;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;

public class BookShelfPlanDetailRequest extends BaseStringRequest
{
    public static final String ACTION = "bookShelfPlanDetailShow";
    private Handler handler;

    public BookShelfPlanDetailRequest(Handler handler)
    {
        this.handler = handler;
    }

    @Override
    public String getAction()
    {
        return ACTION;
    }

    @Override
    public RequestConstant.HttpMode getHttpMode()
    {
        return RequestConstant.HttpMode.GET;
    }

    @Override
    public void appendParams(StringBuilder sb)
    {
        sb.append("&code=" + "bookShelf2Operation");
    }

    /**
     * Returns null for a null response and an empty list when "planVoList" is absent. Otherwise it
     * returns one ReaderPlan per array entry, in array order, each bound by fastjson from that
     * entry's JSON text.
     */
    private ArrayList<ReaderPlan> parse(JSONObject result) {
        ArrayList<ReaderPlan> planList = null;
        if (result != null) {
            planList = new ArrayList<ReaderPlan>();
            JSONArray readerPlans = result.getJSONArray("planVoList");
            if (readerPlans != null) {
                for (int i = 0 ; i <  readerPlans.size(); i ++) {
                    JSONObject planObject = readerPlans.getJSONObject(i);
                    ReaderPlan plan = JSON.parseObject(planObject.toString(),ReaderPlan.class);
                    planList.add(plan);
                }
            }
        }
        return planList;
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject result)
    {
        if (handler != null)
        {
            Message msg = handler.obtainMessage(101);
            // The list is set on the inherited result before it is attached, so the receiver reads
            // the plans through that object rather than from msg.obj directly.
            this.result.setResult(parse(result));
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject result)
    {
        if (handler != null)
        {
            Message msg = handler.obtainMessage(102, this.result);
            handler.sendMessage(msg);
        }
    }
}
