/*
 * Describes one entry of a reading-plan news feed or rank list: book and plan ids, progress rates,
 * rank position, last activity time, the user's base info and whether the entry is the current
 * user's. It is a serializable bean whose only logic is in getWeekFinishRate, which clamps the
 * weekly rate to 0..1 when it is read. The fragments use the last entry's lastModifyTime as a
 * paging cursor and the first entry's own flag to decide whether sharing is allowed.
 */
package com.dangdang.reader.readerplan.domain;

import com.dangdang.reader.domain.UserBaseInfo;

import java.io.Serializable;

public class TrainingNewsDomain implements Serializable {

	/** 书名 */
	private String				title;
	/** 图书mediaID */
	private String				mediaId;
	/** 阅读打卡计划ID */
	private String				trainingId;
	/** 打卡流程ID */
	private String				processId;
	/** 今日完成进度描述,今日完成 X% */
	private String				todayFinishDesc;
	/** 完成阅读天数 */
	private int					days;
	/** 阅读计划打卡状态 */
	private int					trainingStatus;
	/** 阅读排行榜index */
	private int					rankIndex;
	/** 最近一次阅读时间 */
	private long				lastModifyTime;
	/** 今日完成进度 */
	private float				todayFinishRate;
	/** 本周完成阅读的打卡进度 */
	private float				weekFinishRate;
	/** 每日目标完成进度 */
	private float				dailyTargetFinishRate;
	/** 阅读排行榜用户完成阅读进度 */
	private float				finishReadRate;
	/** 阅读排行榜用户基本信息 */
	private UserBaseInfo		userBaseInfo;
	/** true:属于自己  false:属于他人 */
	private boolean 			own;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public String getTrainingId() {
		return trainingId;
	}

	public void setTrainingId(String trainingId) {
		this.trainingId = trainingId;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public String getTodayFinishDesc() {
		return todayFinishDesc;
	}

	public void setTodayFinishDesc(String todayFinishDesc) {
		this.todayFinishDesc = todayFinishDesc;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public int getTrainingStatus() {
		return trainingStatus;
	}

	public void setTrainingStatus(int trainingStatus) {
		this.trainingStatus = trainingStatus;
	}

	public int getRankIndex() {
		return rankIndex;
	}

	public void setRankIndex(int rankIndex) {
		this.rankIndex = rankIndex;
	}


	/**
	 * PlanNewsFragment sends this value from the last loaded entry as the cursor for the next
	 * page; a value of 0 is the same cursor a fresh load sends.
	 */
	public long getLastModifyTime() {
		return lastModifyTime;
	}

	public void setLastModifyTime(long lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	public float getTodayFinishRate() {
		return todayFinishRate;
	}

	/**
	 * 设置今日完成率
	 * @param todayFinishRate float
	 */
	public void setTodayFinishRate(float todayFinishRate) {
		this.todayFinishRate = todayFinishRate;
	}

	/**
	 * 获取每日目标完成率
	 * @return float
	 */
	public float getDailyTargetFinishRate() {
		return dailyTargetFinishRate;
	}

	/**
	 * 设置每日目标完成率
	 * @param dailyTargetFinishRate float
	 */
	public void setDailyTargetFinishRate(float dailyTargetFinishRate) {
		this.dailyTargetFinishRate = dailyTargetFinishRate;
	}

	/**
	 * 获取本周完成率, 限制在 0 到 1 之间
	 */
	public float getWeekFinishRate() {
		// The clamp writes back into the field. For example, a stored 1.3 becomes 1 and a stored
		// -0.2 becomes 0 after one read. A NaN fails both comparisons and is returned unchanged.
		if(weekFinishRate < 0) {
			weekFinishRate = 0;
		}
		if(weekFinishRate > 1) {
			weekFinishRate = 1;
		}
		return weekFinishRate;
	}

	public void setWeekFinishRate(float weekFinishRate) {
		this.weekFinishRate = weekFinishRate;
	}

	public float getFinishReadRate() {
		return finishReadRate;
	}

	public void setFinishReadRate(float finishReadRate) {
		this.finishReadRate = finishReadRate;
	}

	public UserBaseInfo getUserBaseInfo() {
		return userBaseInfo;
	}

	public void setUserBaseInfo(UserBaseInfo userBaseInfo) {
		this.userBaseInfo = userBaseInfo;
	}

	public boolean isOwn() {
		return own;
	}

	/**
	 * PlanTopFragment enables sharing only when the first rank entry has this flag set to true,
	 * and it shares that entry.
	 */
	public void setIsOwn(boolean own) {
		this.own = own;
	}

}
