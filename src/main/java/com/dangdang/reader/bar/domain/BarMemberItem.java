/*
 * Serializable holder pairing a member's UserBaseInfo with two ints, gender and memberStatus; both
 * ints read 0 until set. The user object is kept by reference.
 */
package com.dangdang.reader.bar.domain;

import com.dangdang.reader.domain.UserBaseInfo;
import java.io.Serializable;

/**
 * One member of a bar's member list.
 */
public class BarMemberItem implements Serializable {

    private int gender;
    private int memberStatus;
    private UserBaseInfo userBaseInfo;

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getMemberStatus() {
        return memberStatus;
    }

    public void setMemberStatus(int memberStatus) {
        this.memberStatus = memberStatus;
    }

    public UserBaseInfo getUserBaseInfo() {
        return userBaseInfo;
    }

    public void setUserBaseInfo(UserBaseInfo userBaseInfo) {
        this.userBaseInfo = userBaseInfo;
    }

}
