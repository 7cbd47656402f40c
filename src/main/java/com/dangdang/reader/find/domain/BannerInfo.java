/*
 * Serializable bean holding one banner entry: a title, a cover picture and five independent target
 * strings, each reached through a plain getter and setter with no checks. In this document,
 * instances are built when CommunityDataData.setBlock has fastjson parse the "banner" array into
 * this class, which fills fields by matching JSON keys to setter names.
 */
package com.dangdang.reader.find.domain;

import java.io.Serializable;

public class BannerInfo implements Serializable {
    private String title;
    private String coverPic;
    /**
     * The to* targets are separate fields, and nothing here requires exactly one of them to be
     * set, so a reader has to inspect each for a non-null value.
     */
    private String toStrategy;
    private String toArticle;
    private String toPost;
    private String toChannelDetail;
    private String toH5Page;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public void setCoverPic(String coverPic) {
        this.coverPic = coverPic;
    }

    public String getToStrategy() {
        return toStrategy;
    }

    public void setToStrategy(String toStrategy) {
        this.toStrategy = toStrategy;
    }

    public String getToArticle() {
        return toArticle;
    }

    public void setToArticle(String toArticle) {
        this.toArticle = toArticle;
    }

    public String getToPost() {
        return toPost;
    }

    public void setToPost(String toPost) {
        this.toPost = toPost;
    }

    public String getToChannelDetail() {
        return toChannelDetail;
    }

    public void setToChannelDetail(String toChannelDetail) {
        this.toChannelDetail = toChannelDetail;
    }

    public String getToH5Page() {
        return toH5Page;
    }

    public void setToH5Page(String toH5Page) {
        this.toH5Page = toH5Page;
    }
}
