/*
 * Holds the result data for a completed reading activity so that it can be passed around as one
 * Serializable object. It carries the plan and activity identifiers, a paging start, the user's
 * own rank, the reward, participant and finish counts, the activity's article info, a list of top
 * ranks and a list of trainings. The three nested beans describe a reward, one rank entry and one
 * training. The nested beans are reused inside the lists. Every value is a plain field with a
 * getter and setter, and none is computed from another.
 */
package com.dangdang.reader.readactivity.domain;

import com.dangdang.reader.bar.domain.ArticleListItem;
import com.dangdang.reader.domain.UserBaseInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance succeeds only if every non-null referenced object is
 * Serializable too, including the ArticleListItem and each UserBaseInfo held by the rank beans.
 */
public class ReadactivityCompletedHolder implements Serializable{
    /**
     * Unlike the private fields below, these three are public and have no accessors, so callers
     * read and write them directly.
     */
    public String planId;
    public String activityId;
    /**
     * Starts at 0 on every new instance and is changed only by direct assignment from outside.
     */
    public int start = 0;

    private String planName;
    private String currentDate;
    /**
     * The current user's own entry, using the same type as each element of trainingTops.
     */
    private MyTrainingRankBean myTrainingRank;
    private RewardBean reward;
    private String systemDate;
    private int joinPeople;
    private int totalFinishCount;
    private ArticleListItem activityInfo;
    /**
     * Null until set, so callers must check before iterating; the same holds for trainings.
     */
    private List<MyTrainingRankBean> trainingTops;
    private List<TrainingsBean> trainings;

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public MyTrainingRankBean getMyTrainingRank() {
        return myTrainingRank;
    }

    public void setMyTrainingRank(MyTrainingRankBean myTrainingRank) {
        this.myTrainingRank = myTrainingRank;
    }

    public RewardBean getReward() {
        return reward;
    }

    public void setReward(RewardBean reward) {
        this.reward = reward;
    }

    public String getSystemDate() {
        return systemDate;
    }

    public void setSystemDate(String systemDate) {
        this.systemDate = systemDate;
    }

    public int getJoinPeople() {
        return joinPeople;
    }

    public void setJoinPeople(int joinPeople) {
        this.joinPeople = joinPeople;
    }

    public int getTotalFinishCount() {
        return totalFinishCount;
    }

    public void setTotalFinishCount(int totalFinishCount) {
        this.totalFinishCount = totalFinishCount;
    }

    public ArticleListItem getActivityInfo() {
        return activityInfo;
    }

    public void setActivityInfo(ArticleListItem activityInfo) {
        this.activityInfo = activityInfo;
    }

    public List<MyTrainingRankBean> getTrainingTops() {
        return trainingTops;
    }

    public void setTrainingTops(List<MyTrainingRankBean> trainingTops) {
        this.trainingTops = trainingTops;
    }

    public List<TrainingsBean> getTrainings() {
        return trainings;
    }

    public void setTrainings(List<TrainingsBean> trainings) {
        this.trainings = trainings;
    }

    /**
     * Reward outcome: counts of silver bells, experience and score, a success flag, and the plan,
     * training and activity ids, held as int here although the outer planId and activityId are
     * String.
     */
    public static class RewardBean implements Serializable{
        private int silverBell;
        private int experience;
        private int planId;
        private int trainingId;
        private int score;
        private boolean success;
        private int activityId;

        public int getSilverBell() {
            return silverBell;
        }

        public void setSilverBell(int silverBell) {
            this.silverBell = silverBell;
        }

        public int getExperience() {
            return experience;
        }

        public void setExperience(int experience) {
            this.experience = experience;
        }

        public int getPlanId() {
            return planId;
        }

        public void setPlanId(int planId) {
            this.planId = planId;
        }

        public int getTrainingId() {
            return trainingId;
        }

        public void setTrainingId(int trainingId) {
            this.trainingId = trainingId;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public int getActivityId() {
            return activityId;
        }

        public void setActivityId(int activityId) {
            this.activityId = activityId;
        }
    }

    /**
     * One ranking entry: a finish-read rate kept as a double, a day count, a rank position and the
     * user's base info.
     */
    public static class MyTrainingRankBean implements Serializable{
        private double finishReadRate;
        private int days;
        private int myRankIndex;
        private UserBaseInfo myUserInfo;

        public double getFinishReadRate() {
            return finishReadRate;
        }

        public void setFinishReadRate(double finishReadRate) {
            this.finishReadRate = finishReadRate;
        }

        public int getDays() {
            return days;
        }

        public void setDays(int days) {
            this.days = days;
        }

        public int getMyRankIndex() {
            return myRankIndex;
        }

        public void setMyRankIndex(int myRankIndex) {
            this.myRankIndex = myRankIndex;
        }

        public UserBaseInfo getMyUserInfo() {
            return myUserInfo;
        }

        public void setMyUserInfo(UserBaseInfo myUserInfo) {
            this.myUserInfo = myUserInfo;
        }
    }

    /**
     * Summary of one training: title, cover picture, a double finish rate, a status code and the
     * days used.
     */
    public static class TrainingsBean implements Serializable{
        private String title;
        private double totalFinishRate;
        private int trainingStatus;
        private String coverPic;
        private int useDays;

        public String getCoverPic() {
            return coverPic;
        }

        public void setCoverPic(String coverPic) {
            this.coverPic = coverPic;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public double getTotalFinishRate() {
            return totalFinishRate;
        }

        public void setTotalFinishRate(double totalFinishRate) {
            this.totalFinishRate = totalFinishRate;
        }

        public int getTrainingStatus() {
            return trainingStatus;
        }

        public void setTrainingStatus(int trainingStatus) {
            this.trainingStatus = trainingStatus;
        }

        public int getUseDays() {
            return useDays;
        }

        public void setUseDays(int useDays) {
            this.useDays = useDays;
        }
    }
}
