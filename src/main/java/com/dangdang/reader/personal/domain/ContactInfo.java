/*
 * Serializable contact record: hotline and QQ strings behind accessors, plus a public FeedBack
 * field whose nested class holds name and id strings for an error-correction bar and a Q&A bar.
 */
package com.dangdang.reader.personal.domain;

import java.io.Serializable;

/**
 * 联系方式
 */
public class ContactInfo implements Serializable {
    private static final long serialVersionUID = -7769552447538560136L;
    /** 咨询热线 */
    String hotLine;
    /** QQ */
    String qq;
    /** 推荐反馈 */
    public FeedBack feedback;

    public String getHotLine() {
        return hotLine;
    }

    public void setHotLine(String hotLine) {
        this.hotLine = hotLine;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    /**
     * The feedback field is left out of this text.
     */
    @Override
    public String toString() {
        return "ContactInfo [hotLine=" + hotLine + ", qq=" + qq + "]";
    }

    public static class FeedBack implements Serializable {

        public String error_correction_bar_name;

        public String error_correction_bar_id;

        public String qa_bar_name;

        public String qa_bar_id;

    }

}
