/*
 * Serializable activity record with public fields and three string constants for grantType;
 * nothing here checks grantType against them.
 */
package com.dangdang.reader.personal.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class PersonalGetActivity implements Serializable {

    // 全部类型
    public final static String GRANT_TYPE_ALL = "all";
    // 铃铛类型
    public final static String GRANT_TYPE_BELL = "bell";
    // 书类型
    public final static String GRANT_TYPE_BOOK = "book";

    public String activityName;
    public String activityDesc;
    public String activityId;
    public String grantType;
    public String activityCode;
    public int itemType;
    public ArrayList<MediasVo> mediasVo;


    /**
     * Non-static inner class, so each MediasVo holds a hidden reference to its PersonalGetActivity
     * and serializes it along with itself.
     */
    public class MediasVo implements Serializable {
        public String title;
        public String authorName;
        public String coverPic;
        public String mediaId;
        public int price;
    }
}
