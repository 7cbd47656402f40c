/*
 * Serializable holder for one reading activity and its attached plan, with a getter and setter per
 * field and no logic. Counts, flags, ranks and times are set one by one and never derived from
 * each other. So remainDays is not computed from endTime, and finishPeople is not compared with
 * joinPeople or minFinishPeople. Strings, the trainings list and the user read null until set;
 * numbers read 0.
 */
package com.dangdang.reader.bar.domain;

import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.reader.readerplan.domain.Training;
import java.io.Serializable;

/**
 * A reading activity: its plan, times, people and the reader's part in it.
 */
public class ReadActivityInfo implements Serializable {

    /**
     * digestId is a String while planId and paId are longs, so the ids are not interchangeable.
     */
    private String digestId;
    private String name;
    private String descs;
    private String imgUrl;
    /**
     * planId and paId are longs that read 0 until set, so 0 cannot be told apart from "not set".
     */
    private long planId;
    private long paId;
    /**
     * isCreator, isFree, isJoin, isJoinPlan and isQuitPlanStatus are ints rather than booleans;
     * callers compare them against values from the data.
     */
    private int isCreator;
    private String planName;
    /**
     * An int with no unit fixed here; it is unrelated to isFree in this class.
     */
    private int planPrice;
    private int isFree;
    private int isJoin;
    private int isJoinPlan;
    private int isQuitPlanStatus;
    /**
     * A plain int with no named constants here; unset reads 0.
     */
    private int status;
    /**
     * completion is a String, not a number, so any arithmetic on it needs parsing elsewhere.
     */
    private String completion;
    /**
     * joinPeople, finishPeople and minFinishPeople are set independently; this class never checks
     * whether finishPeople reaches minFinishPeople.
     */
    private int joinPeople;
    private int finishPeople;
    private int minFinishPeople;
    private int browseCount;
    /**
     * Stored as given, with no check against joinPeople.
     */
    private int rank;
    /**
     * remainDays is set directly, not computed from startTime or endTime, so the two can disagree
     * if only one is updated.
     */
    private int remainDays;
    /**
     * An int total with no unit fixed here.
     */
    private int totalFinishTime;
    /**
     * createTime, startTime and endTime are longs with no ordering enforced; endTime may be
     * earlier than startTime if set that way.
     */
    private long createTime;
    private long startTime;
    private long endTime;
    /**
     * rewardDetailMsg and rewardsMsg are two independent strings, both null until set.
     */
    private String rewardDetailMsg;
    private String rewardsMsg;
    /**
     * The list is stored and returned by reference, so code that adds to getTrainings() changes
     * this object. It is null, not empty, until set.
     */
    private java.util.ArrayList<Training> trainings;
    /**
     * Stored by reference; changes to the UserBaseInfo object show here.
     */
    private UserBaseInfo userBaseInfo;

    public String getDigestId() {
        return digestId;
    }

    public void setDigestId(String digestId) {
        this.digestId = digestId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescs() {
        return descs;
    }

    public void setDescs(String descs) {
        this.descs = descs;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public long getPlanId() {
        return planId;
    }

    public void setPlanId(long planId) {
        this.planId = planId;
    }

    public long getPaId() {
        return paId;
    }

    public void setPaId(long paId) {
        this.paId = paId;
    }

    public int getIsCreator() {
        return isCreator;
    }

    public void setIsCreator(int isCreator) {
        this.isCreator = isCreator;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public int getPlanPrice() {
        return planPrice;
    }

    public void setPlanPrice(int planPrice) {
        this.planPrice = planPrice;
    }

    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public int getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(int isJoin) {
        this.isJoin = isJoin;
    }

    public int getIsJoinPlan() {
        return isJoinPlan;
    }

    public void setIsJoinPlan(int isJoinPlan) {
        this.isJoinPlan = isJoinPlan;
    }

    public int getIsQuitPlanStatus() {
        return isQuitPlanStatus;
    }

    public void setIsQuitPlanStatus(int isQuitPlanStatus) {
        this.isQuitPlanStatus = isQuitPlanStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCompletion() {
        return completion;
    }

    public void setCompletion(String completion) {
        this.completion = completion;
    }

    public int getJoinPeople() {
        return joinPeople;
    }

    public void setJoinPeople(int joinPeople) {
        this.joinPeople = joinPeople;
    }

    public int getFinishPeople() {
        return finishPeople;
    }

    public void setFinishPeople(int finishPeople) {
        this.finishPeople = finishPeople;
    }

    public int getMinFinishPeople() {
        return minFinishPeople;
    }

    public void setMinFinishPeople(int minFinishPeople) {
        this.minFinishPeople = minFinishPeople;
    }

    public int getBrowseCount() {
        return browseCount;
    }

    public void setBrowseCount(int browseCount) {
        this.browseCount = browseCount;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getRemainDays() {
        return remainDays;
    }

    public void setRemainDays(int remainDays) {
        this.remainDays = remainDays;
    }

    public int getTotalFinishTime() {
        return totalFinishTime;
    }

    public void setTotalFinishTime(int totalFinishTime) {
        this.totalFinishTime = totalFinishTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getRewardDetailMsg() {
        return rewardDetailMsg;
    }

    public void setRewardDetailMsg(String rewardDetailMsg) {
        this.rewardDetailMsg = rewardDetailMsg;
    }

    public String getRewardsMsg() {
        return rewardsMsg;
    }

    public void setRewardsMsg(String rewardsMsg) {
        this.rewardsMsg = rewardsMsg;
    }

    public java.util.ArrayList<Training> getTrainings() {
        return trainings;
    }

    public void setTrainings(java.util.ArrayList<Training> trainings) {
        this.trainings = trainings;
    }

    public UserBaseInfo getUserBaseInfo() {
        return userBaseInfo;
    }

    public void setUserBaseInfo(UserBaseInfo userBaseInfo) {
        this.userBaseInfo = userBaseInfo;
    }

}
