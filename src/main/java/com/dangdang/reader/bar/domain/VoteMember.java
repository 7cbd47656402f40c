/*
 * Serializable pair of a vote time and the voter's UserBaseInfo. The time is a long that reads 0
 * until set, and the user is kept by reference.
 */
package com.dangdang.reader.bar.domain;

import com.dangdang.reader.domain.UserBaseInfo;
import java.io.Serializable;

/**
 * One member who voted, with the vote's time.
 */
public class VoteMember implements Serializable {

    private long voteTime;
    private UserBaseInfo userBaseInfo;

    public long getVoteTime() {
        return voteTime;
    }

    public void setVoteTime(long voteTime) {
        this.voteTime = voteTime;
    }

    public UserBaseInfo getUserBaseInfo() {
        return userBaseInfo;
    }

    public void setUserBaseInfo(UserBaseInfo userBaseInfo) {
        this.userBaseInfo = userBaseInfo;
    }

}
