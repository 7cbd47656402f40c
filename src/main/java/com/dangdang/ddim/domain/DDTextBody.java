/*
 * Plain text message: the text itself is the content, so toContentJSON returns content unchanged
 * and parseContentJSON has nothing to unpack once BodyFactory has set the content.
 */
package com.dangdang.ddim.domain;

import com.dangdang.ddim.domain.base.DDBaseBody;

/**
 * DDTextBody  文本消息实现
 *
 */
public class DDTextBody extends DDBaseBody {

    public DDTextBody(String userId, String userPic, String nickName) {
        super("Text", userId, userPic, nickName, 0, 0);
    }

    public DDTextBody(String userId, String userPic, String nickName, int channelOwner, int barLevel) {
        super("Text", userId, userPic, nickName, channelOwner, barLevel);
    }

    @Override
    public String toContentJSON() {
        return content;
    }

    @Override
    public void parseContentJSON(DDBaseBody ddBaseBody) {
        // do nothing.
    }
}
