/*
 * Serializable article record filled from JSON by fastjson. Getter and setter pairs marked with
 * @JSONField bind fields to JSON keys whose names differ from the Java names, such as description
 * for the digest and articleId for the id. The unannotated pairs keep their own names. Comment and
 * like counts are held as strings, and the browse count as an int.
 */
package com.dangdang.reader.store.domain;

import com.alibaba.fastjson.annotation.JSONField;
import com.dangdang.zframework.utils.StringUtil;

import java.io.Serializable;

public class Article implements Serializable {

    private String title;
    private String digest;
    private String pictureUrl;
    private long id;
    private long createTime;
    private String commentNum;//评论数
    private String author;//作者
    private String topCnt;//点赞数量
    private boolean praise;//是否已点赞
    private int articleType;// 文章类型
    private int browseCnt; //文章浏览总数

    public Article() {
    }

    @JSONField(name = "title")
    public String getTitle() {
        return title;
    }

    @JSONField(name = "title")
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Both accessors carry the same annotation name, so the digest is read from and written to the
     * description key.
     */
    @JSONField(name = "description")
    public String getDigest() {
        return digest;
    }

    @JSONField(name = "description")
    public void setDigest(String digest) {
        this.digest = digest;
    }

    @JSONField(name = "icon")
    public String getPictureUrl() {
        return pictureUrl;
    }

    /**
     * The annotation, not the method name, is what links this setter to the icon key.
     */
    @JSONField(name = "icon")
    public void setmPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    @JSONField(name = "articleId")
    public long getId() {
        return id;
    }

    @JSONField(name = "articleId")
    public void setId(long id) {
        this.id = id;
    }

    /**
     * createDate arrives as a long and is stored unchanged; no date parsing happens here.
     */
    @JSONField(name = "createDate")
    public long getCreateTime() {
        return createTime;
    }

    @JSONField(name = "createDate")
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Whenever StringUtil.isEmpty judges the stored like count empty, the getter returns "0" in
     * its place, so callers get a count string that reads as zero.
     */
    public String getTopCnt() {
        return StringUtil.isEmpty(topCnt) ? "0" : topCnt;
    }

    public void setTopCnt(String topCnt) {
        this.topCnt = topCnt;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setIsPraise(boolean praise) {
        this.praise = praise;
    }

    public int getArticleType() {
        return articleType;
    }

    public void setArticleType(int articleType) {
        this.articleType = articleType;
    }

    public int getBrowseCnt() {
        return browseCnt;
    }

    public void setBrowseCnt(int browseCnt) {
        this.browseCnt = browseCnt;
    }
}
