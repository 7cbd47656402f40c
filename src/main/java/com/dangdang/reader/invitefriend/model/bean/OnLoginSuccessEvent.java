/*
 * Carries the logged-in user's info. The sender must call setDangUserInfo before posting, or
 * getDangUserInfo returns null.
 */
package com.dangdang.reader.invitefriend.model.bean;

import com.dangdang.login.DangUserInfo;

/**
 * Posted on the EventBus once a user has logged in, with that user's info.
 */
public class OnLoginSuccessEvent {

    private DangUserInfo dangUserInfo;

    public DangUserInfo getDangUserInfo() {
        return dangUserInfo;
    }

    public void setDangUserInfo(DangUserInfo dangUserInfo) {
        this.dangUserInfo = dangUserInfo;
    }
}
