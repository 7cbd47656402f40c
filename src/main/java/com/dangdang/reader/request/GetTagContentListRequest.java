/*
 * Fetches the content attached to a set of tags and hands it to a Handler as a TagContentHolder.
 * The tag ids go in a POST body. When the response status is OK, the "contentList" string is
 * parsed with fastjson into the holder, stored in the inherited result and posted as message 101.
 * On a network failure, the inherited expCode is stored in the result and posted as message 102.
 * The holder groups bars, channels, recommended channels, articles and e-books, each as a list
 * filled from the JSON through its setters.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.bar.domain.BarInfo;
import com.dangdang.reader.home.domain.HomeArticle;
import com.dangdang.reader.store.domain.ChannelInfo;
import com.dangdang.reader.store.domain.StoreEBook;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.List;

public class GetTagContentListRequest extends BaseStringRequest {
    public static final String ACTION = "getTagContentList";
    private Handler handler;
    private String tagIds;
    
    public GetTagContentListRequest(Handler handler,String tagIds) {
        super();
        this.handler = handler;
        this.tagIds = tagIds;
    }

    @Override
    public String getPost() {
        return getParams();
    }
    
    private String getParams(){
        String feed = "";
        
        // The body is one pair: tagIds "3,7" gives "&tagIds=3,7". The string is sent as given, so
        // joining several ids is up to the caller.
        String fixed = "&tagIds=" + tagIds;
        feed += fixed;
        
        
        return feed;
    }
    
    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    /**
     * Nothing goes in the query; the tag ids are sent only in the body.
     */
    @Override
    public void appendParams(StringBuilder sb) {

    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject data) {
        // Only a response whose status checks out is parsed and posted; otherwise this method
        // posts no message.
        if(expCode.getResultStatus()) {
            if (handler != null) {
                Message msg = handler.obtainMessage(101);
                String contentList = data.getString("contentList");
                // fastjson fills the holder through its setters from "contentList"; a key absent
                // from the JSON leaves that list null.
                TagContentHolder holder = JSON.parseObject(contentList, TagContentHolder.class);
                this.result.setResult(holder);
                msg.obj = this.result;
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject data) {

        if (handler != null) {
            Message msg= handler.obtainMessage(102);
            // The expCode is attached so the receiver can read the server error from the result.
            this.result.setExpCode(expCode);
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }


    /**
     * Plain bean for fastjson binding; its property names must match JSON keys such as barList and
     * mediaList.
     */
    public static class TagContentHolder {
        List<BarInfo> barList;
        List<ChannelInfo> channelList;
        List<HomeArticle> articleList;
        List<StoreEBook> mediaList;

        List<ChannelInfo> recommendChannelList;

        public List<BarInfo> getBarList() {
            return barList;
        }

        public void setBarList(List<BarInfo> barList) {
            this.barList = barList;
        }
        public List<ChannelInfo>getChannelList() {
            return channelList;
        }

        public void setChannelList(List<ChannelInfo> channelList) {
            this.channelList = channelList;
        }
        public List<ChannelInfo>getRecommendChannelList() {
            return recommendChannelList;
        }

        public void setRecommendChannelList(List<ChannelInfo> recommendChannelList) {
            this.recommendChannelList = recommendChannelList;
        }

        public List<HomeArticle> getArticleList() {
            return articleList;
        }

        public void setArticleList(List<HomeArticle> articleList) {
            this.articleList = articleList;
        }

        public List<StoreEBook> getMediaList() {
            return mediaList;
        }

        public void setMediaList(List<StoreEBook> mediaList) {
            this.mediaList = mediaList;
        }
    }
}
