/*
 * Fetches the articles of a store channel by POSTing the channel id and a time value to the
 * channelArticle action. The whole body is parsed into an ArticleListHolder with fastjson. A
 * parsed holder reaches the handler as message 101 inside the inherited result object. A network
 * failure or a body that cannot be parsed sends message 102, and nothing is added to the URL
 * itself.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.store.domain.ArticleListHolder;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class GetChannelArticleListRequest extends BaseStringRequest {
    public static final String ACTION = "channelArticle";

    private Handler mHandler;
    private String mChannelId;
    /**
     * Sent unchanged as the time parameter.
     */
    private String mLastTimeMills;

    public GetChannelArticleListRequest(Handler handler, String channelId, String lastTimeMills) {
        mHandler = handler;
        mChannelId = channelId;
        mLastTimeMills = lastTimeMills;
    }

    @Override
    public String getPost() {
        StringBuilder postStr = new StringBuilder();
        // Values are appended as given, without encoding. Example: channel "7" and time "0" give
        // "&cId=7&time=0".
        postStr.append("&cId=").append(mChannelId);
        postStr.append("&time=").append(mLastTimeMills);
        return postStr.toString();
    }

    @Override public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    @Override public String getAction() {
        return ACTION;
    }

    @Override public void appendParams(StringBuilder builder) {
    }

    /**
     * Returns null for a null body or when fastjson throws, and onRequestSuccess treats null as
     * failure.
     */
    private ArticleListHolder parseData(JSONObject jo) {
        ArticleListHolder w = null;
        if (jo != null) {
            try {
                w = JSON.parseObject(jo.toString(), ArticleListHolder.class);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return w;
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject jo) {
        ArticleListHolder w = parseData(jo);
        // Only a null holder is rejected; none of its fields are checked.
        if (w == null) {
            dealRequestDataFail();
            return;
        }

        dealRequestDataSuccess(w);
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject jo) {
        dealRequestDataFail();
    }

    /**
     * Leaves the result's payload as it was and sets no error code here.
     */
    private void dealRequestDataFail() {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(102);
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    }

    private void dealRequestDataSuccess(ArticleListHolder articleList) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(101);
            result.setResult(articleList);
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    }


}
