/*
 * Serializable bundle of what is shown once a plan is complete: the plan, its reward, its
 * trainings, a list of top training entries, the current user's own ranking entry and a total
 * finish count. It does no work of its own and only returns what callers set. The setters store
 * the lists by reference, so later changes to a list passed in are visible through the matching
 * getter.
 */
package com.dangdang.reader.readerplan.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class PlanCompleteHolder
  implements Serializable
{
  private ReaderPlan readerPlan;
  /**
   * Same element type as the trainingTops entries, so the user's own entry can be handled like any
   * entry of that list.
   */
  private TrainingNewsDomain myTrainingRank;
  private ReadPlanCompleteRewardDomain reward;
  private ArrayList<Training> trainings;
  private ArrayList<TrainingNewsDomain> trainingTops;
  /**
   * Stays 0 until setTotalFinishCount is called, because int fields default to zero.
   */
  private int totalFinishCount;

  public ReaderPlan getReaderPlan()
  {
    return this.readerPlan;
  }

  public ArrayList<Training> getTrainings()
  {
    return this.trainings;
  }

  public ArrayList<TrainingNewsDomain> getTrainingTops()
  {
    return this.trainingTops;
  }

  public ReadPlanCompleteRewardDomain getReward() {
        return this.reward;
  }

  public TrainingNewsDomain getMyTrainingRank() {
        return this.myTrainingRank;
  }

  public int getTotalFinishCount() {
        return this.totalFinishCount;
  }

  public void setTrainings(ArrayList<Training> trainings) {
        this.trainings = trainings;
  }

  public void setTrainingTops(ArrayList<TrainingNewsDomain> trainingTops) {
        this.trainingTops = trainingTops;
  }

  public void setReaderPlan(ReaderPlan readerPlan) {
        this.readerPlan = readerPlan;
  }

  public void setReward(ReadPlanCompleteRewardDomain reward) {
        this.reward = reward;
  }

  public void setTotalFinishCount(int totalFinishCount) {
        this.totalFinishCount = totalFinishCount;
  }

  public void setMyTrainingRank(TrainingNewsDomain myTrainingRank) {
        this.myTrainingRank = myTrainingRank;
  }
}
