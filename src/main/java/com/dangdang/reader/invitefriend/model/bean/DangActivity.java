/*
 * Serializable bean holding an activity code, an attached account activity id, a status and two
 * prize texts, one of them for old users. Every accessor only reads or writes its field, with no
 * checks. The int fields stay 0 and the strings null until set, so a reader cannot tell an unset
 * int from a real 0.
 */
package com.dangdang.reader.invitefriend.model.bean;

import java.io.Serializable;

public class DangActivity implements Serializable {
  private String activityCode;//編碼
  private int attachAccountActivityId;//附加賬號活動ID
  private int activityStatus;//活動狀態
  private String prizeInfoForOldUser;//舊用戶獎品信息
  private String prizeInfo;//獎品信息



  public String getActivityCode() {
    return activityCode;
  }

  public void setActivityCode(String activityCode) {
    this.activityCode = activityCode;
  }

  public int getAttachAccountActivityId() {
    return attachAccountActivityId;
  }

  public void setAttachAccountActivityId(int attachAccountActivityId) {
    this.attachAccountActivityId = attachAccountActivityId;
  }

  public int getActivityStatus() {
    return activityStatus;
  }

  public void setActivityStatus(int activityStatus) {
    this.activityStatus = activityStatus;
  }

  public String getPrizeInfoForOldUser() {
    return prizeInfoForOldUser;
  }

  public void setPrizeInfoForOldUser(String prizeInfoForOldUser) {
    this.prizeInfoForOldUser = prizeInfoForOldUser;
  }

  public String getPrizeInfo() {
    return prizeInfo;
  }

  public void setPrizeInfo(String prizeInfo) {
    this.prizeInfo = prizeInfo;
  }
}
