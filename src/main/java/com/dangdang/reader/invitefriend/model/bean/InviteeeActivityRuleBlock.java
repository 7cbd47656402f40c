/*
 * fastjson target type for the rule block in both rule subscribers; only prizeInfo is read from
 * it, and it is null when the block lacks it.
 */
package com.dangdang.reader.invitefriend.model.bean;

import java.io.Serializable;

public class InviteeeActivityRuleBlock
  implements Serializable
{
  private String prizeInfo;//獎品信息

  public String getPrizeInfo()
  {
    return prizeInfo;
  }

  public void setPrizeInfo(String prizeInfo)
  {
    this.prizeInfo = prizeInfo;
  }
}
