/*
 * Fetches the user's book-friend list in pages of 50, taking newer or older entries depending on
 * act and optionally anchored at createDateLong, and reports to the caller's Handler. On success,
 * ImMessageHelper converts each element of bookFriendList into a DDReaderRoster. The rosters, the
 * hasNext flag and the requesting act are packed into a ResultHoder sent as message 507; the
 * payload is that holder, not the inherited result. Failures send 508 with the inherited result
 * object, and nothing is sent when the Handler is null.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.domain.DDReaderRoster;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.io.Serializable;
import java.util.ArrayList;

public class GetMyBookFriendListRequest extends BaseStringRequest {
    private Handler mHandler;

    private String act;
    private String createDateLong;
    
    /** 获取最新 */
    public final static String ACT_NEW = "new";
    /** 获取历史 */
    public final static String ACT_OLD = "old";
    public final static String pageSize = "50";
    
    public GetMyBookFriendListRequest(Handler handler, String act, String createDateLong) {
        mHandler = handler;
        this.act = act;
        this.createDateLong = createDateLong;
    }

    @Override
    public String getPost() {
        return getParams();
    }
    
    private String getParams() {
        StringBuilder param = new StringBuilder();

        param.append("&act=" + act);
        // The anchor is left out when createDateLong is empty. With act "new" and date "T" the
        // body is "&act=new&createDateLong=T&pageSize=50", and without a date it is
        // "&act=new&pageSize=50".
        if(!TextUtils.isEmpty(createDateLong)){
            param.append("&createDateLong=" + createDateLong);
        }
        
        param.append("&pageSize=" + pageSize);
        return param.toString();
    }


    @Override
    public String getAction() {
        return "getMyBookFriendList";
    }

    @Override
    public void appendParams(StringBuilder result) {
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject json) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(508, this.result);
            mHandler.sendMessage(msg);
        }
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject json) {
        if (mHandler != null) {
            
            ResultHoder resultHoder = new ResultHoder();
            resultHoder.setHasNext(json.getBooleanValue("hasNext"));
            
            JSONArray jsonArray = json.getJSONArray("bookFriendList");
            ArrayList<DDReaderRoster> rosters = new  ArrayList<DDReaderRoster>();
            // A missing bookFriendList leaves the roster list empty rather than null, and each
            // converted entry is added as returned.
            for (int i = 0; jsonArray != null && i < jsonArray.size(); i++) {
                DDReaderRoster roster = ImMessageHelper.getDDRosterFromJson(jsonArray.getJSONObject(i));
                rosters.add(roster);
            }
            
            
            // Echoing act back lets the handler tell a reply for newest entries from one for
            // history.
            resultHoder.setAct(act);
            resultHoder.setRosters(rosters);
            Message msg = mHandler.obtainMessage();
            msg.what = 507;
            msg.obj = resultHoder;
            mHandler.sendMessage(msg);
        }
    }
    
    /**
     * Serializable holder for one page of results. Its fields start as null rosters, hasNext false
     * and an empty act until the request fills them in.
     */
    public static class ResultHoder implements Serializable {
        ArrayList<DDReaderRoster> rosters;
        /** 是否有下页 */
        private boolean             hasNext = false;
        private String act = "";
        
        public String getAct() {
            return act;
        }

        public void setAct(String act) {
            this.act = act;
        }

        public boolean isHasNext() {
            return hasNext;
        }

        public void setHasNext(boolean hasNext) {
            this.hasNext = hasNext;
        }

        public ArrayList<DDReaderRoster> getRosters() {
            return rosters;
        }

        public void setRosters(ArrayList<DDReaderRoster> rosters) {
            this.rosters = rosters;
        }
    }

}
