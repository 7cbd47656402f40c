/*
 * Serializable result of a plan-completion reward: a success flag, the plan, training and activity
 * id strings it belongs to, and three integer amounts for experience, score and silver bell.
 * Values are stored exactly as given, with no checks.
 */
package com.dangdang.reader.readerplan.domain;

import java.io.Serializable;

public class ReadPlanCompleteRewardDomain
  implements Serializable
{
  private String activityId;
  private int experience;
  private String planId;
  /**
   * The experience, score and silverBell amounts default to 0, so an unfilled reward grants
   * nothing.
   */
  private int score;
  private int silverBell;
  /**
   * Defaults to false, so a reward object that was never filled in reads as unsuccessful.
   */
  private boolean success;
  private String trainingId;

  public String getActivityId()
  {
    return this.activityId;
  }

  public int getExperience()
  {
    return this.experience;
  }

  public String getPlanId()
  {
    return this.planId;
  }

  public int getScore()
  {
    return this.score;
  }

  public int getSilverBell()
  {
    return this.silverBell;
  }

  public String getTrainingId()
  {
    return this.trainingId;
  }

  public boolean isSuccess()
  {
    return this.success;
  }

  public void setActivityId(String activityId)
  {
    this.activityId = activityId;
  }

  public void setExperience(int experience)
  {
    this.experience = experience;
  }

  public void setPlanId(String planId)
  {
    this.planId = planId;
  }

  public void setScore(int score)
  {
    this.score = score;
  }

  public void setSilverBell(int silverBell)
  {
    this.silverBell = silverBell;
  }

  public void setSuccess(boolean success)
  {
    this.success = success;
  }

  public void setTrainingId(String trainingId)
  {
    this.trainingId = trainingId;
  }
}
