/*
 * Body of type "Custom" whose content passes through as is. toContentJSON returns the inherited
 * content field unchanged, and parseContentJSON unpacks nothing.
 */
package com.dangdang.ddim.domain;

import com.dangdang.ddim.domain.base.DDBaseBody;

/**
 * 自定义消息体
 */
public class DDCustomBody extends DDBaseBody {


    public DDCustomBody(String userId, String userName, String userPic) {
        super("Custom", userId, userName, userPic,0, 0);
    }

    public DDCustomBody(String userId, String userName, String userPic, int userVipGradeGroup, int userVipGradeLevel) {
        super("Custom", userId, userName, userPic, userVipGradeGroup, userVipGradeLevel);
    }

    @Override
    public String toContentJSON() {
        // content is the inherited field itself; no JSON object is built around it.
        return content;
    }

    @Override
    public void parseContentJSON(DDBaseBody body) {

    }
}
