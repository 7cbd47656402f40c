/*
 * Sends a set of public customer ids to the transferPubCustIdV4ToCustIdEncrypt action and hands a
 * Handler a map from each sent id to its converted id. The same set drives both the POST body and
 * the lookup in the reply, so only ids still in the set when the reply arrives are read back.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.HashMap;
import java.util.HashSet;

public class ConvertCustIdRequest extends BaseStringRequest {
    private Handler handler;
    private final HashSet<String> set;

    public ConvertCustIdRequest(Handler h, HashSet<String> set) {
        this.handler = h;
        this.set = set;
    }

    @Override
    public String getAction() {
        return "transferPubCustIdV4ToCustIdEncrypt";
    }

    @Override
    public void appendParams(StringBuilder sb) {
    }

    @Override
    public String getPost() {
        // Each id is followed by a comma, so a set of a and b gives pubCustIdStr=a,b, with a
        // trailing comma; an empty set sends just pubCustIdStr=. Order follows HashSet iteration.
        StringBuilder sb = new StringBuilder();
        sb.append("pubCustIdStr=");
        for (String id : set) {
            sb.append(id).append(",");
        }
        return sb.toString();
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject jsonObject) {
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject jsonObject) {
        if (handler != null) {
            Message msg = handler.obtainMessage(101);
            this.result.setResult(getIdMap(jsonObject));
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }

    /**
     * Ids missing or empty under resultMap are left out. If resultMap is absent or a lookup
     * throws, the map holds only the entries added before the error.
     */
    private HashMap<String, String> getIdMap(JSONObject json) {
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            JSONObject resultMap = json.getJSONObject("resultMap");
            for (String id : set) {
                String idStr = resultMap.getString(id);
                if (!TextUtils.isEmpty(idStr)) {
                    map.put(id, idStr);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return map;
    }
}
