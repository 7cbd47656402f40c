/*
 * Asks the server for a recommendation list for one slot and media item, posting position,
 * mediaId, start and end under the recommendBase action. A successful response has its JSON
 * payload mapped to a BookListHolder, and a missing, unparsable or empty media list is handled
 * like a network failure. Both outcomes reach the caller only through the Handler given to the
 * constructor: message 101 carries the holder stored in the inherited result, and message 102
 * carries result with the inherited expCode attached.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.store.domain.BookListHolder;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * 推荐信息
 */
public class RecommendBaseRequest extends BaseStringRequest {
    public static final String ACTION_RECOMMEND_BASE = "recommendBase"; // 推荐信息
    private Handler handler;

    /* 推荐位置 */
    private int position;

    /* 商品id */
    private String mediaId;

    /* 开始位置 */
    private int start;

    /* 结束位置 */
    private int end;


    public RecommendBaseRequest(int position, String mediaId, int start, int end,
                                Handler handler) {
        this.position = position;
        // A null or empty id becomes "" so the post body carries mediaId= with no value, rather
        // than the text null that string appending would produce.
        this.mediaId = TextUtils.isEmpty(mediaId) ? "" : mediaId;
        this.start = start;
        this.end = end;
        this.handler = handler;
    }

    @Override
    public String getAction() {
        return ACTION_RECOMMEND_BASE;
    }

    @Override
    public void appendParams(StringBuilder sb) {
    }

    @Override
    public String getPost() {
        // Example: position 3, mediaId "m1", start 0 and end 9 give
        // "&position=3&mediaId=m1&start=0&end=9".
        StringBuilder sb = new StringBuilder();
        sb.append("&position=").append(position);
        sb.append("&mediaId=").append(mediaId);
        sb.append("&start=").append(start);
        sb.append("&end=").append(end);
        return sb.toString();
    }

    @Override
    protected void onRequestSuccess(final OnCommandListener.NetResult result, JSONObject data) {
        BookListHolder holder = parser(data);
        if (holder == null || holder.getMediaList() == null || holder.getMediaList().size() == 0) {
            dealRequestDataFail();
            return;
        }
        dealRequestDataSuccess(holder);
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject data) {
        dealRequestDataFail();
    }

    private BookListHolder parser(JSONObject data) {
        BookListHolder holder = null;
        try {
            // The JSONObject is turned back into text and re-parsed by fastjson into a
            // BookListHolder. Any parse exception is swallowed and leaves holder null, which
            // onRequestSuccess then routes to dealRequestDataFail.
            holder = data == null ? null : JSON
                    .parseObject(data.toString(), BookListHolder.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return holder;
    }


    /**
     * 处理请求推荐成功
     */
    private void dealRequestDataSuccess(BookListHolder holder) {
        if (handler != null) {
            Message msg = handler.obtainMessage(101);
            // Here result is the inherited field, not the parameter of onRequestSuccess, which
            // shadows it only inside that method.
            result.setResult(holder);
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    /**
     * 处理请求推荐失败
     */
    private void dealRequestDataFail() {
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            result.setExpCode(expCode);
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }
}
