/*
 * Serializable value for one day in a plan calendar, holding a timestamp in milliseconds and a
 * status code that the three constants name with the values 0, 1 and 2.
 */
package com.dangdang.reader.readerplan.domain;

import java.io.Serializable;

public class PlanCalendarDateDomain
  implements Serializable
{
  public static final int DATE_STATUS_NO_OVER = 2;
  public static final int DATE_STATUS_OUT_PLAN = 0;
  public static final int DATE_STATUS_OVER_BEGIN_TIME = 1;
  /**
   * Nothing checks that the value is one of the constants, and an unset status is 0, which reads
   * the same as DATE_STATUS_OUT_PLAN.
   */
  private int status;
  private long timeMillis;

  public int getStatus()
  {
    return this.status;
  }

  public long getTimeMillis()
  {
    return this.timeMillis;
  }

  public void setStatus(int status)
  {
    this.status = status;
  }

  public void setTimeMillis(long timeMillis)
  {
    this.timeMillis = timeMillis;
  }
}
