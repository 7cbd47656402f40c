/*
 * Serializable holder for one DangActivity with a plain getter and setter; the activity stays null
 * until it is set.
 */
package com.dangdang.reader.invitefriend.model;

import com.dangdang.reader.invitefriend.model.bean.DangActivity;

import java.io.Serializable;

public class GetActivityInfoResult
  implements Serializable
{
  private DangActivity activity;//活動

  public DangActivity getActivity()
  {
    return activity;
  }

  public void setActivity(DangActivity activity)
  {
    this.activity = activity;
  }
}
