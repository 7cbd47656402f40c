/*
 * Serializable holder for a single pubIdNum string with a plain getter and setter; it is null
 * until set.
 */
package com.dangdang.reader.invitefriend.model;

import java.io.Serializable;

public class GetUserPubIdResult
  implements Serializable
{
  private String pubIdNum;

  public String getPubIdNum()
  {
    return pubIdNum;
  }

  public void setPubIdNum(String pubIdNum)
  {
    this.pubIdNum = pubIdNum;
  }
}
