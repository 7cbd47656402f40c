/*
 * Serializable model of a reading plan, holding its identity, prices, timing fields, user status
 * flags and the books (trainings) it contains. Most members plainly store and return fields. Two
 * getters derive their results instead of returning a field. getProcessEndTime computes an end
 * timestamp from the begin or expected begin time, the status and a day count. getTrainingIds
 * builds a comma-separated id string from whichever source of training ids is filled first.
 */
package com.dangdang.reader.readerplan.domain;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class ReaderPlan
  implements Serializable
{
  private int isQuitPlanStatus;
  private int userPlanStatus;
  /**
   * Milliseconds since the epoch, since getProcessEndTime adds millisecond spans to it; a value of
   * 0 or less counts as not started.
   */
  private long beginTime;
  private String custId;
  private String desc;
  /**
   * Read by getProcessEndTime only when beginTime is not positive.
   */
  private long expectBeginTime;
  private float finishReadRate;
  private float planDaliyTargetFinishRate;
  private String imgUrl;
  private int isFree;
  private int isOwner;
  private int isPublic;
  private int isRecommended;
  private int isJoinActivity;
  private int mediaDigestId;
  private String name;
  private int originPrice;
  private String planId;
  private int planPrice;
  /**
   * Used by getProcessEndTime for a started plan whose status is not 2, counting days from the
   * current time.
   */
  private int planRemainDay;
  private long processEndTime;
  private String processId;
  private long lastOperationTime;
  private int isJoin;
  private int isPlanActivityOwener;
  /**
   * Second source for getTrainingIds, read only when trainings is null or empty.
   */
  private ArrayList<TrainingReadInfo> trainingReadProgress;
  private int sourcePrice;
  /**
   * The value 2 makes getProcessEndTime measure from beginTime instead of from now.
   */
  private int status;
  private ArrayList<Training> trainings;
  /**
   * Last fallback for getTrainingIds, returned as is only when both lists are null or empty.
   */
  private String trainingIds;
  /**
   * A number of days in getProcessEndTime, where each day is 86,400,000 ms.
   */
  private long totalFinishTime;
  private long createTime;
  private long readTime;
  private long joinPlanDate;

  /**
   * Computes the end time instead of returning the stored field, picking one of three cases; with
   * neither start time positive it returns 0.
   */
  public long getProcessEndTime(){
        long l = 0L;
        if (this.beginTime > 0L){
            // Started with status 2: beginTime plus totalFinishTime days, e.g. totalFinishTime 3
            // adds 259,200,000 ms. Any other status: the current time plus planRemainDay days, so
            // the result changes from call to call.
            if (this.status == 2){
              l = this.beginTime + 86400L * this.totalFinishTime * 1000L;}
			else
			  l = System.currentTimeMillis() + 86400 * this.planRemainDay * 1000L;
		}
		else if (this.expectBeginTime > 0L)
			l = this.expectBeginTime + 86400L * this.totalFinishTime * 1000L;
		return l;
  }

  /**
   * Joins ids with commas from the first non-empty source, in this order: the mtId of each
   * training, then the trainingId of each read-progress entry, then the stored trainingIds string.
   */
  public String getTrainingIds(){
        StringBuilder builder = new StringBuilder();
		if ((this.trainings != null) && (this.trainings.size() > 0))
			for (Iterator<Training> trainingIterator = this.trainings.iterator(); trainingIterator.hasNext(); ) {
			  Training training = trainingIterator.next();
			  // A comma goes in only once the builder holds text, so ids "a" and "b" give "a,b"
			  // with no leading comma.
			  if (!TextUtils.isEmpty(builder.toString()))
				builder.append(",");
              builder.append(training.getMtId());
			}
		else if ((this.trainingReadProgress != null) && (this.trainingReadProgress.size() > 0))
			for (Iterator<TrainingReadInfo> infoIterator = this.trainingReadProgress.iterator(); infoIterator.hasNext(); ) {
			  TrainingReadInfo trainingReadInfo = infoIterator.next();
			  if (!TextUtils.isEmpty(builder.toString()))
				builder.append(",");
			  builder.append(trainingReadInfo.getTrainingId());
			}
		else
			builder.append(this.trainingIds);
		return builder.toString();
  }

  public String getCustId()
  {
    return this.custId;
  }

  public String getDesc()
  {
    return this.desc;
  }

  public long getExpectBeginTime()
  {
    return this.expectBeginTime;
  }

  public float getFinishReadRate()
  {
    return this.finishReadRate;
  }

  public String getImgUrl()
  {
    return this.imgUrl;
  }

  public int getIsFree()
  {
    return this.isFree;
  }

  public String getName()
  {
    return this.name;
  }

  public int getOriginPrice()
  {
    return this.originPrice;
  }

  public String getPlanId()
  {
    return this.planId;
  }

  public int getPlanPrice()
  {
    return this.planPrice;
  }

  public int getSourcePrice()
  {
    return this.sourcePrice;
  }

  public long getTotalFinishTime()
  {
    return this.totalFinishTime;
  }

  public long getCreateTime()
  {
    return this.createTime;
  }

  public long getReadTime()
  {
    return this.readTime;
  }

  public int getIsOwner()
  {
    return this.isOwner;
  }

  public int getUserPlanStatus()
  {
    return this.userPlanStatus;
  }

  public int getStatus()
  {
    return this.status;
  }

  public long getJoinPlanDate()
  {
    return this.joinPlanDate;
  }

  /**
   * Returns the stored list itself, so changes made through it change this plan.
   */
  public ArrayList<Training> getTrainings()
  {
    return this.trainings;
  }

  public String getProcessId()
  {
    return this.processId;
  }

  public void setProcessId(String processId)
  {
    this.processId = processId;
  }

  public void setPlanId(String planId)
  {
    this.planId = planId;
  }

  public void setCustId(String custId)
  {
    this.custId = custId;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public void setDesc(String desc)
  {
    this.desc = desc;
  }

  public void setImgUrl(String imgUrl)
  {
    this.imgUrl = imgUrl;
  }

  public long getBeginTime()
  {
    return this.beginTime;
  }

  public int getIsPublic()
  {
    return this.isPublic;
  }

  public int getIsRecommended()
  {
    return this.isRecommended;
  }

  public int getIsJoinActivity()
  {
    return this.isJoinActivity;
  }

  public int getMediaDigestId()
  {
    return this.mediaDigestId;
  }

  public int getPlanRemainDay()
  {
    return this.planRemainDay;
  }

  public int getIsQuitPlanStatus()
  {
    return this.isQuitPlanStatus;
  }

  public int getIsPlanActivityOwener()
  {
    return this.isPlanActivityOwener;
  }

  public ArrayList<TrainingReadInfo> getTrainingReadProgress()
  {
    return this.trainingReadProgress;
  }

  public float getPlanDaliyTargetFinishRate()
  {
    return this.planDaliyTargetFinishRate;
  }

  public long getLastOperationTime()
  {
    return this.lastOperationTime;
  }

  public int getIsJoin()
  {
    return this.isJoin;
  }

  public void setProcessEndTime(long processEndTime)
  {
    this.processEndTime = processEndTime;
  }

  public void setTrainingIds(String trainingIds)
  {
    this.trainingIds = trainingIds;
  }

  public void setOriginPrice(int originPrice)
  {
    this.originPrice = originPrice;
  }

  public void setPlanPrice(int planPrice)
  {
    this.planPrice = planPrice;
  }

  public void setSourcePrice(int sourcePrice)
  {
    this.sourcePrice = sourcePrice;
  }

  public void setTotalFinishTime(long totalFinishTime)
  {
    this.totalFinishTime = totalFinishTime;
  }

  public void setFinishReadRate(float finishReadRate)
  {
    this.finishReadRate = finishReadRate;
  }

  public void setBeginTime(long beginTime)
  {
    this.beginTime = beginTime;
  }

  public void setExpectBeginTime(long expectBeginTime)
  {
    this.expectBeginTime = expectBeginTime;
  }

  public void setCreateTime(long createTime)
  {
    this.createTime = createTime;
  }

  public void setReadTime(long readTime)
  {
    this.readTime = readTime;
  }

  public void setIsOwner(int isOwner)
  {
    this.isOwner = isOwner;
  }

  public void setUserPlanStatus(int userPlanStatus)
  {
    this.userPlanStatus = userPlanStatus;
  }

  public void setIsFree(int isFree)
  {
    this.isFree = isFree;
  }

  public void setIsPublic(int isPublic)
  {
    this.isPublic = isPublic;
  }

  public void setIsRecommended(int isRecommended)
  {
    this.isRecommended = isRecommended;
  }

  public void setIsJoinActivity(int isJoinActivity)
  {
    this.isJoinActivity = isJoinActivity;
  }

  public void setMediaDigestId(int mediaDigestId)
  {
    this.mediaDigestId = mediaDigestId;
  }

  public void setPlanRemainDay(int planRemainDay)
  {
    this.planRemainDay = planRemainDay;
  }

  public void setStatus(int status)
  {
    this.status = status;
  }

  public void setJoinPlanDate(long joinPlanDate)
  {
    this.joinPlanDate = joinPlanDate;
  }

  public void setTrainings(ArrayList<Training> trainings)
  {
    this.trainings = trainings;
  }

  public void setPlanDaliyTargetFinishRate(float planDaliyTargetFinishRate)
  {
    this.planDaliyTargetFinishRate = planDaliyTargetFinishRate;
  }

  public void setTrainingReadProgress(ArrayList<TrainingReadInfo> trainingReadProgress)
  {
    this.trainingReadProgress = trainingReadProgress;
  }

  public void setLastOperationTime(long lastOperationTime)
  {
    this.lastOperationTime = lastOperationTime;
  }

  public void setIsJoin(int isJoin)
  {
    this.isJoin = isJoin;
  }

  public void setIsPlanActivityOwener(int isPlanActivityOwener)
  {
    this.isPlanActivityOwener = isPlanActivityOwener;
  }

  public void setIsQuitPlanStatus(int isQuitPlanStatus)
  {
    this.isQuitPlanStatus = isQuitPlanStatus;
  }
}
