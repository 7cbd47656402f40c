/*
 * Posts a shared item into a bar. getPost turns the Share2BarData and the target bar into a form
 * body whose fields depend on the item's type. On success the Handler gets message 101, with the
 * target BarListItem as the result and the share data under the key "data" in the message Bundle.
 * On failure it gets message 102 with the result object alone.
 */
package com.dangdang.reader.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.bar.domain.BarListItem;
import com.dangdang.reader.domain.Share2BarData;
import com.dangdang.zframework.network.command.OnCommandListener;

public class Share2BarRequest extends BaseStringRequest {

    private Handler handler;
    private BarListItem item;
    private Share2BarData data;

    public Share2BarRequest(Handler handler, BarListItem item, Share2BarData data) {
        this.handler = handler;
        this.item = item;
        this.data = data;
    }

    @Override
    public String getAction() {
        return "shareToBar";
    }

    @Override
    public String getPost() {
        StringBuilder builder = new StringBuilder();
        // barId is appended as it is, while title and content go through encode.
        builder.append("&barId=").append(item.getBarId());
        builder.append("&title=").append(encode(data.title));
        builder.append("&content=");
        StringBuffer sb = new StringBuffer();

        // The content starts with the user's reason, quoted after a fixed label. Only types 42 and
        // 48 also add data.content on a new line. For example, word "nice" and content "x" give
        // the label, "nice" in quotes, a newline, then x. With no word, the text starts with the
        // newline.
        if (!TextUtils.isEmpty(data.word)) {
            sb.append("分享给大家的理由：\"").append(data.word).append("\"");
        }
        if (data.type == 42 || data.type == 48) {
            if (!TextUtils.isEmpty(data.content)) {
                sb.append("\n").append(data.content);
            }
        }
        builder.append(encode(sb.toString()));

        // The query string is cut off before comparing with the default icon, so "a.png?w=120"
        // becomes "a.png". A "?" at index 0 is not cut. A null image becomes "", which still
        // counts as an image card with an empty URL.
        String imgUrls = data.image == null ? "" : data.image;
        int index = imgUrls.indexOf("?");
        if (index > 0) {
            imgUrls = imgUrls.substring(0, index);
        }

        // the default icon is sent as a text-only card without image
        builder.append("&cardType=");
        if(imgUrls.equals("http://img.example/reader/images/icon.png")){
            builder.append(0);
            builder.append("&imgUrls=");
        }else{
            builder.append(1);
            builder.append("&imgUrls=").append(encode(imgUrls));
        }

        builder.append("&articleType=").append(data.type);
        builder.append("&shareSourceId=").append(data.id);

        // At most one of these branches runs for a given type, and any other type adds none of
        // these fields. An empty saleId, channelId, h5Title or h5Url still sends its key, with an
        // empty value.
        if (data.type == 41 || data.type == 42
            || data.type == 50) {
            builder.append("&saleID=");
            if (!TextUtils.isEmpty(data.saleId)) {
                builder.append(data.saleId);
            }
            builder.append("&bookType=").append(data.bookType);
        }
        else if (data.type == 44 || data.type == 49) {
            builder.append("&sourceChannelId=");
            if (!TextUtils.isEmpty(data.channelId)) {
                builder.append(data.channelId);
            }
            builder.append("&targetSource=").append(data.source);
        }
        else if(data.type == 48 ) {
            builder.append("&specialTopicName=");
            if (!TextUtils.isEmpty(data.h5Title)) {
                builder.append(encode(data.h5Title));
            }
            builder.append("&specialTopicUrl=");
            if (!TextUtils.isEmpty(data.h5Url)) {
                builder.append(encode(data.h5Url));
            }
        }

        builder.append("&isReShare=").append(data.isReShare);
        return builder.toString();
    }

    @Override
    public void appendParams(StringBuilder builder) {
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject obj) {
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject obj) {
        if (handler != null) {
            Message msg = handler.obtainMessage(101);
            // The result holds the bar, not the reply body. The share data travels in the Bundle,
            // so the receiver gets both.
            this.result.setResult(item);
            msg.obj = this.result;
            Bundle b = new Bundle();
            b.putSerializable("data", data);
            msg.setData(b);
            handler.sendMessage(msg);
        }
    }

}
