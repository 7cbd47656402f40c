/*
 * Plain public fields with no logic. The class is Serializable, so a result can be put in an
 * Intent or Bundle as it is.
 */
package com.dangdang.reader.checkin.model;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of checkSigninState and signin. fastjson maps the reply by matching field names to JSON
 * keys.
 */
public class CheckinResult implements Serializable {

    public boolean isSign;
    //连续签到几天了
    public int continueDays;
    public int totalNum;
    //签到提示
    public String signinInfo;
    //下次签到提示
    public String nextTips;
    //签到成功提示
    public String tips;
    //签到日历
    public List<String> signinCalendar;
}
