/*
 * Fallback body for any type BodyFactory does not recognise; it keeps the incoming type string and
 * passes content through untouched, so such messages re-serialise with the same type and content.
 */
package com.dangdang.ddim.domain;

import com.dangdang.ddim.domain.base.DDBaseBody;

public class DDUnSupportBody extends DDBaseBody {

    public DDUnSupportBody(String type, String userId, String userPic, String nickName) {
        super(type, userId, userPic, nickName, 0, 0);
    }

    public DDUnSupportBody(String type, String userId, String userPic, String nickName, int channelOwner, int barLevel) {
        super(type, userId, userPic, nickName, channelOwner, barLevel);
    }

    @Override
    public String toContentJSON() {
        return content;
    }

    @Override
    public void parseContentJSON(DDBaseBody ddBaseBody) {
        // do nothing
    }
}
