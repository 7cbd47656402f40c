/*
 * Serializable holder for the prize info string that TakePrizeSubscriber passes to the success
 * page; it is null until set.
 */
package com.dangdang.reader.invitefriend.model;

import java.io.Serializable;

public class GetPrizeResult
  implements Serializable
{
  private String prizesInfo;//獎品信息

  public String getPrizesInfo()
  {
    return prizesInfo;
  }

  public void setPrizesInfo(String prizesInfo)
  {
    this.prizesInfo = prizesInfo;
  }
}
