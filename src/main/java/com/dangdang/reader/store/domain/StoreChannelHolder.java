/*
 * Holds one store channel's data as parsed by fastjson: the channel's info, its list of article
 * packages and its list of sales.
 */
package com.dangdang.reader.store.domain;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class StoreChannelHolder {
    /**
     * The "channel" key is set on the field, the getter and the setter, so reading and writing
     * JSON both use that key instead of channelInfo.
     */
    @JSONField(name="channel")
    private ChannelInfo channelInfo;
    private List<ArticlePackage> articlePackages;
    private List<StoreSale> saleList;

    @JSONField(name = "channel")
    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    @JSONField(name = "channel")
    public void setChannelInfo(ChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }

    public List<ArticlePackage> getArticlePackages() {
        return articlePackages;
    }

    public void setArticlePackages(List<ArticlePackage> articlePackages) {
        this.articlePackages = articlePackages;
    }

    public List<StoreSale> getSaleList() {
        return saleList;
    }

    public void setSaleList(List<StoreSale> saleList) {
        this.saleList = saleList;
    }

}
