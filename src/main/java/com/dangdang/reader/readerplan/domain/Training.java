/*
 * Serializable model of one book within a reading plan (a training), carrying book identity,
 * pricing, word counts, progress rates, user permission flags, join-user data and a local
 * downloading flag. It has no behaviour beyond its getters and setters. ReaderPlan joins training
 * mtIds into its id string. The plan list adapter and its click listener read mediaId, mtId,
 * prices, cover, title, author, dayMinute and totalFinishTime.
 */
package com.dangdang.reader.readerplan.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class Training
  implements Serializable
{
  /**
   * Minutes of reading per day; ChosenBookAdapter shows it in red inside its per-day text.
   */
  private int dayMinute;
  private int dayRank;
  private float dailyTargetFinishRate;
  /**
   * Identity used when matching chosen books and when checking the list of media ids that cannot
   * be added; two Training objects with the same mediaId count as the same book there.
   */
  private String mediaId;
  private int mediaPrice;
  private int originPrice;
  private float todayFinishRate;
  private long wordcntAvg;
  private long wordcntRead;
  /**
   * Held separately from joinUserCount; no code here keeps the list size and the count in step.
   */
  private ArrayList<TrainingJoinUser> joinUsers;
  /**
   * Written through setIsDownloading and read through isDownloading, so the setter name differs
   * from the usual bean pattern for this field.
   */
  private boolean downloading;
  private float nextFinishRate;
  private float willFinishRate;
  /**
   * A cover address that ChosenBookAdapter passes to ImageConfig.getBookCoverBySize with the size
   * "168X240".
   */
  private String coverPic;
  private float discount;
  private String descs;
  private String processId;
  /**
   * A price of 0 is shown as free by ChosenBookAdapter; any other value is formatted with
   * Utils.getFormatPrice.
   */
  private int trainingPrice;
  private float totalFinishRate;
  private String title;
  /**
   * The id ReaderPlan.getTrainingIds joins with commas, and the key BookClickListener uses to look
   * up this book's read info.
   */
  private String mtId;
  private String authorName;
  private long wordcnt;
  private int trainingStatus;
  /**
   * An int here, but long in ReaderPlan; ChosenBookAdapter shows it as the expected number of days
   * to finish.
   */
  private int totalFinishTime;
  private int useDays;
  /**
   * These five authority fields are int flags stored as received, with no meaning enforced in this
   * class.
   */
  private int isFreeObtainAuthority;
  private int isWholeAuthority;
  private int isGiveBookAuthority;
  private int isBorrowAuthority;
  private int isMonthyAuthority;
  private int joinUserCount;
  
  public String getProcessId()
  {
    return this.processId;
  }

  public void setProcessId(String processId)
  {
    this.processId = processId;
  }

  public int getTrainingStatus()
  {
    return this.trainingStatus;
  }

  public void setTrainingStatus(int trainingStatus)
  {
    this.trainingStatus = trainingStatus;
  }

  public String getTitle()
  {
    return this.title;
  }

  public String getMtId()
  {
    return this.mtId;
  }

  public String getAuthorName()
  {
    return this.authorName;
  }

  public String getCoverPic()
  {
    return this.coverPic;
  }

  public String getDescs()
  {
    return this.descs;
  }

  public int getDayRank()
  {
    return this.dayRank;
  }

  public String getMediaId()
  {
    return this.mediaId;
  }

  public int getMediaPrice()
  {
    return this.mediaPrice;
  }

  public int getDayMinute()
  {
    return this.dayMinute;
  }

  public int getOriginPrice()
  {
    return this.originPrice;
  }

  public int getTrainingPrice()
  {
    return this.trainingPrice;
  }

  public int getTotalFinishTime()
  {
    return this.totalFinishTime;
  }

  public int getUseDays()
  {
    return this.useDays;
  }

  public int getIsWholeAuthority()
  {
    return this.isWholeAuthority;
  }

  public int getIsFreeObtainAuthority()
  {
    return this.isFreeObtainAuthority;
  }

  public int getIsGiveBookAuthority()
  {
    return this.isGiveBookAuthority;
  }

  public int getIsBorrowAuthority()
  {
    return this.isBorrowAuthority;
  }

  public int getIsMonthyAuthority()
  {
    return this.isMonthyAuthority;
  }

  public int getJoinUserCount()
  {
    return this.joinUserCount;
  }

  public float getNextFinishRate()
  {
    return this.nextFinishRate;
  }

  public float getTodayFinishRate()
  {
    return this.todayFinishRate;
  }

  public float getTotalFinishRate()
  {
    return this.totalFinishRate;
  }

  public long getWordcnt()
  {
    return this.wordcnt;
  }

  public long getWordcntAvg()
  {
    return this.wordcntAvg;
  }

  public long getWordcntRead()
  {
    return this.wordcntRead;
  }

  /**
   * Returns the stored list itself, not a copy.
   */
  public ArrayList<TrainingJoinUser> getJoinUsers()
  {
    return this.joinUsers;
  }

  public float getDiscount()
  {
    return this.discount;
  }

  public float getDailyTargetFinishRate()
  {
    return this.dailyTargetFinishRate;
  }

  public boolean isDownloading()
  {
    return this.downloading;
  }

  public float getWillFinishRate()
  {
    return this.willFinishRate;
  }

  public void setTitle(String title)
  {
    this.title = title;
  }

  public void setMtId(String mtId)
  {
    this.mtId = mtId;
  }

  public void setAuthorName(String authorName)
  {
    this.authorName = authorName;
  }

  public void setCoverPic(String coverPic)
  {
    this.coverPic = coverPic;
  }

  public void setDescs(String descs)
  {
    this.descs = descs;
  }

  public void setDayRank(int dayRank)
  {
    this.dayRank = dayRank;
  }

  public void setMediaId(String mediaId)
  {
    this.mediaId = mediaId;
  }

  public void setMediaPrice(int mediaPrice)
  {
    this.mediaPrice = mediaPrice;
  }

  public void setDayMinute(int dayMinute)
  {
    this.dayMinute = dayMinute;
  }

  public void setOriginPrice(int originPrice)
  {
    this.originPrice = originPrice;
  }

  public void setTrainingPrice(int trainingPrice)
  {
    this.trainingPrice = trainingPrice;
  }

  public void setTotalFinishTime(int totalFinishTime)
  {
    this.totalFinishTime = totalFinishTime;
  }

  public void setUseDays(int useDays)
  {
    this.useDays = useDays;
  }

  public void setIsWholeAuthority(int isWholeAuthority)
  {
    this.isWholeAuthority = isWholeAuthority;
  }

  public void setIsFreeObtainAuthority(int isFreeObtainAuthority)
  {
    this.isFreeObtainAuthority = isFreeObtainAuthority;
  }

  public void setIsGiveBookAuthority(int isGiveBookAuthority)
  {
    this.isGiveBookAuthority = isGiveBookAuthority;
  }

  public void setIsBorrowAuthority(int isBorrowAuthority)
  {
    this.isBorrowAuthority = isBorrowAuthority;
  }

  public void setIsMonthyAuthority(int isMonthyAuthority)
  {
    this.isMonthyAuthority = isMonthyAuthority;
  }

  public void setJoinUserCount(int joinUserCount)
  {
    this.joinUserCount = joinUserCount;
  }

  public void setNextFinishRate(float nextFinishRate)
  {
    this.nextFinishRate = nextFinishRate;
  }

  public void setTodayFinishRate(float todayFinishRate)
  {
    this.todayFinishRate = todayFinishRate;
  }

  public void setTotalFinishRate(float totalFinishRate)
  {
    this.totalFinishRate = totalFinishRate;
  }

  public void setWordcnt(long wordcnt)
  {
    this.wordcnt = wordcnt;
  }

  public void setWordcntAvg(long wordcntAvg)
  {
    this.wordcntAvg = wordcntAvg;
  }

  public void setWordcntRead(long wordcntRead)
  {
    this.wordcntRead = wordcntRead;
  }

  public void setJoinUsers(ArrayList<TrainingJoinUser> joinUsers)
  {
    this.joinUsers = joinUsers;
  }

  public void setDiscount(float discount)
  {
    this.discount = discount;
  }

  public void setDailyTargetFinishRate(float dailyTargetFinishRate)
  {
    this.dailyTargetFinishRate = dailyTargetFinishRate;
  }

  /**
   * The only setter for downloading; its name does not match the isDownloading getter.
   */
  public void setIsDownloading(boolean downloading)
  {
    this.downloading = downloading;
  }

  public void setWillFinishRate(float willFinishRate)
  {
    this.willFinishRate = willFinishRate;
  }
}
