package com.dangdang.reader.store.domain;

import java.io.Serializable;

/**
 * Holds one recommended article entry. Unlike the address and coupon classes, its accessors follow
 * the camel-case field names, so property keys match the fields directly.
 */
public class RecommendArticle implements Serializable
{
    /**
     * hits, flag and digestType are ints and read as 0 when never set. The String fields read as
     * null.
     */
    private int hits;
    private int flag;
    private int digestType;
    private String digestPic;
    private String digestDescription;
    /**
     * digestId and sourceId are kept as Strings. Comparisons must use equals, and any numeric
     * ordering needs parsing first.
     */
    private String digestId;
    private String digestContent;
    private String sourceName;
    private String digestTitle;
    private String sourceId;
    private String digestAuthor;
    
    /**
     * @return the hits
     */
    public int getHits() {
        return hits;
    }
    /**
     * @param hits the hits to set
     */
    public void setHits(int hits) {
        this.hits = hits;
    }
    /**
     * @return the flag
     */
    public int getFlag() {
        return flag;
    }
    /**
     * @param flag the flag to set
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }
    /**
     * @return the digestType
     */
    public int getDigestType() {
        return digestType;
    }
    /**
     * @param digestType the digestType to set
     */
    public void setDigestType(int digestType) {
        this.digestType = digestType;
    }
    /**
     * @return the digestPic
     */
    public String getDigestPic() {
        return digestPic;
    }
    /**
     * @param digestPic the digestPic to set
     */
    public void setDigestPic(String digestPic) {
        this.digestPic = digestPic;
    }
    /**
     * @return the digestDescription
     */
    public String getDigestDescription() {
        return digestDescription;
    }
    /**
     * @param digestDescription the digestDescription to set
     */
    public void setDigestDescription(String digestDescription) {
        this.digestDescription = digestDescription;
    }
    /**
     * @return the digestId
     */
    public String getDigestId() {
        return digestId;
    }
    /**
     * @param digestId the digestId to set
     */
    public void setDigestId(String digestId) {
        this.digestId = digestId;
    }
    /**
     * @return the digestContent
     */
    public String getDigestContent() {
        return digestContent;
    }
    /**
     * @param digestContent the digestContent to set
     */
    public void setDigestContent(String digestContent) {
        this.digestContent = digestContent;
    }
    /**
     * @return the sourceName
     */
    public String getSourceName() {
        return sourceName;
    }
    /**
     * @param sourceName the sourceName to set
     */
    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }
    /**
     * @return the digestTitle
     */
    public String getDigestTitle() {
        return digestTitle;
    }
    /**
     * @param digestTitle the digestTitle to set
     */
    public void setDigestTitle(String digestTitle) {
        this.digestTitle = digestTitle;
    }
    /**
     * @return the sourceId
     */
    public String getSourceId() {
        return sourceId;
    }
    /**
     * @param sourceId the sourceId to set
     */
    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }
    /**
     * @return the digestAuthor
     */
    public String getDigestAuthor() {
        return digestAuthor;
    }
    /**
     * @param digestAuthor the digestAuthor to set
     */
    public void setDigestAuthor(String digestAuthor) {
        this.digestAuthor = digestAuthor;
    }
    
    

}
