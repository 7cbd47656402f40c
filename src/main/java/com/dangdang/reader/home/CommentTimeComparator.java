/*
 * Orders HomeMessage items newest first by the createDate of the CommentInfo parsed from the
 * commentVo field of each message's content JSON. The activity field is stored, but compare never
 * reads it.
 */
package com.dangdang.reader.home;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.bar.domain.CommentInfo;
import com.dangdang.reader.home.domain.HomeMessage;

import java.util.Comparator;

final class CommentTimeComparator implements Comparator<HomeMessage> {

    final HomeCommentActivity activity;

    CommentTimeComparator(HomeCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int compare(HomeMessage message1, HomeMessage message2) {
        int flag = 0;
        try {
            JSONObject content1 = JSON.parseObject(message1.getContentJson());
            String commentVoStr = content1.getString("commentVo");
            CommentInfo comment1 = JSON.parseObject(commentVoStr, CommentInfo.class);

            JSONObject content2 = JSON.parseObject(message2.getContentJson());
            String commentVoStr2 = content2.getString("commentVo");
            CommentInfo comment2 = JSON.parseObject(commentVoStr2, CommentInfo.class);

            // The sign of second-minus-first gives descending order: createDate 200 for message1
            // and 100 for message2 gives -100, so -1, and message1 sorts ahead.
            long times = comment2.getCreateDate() - comment1.getCreateDate();
            if (times > 0) {
                flag = 1;
            } else if (times < 0) {
                flag = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }
}
